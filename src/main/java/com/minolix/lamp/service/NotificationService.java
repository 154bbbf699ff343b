/*
 * Runs as a started foreground service whose one job is to show an ongoing "connected"
 * notification. The notification carries text passed in the start intent and reopens the splash
 * screen when tapped.
 */
package com.minolix.lamp.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.minolix.lamp.R;
import com.minolix.lamp.activity.SplashActivity;

public class NotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only by starting it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This extra becomes the notification body. If it is absent, the value is null and the
        // notification shows only its title.
        String input = intent.getStringExtra("inputExtra");

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "lamp_vpn");
        builder.setContentTitle("Lamp VPN is Connected");
        builder.setContentText(input);
        builder.setLargeIcon(BitmapFactory.decodeResource(
                getApplicationContext().getResources(),
                R.mipmap.lamp_icon));
        builder.setSmallIcon(R.drawable.free_lamp);
        builder.setContentIntent(pendingIntent);

        // Makes the service a foreground service with notification ID 1. Another start posts under
        // ID 1 again and replaces this notification rather than adding a second one.
        startForeground(1, builder.build());

        // With START_NOT_STICKY, the system does not recreate the service after killing it, so the
        // notification stays gone until something starts the service again.
        return START_NOT_STICKY;
    }
}
