package com.fenlano.bumblebee.ring.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlano.bumblebee.ring.ui.PhoneCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallNotifierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Test
    public void incomingCallOpensThePhoneScreenAndTheNextCallReplacesIt() {
        CallNotifier.getInstance().showIncomingCall("Mum", "13800000000");
        Notification notification = notifications.getNotification(1);
        assertEquals("channel_1", notification.getChannelId());
        assertNull(manager.getNotificationChannel("channel_1").getSound());
        assertEquals("Mum", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        PhoneCallActivity screen = Robolectric.buildActivity(PhoneCallActivity.class, tap).setup().get();
        TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("13800000000", shown.getText().toString());

        CallNotifier.getInstance().showIncomingCall("Dad", "13900000000");
        assertEquals(1, notifications.size());
        assertEquals("13900000000", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void appNotificationOpensTheCallButton() {
        CallNotifier.getInstance().showAppNotification();
        Notification notification = notifications.getNotification(1);
        assertEquals(app.getString(com.fenlano.bumblebee.R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("android.intent.action.CALL_BUTTON", shadowOf(notification.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void cancelLeavesNoNotification() {
        CallNotifier.getInstance().showIncomingCall("Mum", "13800000000");
        CallNotifier.getInstance().cancelNotification();
        assertEquals(0, notifications.size());
    }
}
