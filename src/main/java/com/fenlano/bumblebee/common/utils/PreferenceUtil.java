/*
 * One shared instance reads and writes the private "bumblebee" preferences file of the application
 * context.
 */
package com.fenlano.bumblebee.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jifen.open.common.base.BaseApplication;

/**
 * The app's own preferences.
 */
public class PreferenceUtil {

    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on every call rather than kept in a field.
        return BaseApplication.getInstance().getSharedPreferences("bumblebee", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but the new value is visible to getBoolean at
        // once.
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        // A key that was never stored reads as 0.
        return prefs().getInt(key, 0);
    }
}
