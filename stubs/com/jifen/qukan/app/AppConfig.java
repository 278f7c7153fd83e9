// Stand-in for the app framework's config: the prefix of the decrypt key name.
package com.jifen.qukan.app;

public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getDecryptPrefix() {
        return "bumblebee";
    }
}
