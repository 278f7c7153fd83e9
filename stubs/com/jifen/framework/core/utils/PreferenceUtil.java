// Small replacement for the framework's preference util over the default shared preferences.
package com.jifen.framework.core.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    /** The stored value under key, or defaultValue when there is none. */
    public static Object getValue(Context context, String key, Object defaultValue) {
        Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        return value == null ? defaultValue : value;
    }
}
