/*
 * Keeps the inherited login entry screen as it is, only passing each window focus change to
 * MethodBeat.at after the superclass handles it.
 */
package com.fenlano.bumblebee.qlxx.wxapi;

import com.jifen.open.biz.login.activity.LoginWXEntryActivity;
import com.qtt.perfmonitor.trace.core.MethodBeat;

public class WXEntryActivity extends LoginWXEntryActivity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MethodBeat.at(this, hasFocus);
    }
}
