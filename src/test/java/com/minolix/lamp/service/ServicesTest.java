/*
 * Exercises the push-message service and the foreground notification service under Robolectric.
 * postedIntent clears every notification, feeds one RemoteMessage into the service, and checks
 * that exactly one notification appears with the message title and an immutable content
 * PendingIntent. It then returns the Intent wrapped in that PendingIntent, so each test can check
 * where tapping the notification leads.
 */
package com.minolix.lamp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.minolix.lamp.activity.SplashActivity;
import com.minolix.lamp.helpers.LampPreferences;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Intent postedIntent(GhostMessagingService service, String key, String value) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Cancelling first makes the size-one check and get(0) refer to this message only, not to
        // ones posted by earlier calls.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap(key, value), "Title", "Body"));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification last = posted.get(0);
        assertEquals("Title", last.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(last.contentIntent).isImmutable());
        return shadowOf(last.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessageBecomesNotificationAndNewTokenIsSaved() {
        GhostMessagingService service = Robolectric.buildService(GhostMessagingService.class).create().get();

        // A "renew" key leads to SplashActivity, while a "url" key becomes an ACTION_VIEW intent
        // carrying that URL as its data.
        assertEquals(SplashActivity.class.getName(), postedIntent(service, "renew", "true").getComponent().getClassName());
        Intent view = postedIntent(service, "url", "https://example.com/offer");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/offer", view.getDataString());

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.cancelAll();
        // A message with null title and body must still post a notification; postedIntent is not
        // used here because it asserts the title.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("renew", "true"), null, null));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // onNewToken stores the token in preferences, where getFbToken reads it back.
        service.onNewToken("token-1");
        assertEquals("token-1", LampPreferences.getFbToken(context));
    }

    @Test
    public void notificationServiceGoesForegroundInLampChannel() {
        Intent start = new Intent(context, NotificationService.class).putExtra("inputExtra", "Germany");
        // startCommand delivers the start intent; its "inputExtra" value is expected as the text
        // of the foreground notification in the "lamp_vpn" channel.
        NotificationService service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("lamp_vpn", notification.getChannelId());
        assertEquals("Germany", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
    }
}
