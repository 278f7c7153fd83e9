/*
 * Checks that the component name an outside app uses for its reply resolves, through the manifest,
 * to an exported alias whose target is WXEntryActivity in this package. It also checks that the
 * screen started with that intent regains window focus after losing it.
 */
package com.fenlano.bumblebee.qlxx.wxapi;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatsReplyNameStartsTheEntryScreen() {
        Intent reply = new Intent().setComponent(new ComponentName("com.fenlano.bumblebee", "com.fenlano.bumblebee.wxapi.WXEntryActivity"));
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(reply, 0).activityInfo;
        assertTrue(info.exported);
        assertEquals(WXEntryActivity.class.getName(), info.targetActivity);

        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        // Focus is dropped and then given back, so the activity's focus-change handling runs in
        // both directions.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertTrue(controller.get().hasWindowFocus());
    }
}
