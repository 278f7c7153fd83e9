// Stand-in for the account framework's config: the suffix of the decrypt key name.
package com.jifen.open.qbase.common;

public class QBaseConfig {

    public static String getDecryptSuffix() {
        return "_qring";
    }
}
