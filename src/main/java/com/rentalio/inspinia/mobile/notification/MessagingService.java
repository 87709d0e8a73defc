/*
 * Turns each incoming push payload into a system notification. onMessageReceived reads the data
 * map and picks a call or a plain message by "type". It drops the message if the matching settings
 * switch is off, then builds the notification on a channel that newBuilder creates on demand. A
 * call and a plain push each reuse a fixed notification id, so a newer one replaces the older one
 * of the same kind. removeVoipNotification cancels the call notification from anywhere.
 */
package com.rentalio.inspinia.mobile.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.LauncherActivity;
import com.rentalio.inspinia.mobile.activity.VoipActivity;
import com.rentalio.inspinia.mobile.fragment.SettingsFragment;
import com.rentalio.inspinia.mobile.util.BaseApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Push messages: an intercom call ("type" VOIP) becomes a call notification whose answer action
 * opens VoipActivity already accepting; any other message becomes a notification that opens the
 * launcher for the sending controller ("deviceId", its serial number). The settings switches can
 * silence either kind.
 */
public class MessagingService extends FirebaseMessagingService {

    private static final String CALL_CHANNEL_ID = "VoipChannel";
    private static final String PUSH_CHANNEL_ID = "PushChannel";
    /**
     * Fixed ids per kind. The call id is the one removeVoipNotification cancels.
     */
    private static final int VOIP_NOTIFICATION_ID = 3;
    private static final int PUSH_NOTIFICATION_ID = 4;

    public static void removeVoipNotification() {
        NotificationManager manager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(VOIP_NOTIFICATION_ID);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // The match ignores case. A missing "type" gives null, which never matches, so such a
        // message is treated as a plain push.
        boolean isCall = "VOIP".equalsIgnoreCase(data.get("type"));
        String key = isCall ? SettingsFragment.PREF_VOICE_CALL : SettingsFragment.PREF_NOTIFICATION;
        // Uses the same key and default as SettingsFragment's switches, so an unset preference
        // lets the notification through.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, true)) {
            return;
        }

        Intent launcherIntent = new Intent(this, LauncherActivity.class);
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcherIntent.putExtra("deviceId", data.get("deviceId"));
        // FLAG_UPDATE_CURRENT makes a later message replace the extras of an existing matching
        // PendingIntent. FLAG_IMMUTABLE is required for PendingIntents from API 31.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        Notification.Builder builder = newBuilder(isCall ? CALL_CHANNEL_ID : PUSH_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, launcherIntent, flags));
        if (isCall) {
            Intent answerIntent = new Intent(this, VoipActivity.class);
            answerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answerIntent.putExtra("CALL_RESPONSE_TYPE", true);
            builder.setCategory(Notification.CATEGORY_CALL)
                    .addAction(new Notification.Action.Builder(null, "Answer",
                            PendingIntent.getActivity(this, 1, answerIntent, flags)).build());
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(isCall ? VOIP_NOTIFICATION_ID : PUSH_NOTIFICATION_ID, builder.build());
    }

    private Notification.Builder newBuilder(String channelId) {
        // Before API 26 there are no channels, and the channel id is not used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(this);
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists with this id is a no-op, so calling this on every
        // message does no harm. System settings show the channel as "Calls" or "Notifications".
        manager.createNotificationChannel(new NotificationChannel(channelId,
                CALL_CHANNEL_ID.equals(channelId) ? "Calls" : "Notifications", NotificationManager.IMPORTANCE_HIGH));
        return new Notification.Builder(this, channelId);
    }
}
