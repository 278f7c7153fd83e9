/*
 * A single screen of large centred text showing the number carried by the starting intent.
 */
package com.fenlano.bumblebee.ring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The incoming-call screen that the call notification opens: shows the caller's number.
 */
public class PhoneCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView numberView = new TextView(this);
        numberView.setGravity(Gravity.CENTER);
        // The unit is sp, the default for setTextSize.
        numberView.setTextSize(28);
        // Without the extra this is null, and the TextView shows nothing.
        numberView.setText(getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        setContentView(numberView);
    }
}
