// Stand-in for the anti-fraud SDK: the device token and tuid are derived from the device code.
package com.inno.innosdk.pb;

import android.content.Context;

import com.jifen.framework.core.utils.DeviceUtil;

public class InnoMain {

    public static String loadInfo(Context context) {
        return "tk_" + DeviceUtil.getDeviceCode(context);
    }

    public static String loadTuid(Context context) {
        return "tuid_" + DeviceUtil.getDeviceCode(context);
    }
}
