// Small replacement for the platform log, over android.util.Log; it also takes the statistics events.
package com.jifen.platform.log;

import android.util.Log;

public class PlatformLog {

    private static final String TAG = "PlatformLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
