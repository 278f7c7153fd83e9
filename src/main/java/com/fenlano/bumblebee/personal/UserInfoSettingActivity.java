/*
 * A plain screen with one centred text showing "ID: " and the member id from AccountManager.
 */
package com.fenlano.bumblebee.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jifen.framework.annotation.Route;
import com.jifen.open.qbase.account.AccountManager;

/**
 * The user's info: the logged-in member id.
 */
@Route("personal/user_info_setting")
public class UserInfoSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        info.setGravity(Gravity.CENTER);
        // The id is read once at creation, so a later login or logout shows only when the screen
        // is reopened.
        info.setText("ID: " + AccountManager.getMemberId());
        setContentView(info);
    }
}
