/*
 * Posts and cancels one system notification with id 1, used for incoming calls and an app-level
 * call prompt. On Android O and later it creates a high-importance silent channel and uses
 * Notification.Builder; on older versions it uses NotificationCompat. A single instance is created
 * lazily through a holder class, and setContext must be called before any show or cancel, because
 * the notification manager and every PendingIntent use that context. showIncomingCall stores the
 * number that showAppNotification later reuses. Both post under id 1, so each new post replaces
 * the one before it.
 */
package com.fenlano.bumblebee.ring.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.fenlano.bumblebee.ring.ui.PhoneCallActivity;
import com.fenlano.bumblebee.video.R;

/**
 * 来电通知
 */

public class CallNotifier {
    /**
     * The channel id must match in createChannel and buildChannelNotification, or notifications on
     * Android O and later have no valid channel.
     */
    private final static String NOTIFICATION_CHANNEL_ID = "channel_1";

    public static CallNotifier getInstance() {
        MethodBeat.i(285);
        CallNotifier instance = SingletonHolder.INSTANCE;
        MethodBeat.o(285);
        return instance;
    }

    /**
     * The JVM initializes this holder class only on the first getInstance call, and does so once,
     * which gives lazy, thread-safe creation of the single instance.
     */
    private static class SingletonHolder {
        private static final CallNotifier INSTANCE;

        static {
            MethodBeat.i(284);
            INSTANCE = new CallNotifier();
            MethodBeat.o(284);
        }
    }

    private CallNotifier() {
    }

    /**
     * Holds null until setContext is called, and getNotificationManager and both intent builders
     * dereference it.
     */
    private Context context;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Shared state: it is set by showIncomingCall and read later by buildCallIntent and
     * showAppNotification.
     */
    private String phoneNumber;
    private String title;

    public void setContext(Context context) {
        this.context = context;
    }


    public void showIncomingCall(String title, String phoneNumber) {
        MethodBeat.i(286);
        this.title = title;
        // buildCallIntent reads this field rather than a parameter, so it must be assigned before
        // the intent is built.
        this.phoneNumber = phoneNumber;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createChannel runs on every post; re-creating a channel with an existing id does not
            // reset its importance or sound.
            createChannel();
            notification = buildChannelNotification(title, phoneNumber, buildCallIntent()).build();
            getNotificationManager().notify(1, notification);
        } else {
            notification = buildCompatNotification(title, phoneNumber, buildCallIntent()).build();
            getNotificationManager().notify(1, notification);
        }
        MethodBeat.o(286);

    }

    private NotificationManager getNotificationManager() {
        MethodBeat.i(287);
        if (notificationManager == null) {
            // The manager is fetched once and then cached; this throws if setContext has not been
            // called.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        MethodBeat.o(287);
        return notificationManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannel() {
        MethodBeat.i(288);
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Incoming Calls", NotificationManager.IMPORTANCE_HIGH);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // A null sound Uri makes the channel silent even at high importance, so only the visual
        // alert remains.
        channel.setSound(null, audioAttributes);
        getNotificationManager().createNotificationChannel(channel);
        MethodBeat.o(288);
    }


    /**
     * The same PendingIntent serves as both the tap action and the full-screen intent, which the
     * system can launch directly for high-priority notifications.
     */
    public NotificationCompat.Builder buildCompatNotification(String title, String text, PendingIntent focusIntent) {
        MethodBeat.i(289);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(text);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext())
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.app_launcher_icon)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(focusIntent)
                .setFullScreenIntent(focusIntent, true);
        MethodBeat.o(289);
        return builder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildChannelNotification(String title, String text, PendingIntent pendingIntent) {
        MethodBeat.i(290);
        // The application context is used so the builder does not hold on to an Activity context.
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.app_launcher_icon)
                .setNumber(1)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true);
        MethodBeat.o(290);
        return builder;
    }

    private PendingIntent buildCallIntent() {
        MethodBeat.i(291);
        Intent callIntent = new Intent(Intent.ACTION_MAIN, null);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the notification,
        // outside any existing task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        callIntent.setClass(context, PhoneCallActivity.class);
        callIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        // Request code 1 together with FLAG_UPDATE_CURRENT reuses any matching PendingIntent but
        // replaces its extras, so the latest number always reaches PhoneCallActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        MethodBeat.o(291);
        return pendingIntent;
    }

    private PendingIntent buildCallButtonIntent() {
        MethodBeat.i(292);
        Intent callIntent = new Intent();
        callIntent.setAction(Intent.ACTION_CALL_BUTTON);
        // The intent carries only the call-button action, with no target class or phone number.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, callIntent, 0);
        MethodBeat.o(292);
        return pendingIntent;
    }


    public void showAppNotification() {
        MethodBeat.i(293);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            // Uses the number from the last showIncomingCall call, which is null if that method
            // has never run.
            notification = buildChannelNotification("趣铃秀秀", phoneNumber, buildCallButtonIntent()).build();
            getNotificationManager().notify(1, notification);
        } else {
            notification = buildCompatNotification("趣铃秀秀", phoneNumber, buildCallButtonIntent()).build();
            getNotificationManager().notify(1, notification);
        }
        MethodBeat.o(293);
    }


    public void cancelNotification() {
        MethodBeat.i(294);
        // cancelAll also removes any other notifications this app has posted, not just id 1.
        getNotificationManager().cancel(1);
        getNotificationManager().cancelAll();
        MethodBeat.o(294);
    }
}
