// Small replacement for the framework's activity util.
package com.jifen.framework.core.utils;

import android.app.Activity;

public class ActivityUtil {

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
