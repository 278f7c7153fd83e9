// Small replacement for the HTTP library's common params: the platform and the request time.
package com.jifen.framework.http.napi.util;

import com.jifen.framework.core.utils.NameValueUtils;
import com.jifen.framework.core.utils.NameValueUtils.NameValuePair;

import java.util.List;

public class CommonParams {

    public static List<NameValuePair> getParams() {
        return NameValueUtils.create()
                .add("os", "android")
                .add("time", String.valueOf(System.currentTimeMillis()))
                .build();
    }
}
