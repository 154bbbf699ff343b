/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging and turns each message
 * into a system notification, which can open the splash screen or a web address when tapped.
 * onMessageReceived takes the title and body and passes them, along with the data payload, to
 * showNotification. That method first makes sure the notification channel exists, then builds and
 * posts the notification. onNewToken saves each new token through LampPreferences.
 */
package com.minolix.lamp.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.minolix.lamp.R;
import com.minolix.lamp.activity.SplashActivity;
import com.minolix.lamp.helpers.LampPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class GhostMessagingService extends FirebaseMessagingService {

    /**
     * createNotificationChannel and the builder in showNotification both use this ID. On Android 8
     * and later, notifications are posted to the channel created under it.
     */
    private String channelId = "101";

    /**
     * Channels exist only from Android 8 (API 26). The existence check skips creation once the
     * channel is there, so calling this before every notification repeats no work.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, "Lamp VPN", importance);
            channel.setDescription("Lamp VPN Notifications");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // getNotification() is null for data-only messages; those are shown with no title or body.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        showNotification(notification != null ? notification.getTitle() : null, notification != null ? notification.getBody() : null, remoteMessage.getData());
    }

    public void showNotification(String title, String body, Map<String, String> data) {
        createNotificationChannel();

        Intent intent = null;
        PendingIntent pendingIntent = null;
        boolean showIntent = false;

        // Only the exact string "true" counts. "True" or "1" leaves the notification with no tap
        // action unless a url is also present.
        if (data.get("renew") != null && !TextUtils.isEmpty(data.get("renew")) && data.get("renew").equals("true")) {
            intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 reuses any matching pending intent already in place. On Android 12 and
            // later, a PendingIntent needs FLAG_IMMUTABLE or FLAG_MUTABLE.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            showIntent = true;
        }

        // This is checked after renew, so when renew is "true" and url is non-empty, the view
        // intent and its pending intent replace the splash-screen ones.
        if (data.get("url") != null && !TextUtils.isEmpty(data.get("url"))) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("url")));
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            showIntent = true;
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.lamp_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Without a content intent, tapping the notification only dismisses it, because of
        // setAutoCancel(true).
        if (showIntent && intent != null && pendingIntent != null) {
            notification.setContentIntent(pendingIntent);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The ID is the time in milliseconds divided by 4 and then truncated to int. Two posts
        // less than 4 ms apart get the same ID, and the later one replaces the earlier.
        notificationManager.notify((int) (System.currentTimeMillis() / 4), notification.build());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Uses the application context so the token is saved under the same preferences file that
        // the rest of the app reads.
        LampPreferences.setFbToken(getApplicationContext(), s);
    }

}
