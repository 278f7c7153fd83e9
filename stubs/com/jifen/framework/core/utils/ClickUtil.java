// Small replacement for the framework's fast-click guard.
package com.jifen.framework.core.utils;

import android.os.SystemClock;

public class ClickUtil {

    private static final long DEFAULT_INTERVAL = 500L;
    private static long lastClickTime;
    private static int lastId;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DEFAULT_INTERVAL);
    }

    /** True when the click with this id follows the last one with the same id within interval ms. */
    public static synchronized boolean isFastDoubleClick(int id, long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = id == lastId && lastClickTime > 0 && now - lastClickTime < interval;
        lastClickTime = now;
        lastId = id;
        return fast;
    }
}
