/*
 * A plain screen with one centred text: the app name on the first line and "V" plus the version
 * name on the second.
 */
package com.fenlano.bumblebee.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jifen.framework.annotation.Route;
import com.fenlano.bumblebee.common.utils.ContextUtils;

/**
 * About us: the app's name and version.
 */
@Route("personal/about_us")
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setGravity(Gravity.CENTER);
        // Reads, for example, the name and then "V2.1.0". When the package info can't be found,
        // the version name is empty and the line is just "V".
        about.setText(getString(R.string.app_name) + "\nV" + ContextUtils.getVersionName());
        setContentView(about);
    }
}
