// Stand-in for the sign-in service's login UI: opens its login screen.
package com.jifen.open.biz.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LoginUiHelper {

    public static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
