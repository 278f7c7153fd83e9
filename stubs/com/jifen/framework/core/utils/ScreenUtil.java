// Small replacement for the framework's screen util.
package com.jifen.framework.core.utils;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
