/*
 * Fixes the order of screen setup in onCreate, so subclasses fill in only the steps they need, and
 * each hook sees what the earlier steps built.
 */
package com.fenlano.bumblebee.common.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenlano.bumblebee.common.statusbar.StatusBarConfig;
import com.fenlano.bumblebee.common.statusbar.StatusBarUtil;

/**
 * A screen built in steps: doBeforeInit, its layout, its status bar, initWidgets, doAfterInit.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout exists, so it must not look up views.
        doBeforeInit();
        setContentView(getLayoutView());
        // Must follow setContentView, because apply reads the content's first child.
        StatusBarUtil.apply(this, getStatusBarConfig());
        initWidgets();
        doAfterInit();
    }

    public abstract int getLayoutView();

    public void doBeforeInit() {
    }

    public StatusBarConfig getStatusBarConfig() {
        // The default gives dark icons off and content kept below the bar.
        return new StatusBarConfig.StatusBarConfigBuilder().build();
    }

    public void initWidgets() {
    }

    public void doAfterInit() {
    }
}
