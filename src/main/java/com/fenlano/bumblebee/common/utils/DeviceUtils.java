/*
 * Device checks made on the application context.
 */
package com.fenlano.bumblebee.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.jifen.open.common.base.BaseApplication;

public class DeviceUtils {

    /** Loading spinners are left out on low-RAM devices. */
    public static boolean shouldShowLoading() {
        ActivityManager manager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing manager counts as not low-RAM, so the spinner still shows.
        return manager == null || !manager.isLowRamDevice();
    }
}
