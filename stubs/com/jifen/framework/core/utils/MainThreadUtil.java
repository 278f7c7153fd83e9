// Small replacement for the framework's main-thread util.
package com.jifen.framework.core.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
