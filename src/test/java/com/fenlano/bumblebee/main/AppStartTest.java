/*
 * Launches the app as the launcher would, then checks the first screen's visible text and the tab
 * chosen by later intents. print flattens a view tree depth first into one string, and newIntent
 * on the same controller delivers each tab request to the running MainActivity.
 */
package com.fenlano.bumblebee.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the app's launcher activity and prints what its first screen shows. */
    @Test
    public void launcherShowsTabsAndSelectsTheNamedOne() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent checks the manifest entry, not only that MainActivity can
        // start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Activity main = controller.get();
        StringBuilder screen = new StringBuilder();
        print(main.getWindow().getDecorView(), screen);
        // print adds a space before each shown label and a star after a selected one, so the
        // expected value has a leading space and a starred first tab.
        assertEquals(" 铃声* 视频 任务 我的 趣铃秀秀", screen.toString());
        // The dialog has its own window, outside the activity's view tree, so its text is
        // collected separately and is only printed, after the assertion.
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.append(" | dialog:"));
        System.out.println("First screen:" + screen);

        controller.newIntent(new Intent(main, MainActivity.class).putExtra("key_main_tab", "video"));
        assertTrue(main.getWindow().getDecorView().findViewWithTag("video").isSelected());
        // An unknown tab name keeps the earlier selection.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("key_main_tab", "nope"));
        assertTrue(main.getWindow().getDecorView().findViewWithTag("video").isSelected());
    }

    private static void print(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(' ').append(((TextView) view).getText()).append(view.isSelected() ? "*" : "");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
