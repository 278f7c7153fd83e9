// Stand-in for the sign-in service's account manager, over its account store.
package com.jifen.open.qbase.account;

import android.text.TextUtils;

import com.jifen.open.biz.account.UserModel;
import com.jifen.open.qbase.a.c;

public class AccountManager {

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(c.b().getToken());
    }

    public static String getMemberId() {
        return c.b().getMemberId();
    }

    public static UserModel getUserInfo() {
        return c.b();
    }
}
