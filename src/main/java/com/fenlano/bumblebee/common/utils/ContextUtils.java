package com.fenlano.bumblebee.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jifen.framework.core.utils.ActivityUtil;
import com.jifen.open.biz.account.UserModel;
import com.jifen.open.common.base.BaseApplication;
import com.jifen.open.qbase.a.c;
import com.jifen.open.qbase.account.AccountManager;

/**
 * App-wide checks on the context, the device and the account.
 */
public class ContextUtils {

    /** A null context, or an activity that is finishing or destroyed. */
    public static boolean isInvalid(Context context) {
        return context == null || (context instanceof Activity && ActivityUtil.isFinishing((Activity) context));
    }

    public static String getVersionName() {
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Ads are hidden on Huawei devices. */
    public static boolean isHideHuaWeiAd() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isGuestUser() {
        return AccountManager.getUserInfo().isGuest();
    }

    /** Logs the account out of the sign-in service's store. */
    public static void logout(Activity activity, LogoutCallback callback) {
        c.a(UserModel.a);
        if (AccountManager.isLoggedIn()) {
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
    }

    public interface LogoutCallback {
        void onSuccess();

        void onFailure();

        void onCancel();
    }
}
