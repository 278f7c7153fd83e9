/*
 * Routing helpers that reopen the main activity on a given bottom tab.
 */
package com.fenlano.bumblebee.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jifen.framework.router.Router;

public class NavigationUtils {

    public static void toTaskCenter(Activity activity) {
        // "task" is the task tab's key in BottomTabManager.
        toMainTab(activity, "task");
    }

    /** Brings the main activity up with the tab of key selected. */
    public static void toMainTab(Activity activity, String key) {
        Bundle bundle = new Bundle();
        // The same key MainActivity reads as KEY_MAIN_TAB.
        bundle.putString("key_main_tab", key);
        // With SINGLE_TOP and CLEAR_TOP, activities above a running main activity are closed. That
        // instance then gets the bundle in onNewIntent, which selects the tab.
        Router.build("qkan://app/main_activity")
                .with(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .go(activity);
    }
}
