// Stand-in for the sign-in service's account store: the user is kept in the app's preferences.
package com.jifen.open.qbase.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.jifen.open.biz.account.UserModel;
import com.jifen.open.common.base.BaseApplication;

public class c {

    /** Stores user as the current account. */
    public static void a(UserModel user) {
        prefs().edit()
                .putString("member_id", user.getMemberId())
                .putString("token", user.getToken())
                .putBoolean("guest", user.isGuest())
                .apply();
    }

    /** The current account; UserModel.a when none is stored. */
    public static UserModel b() {
        SharedPreferences prefs = prefs();
        return new UserModel(prefs.getString("member_id", ""), prefs.getString("token", ""), prefs.getBoolean("guest", false));
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("account", Context.MODE_PRIVATE);
    }
}
