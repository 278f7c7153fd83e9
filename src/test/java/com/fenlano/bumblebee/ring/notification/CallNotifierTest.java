/*
 * Checks the call notification driven by ShadowTelephonyManager call-state changes: a ringing call
 * shows the number, picking up shows the app name with a call-button action, and going idle
 * removes it. The notification is always read under id 1 right after each setCallState. tapShows
 * follows its content intent into PhoneCallActivity to read what that screen shows.
 */
package com.fenlano.bumblebee.ring.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlano.bumblebee.ring.ui.PhoneCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallNotifierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    private final ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

    /**
     * Launches PhoneCallActivity with the intent saved in the notification's PendingIntent and
     * returns the text of the first child of its content view.
     */
    private String tapShows() {
        Intent tap = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        PhoneCallActivity screen = Robolectric.buildActivity(PhoneCallActivity.class, tap).setup().get();
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void ringingCallShowsItsNumberAndTheTapOpensTheLatestCaller() {
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "021-6543-2100");
        Notification notification = notifications.getNotification(1);
        assertEquals("channel_1", notification.getChannelId());
        // The channel is created with no sound.
        assertNull(manager.getNotificationChannel("channel_1").getSound());
        assertEquals("来电", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("021-6543-2100", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("021-6543-2100", tapShows());

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+44 20 7946 0958");
        // A second ringing call updates the same notification instead of adding one, and its tap
        // now carries the newer number.
        assertEquals(1, notifications.size());
        assertEquals("+44 20 7946 0958", tapShows());
    }

    @Test
    public void takenCallShowsTheAppAndTheEndedCallLeavesNothing() {
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "021-6543-2100");
        // Going off hook replaces the ringing notification under the same id with one titled by
        // app_name.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        Notification notification = notifications.getNotification(1);
        assertEquals(app.getString(com.fenlano.bumblebee.R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("android.intent.action.CALL_BUTTON", shadowOf(notification.contentIntent).getSavedIntent().getAction());

        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Going idle cancels the notification, leaving none.
        assertEquals(0, notifications.size());
    }
}
