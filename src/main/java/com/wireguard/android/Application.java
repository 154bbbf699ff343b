package com.wireguard.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.g.b0;

import java9.util.concurrent.CompletionStage;

/**
 * The app's Application: owns the WireGuard backend and the tunnel manager, and creates the
 * notification channel of the connected notification.
 */
public class Application extends android.app.Application {
    private static Application instance;
    private Backend backend;
    private b0 tunnelManager;

    /** Tells a polling caller whether there is still a tunnel up to watch. */
    public final class StatePoll {
        public boolean b() {
            return !instance.backend.getRunningTunnelNames().isEmpty();
        }
    }

    public static Application b() {
        return instance;
    }

    public static b0 j() {
        return instance.tunnelManager;
    }

    public static CompletionStage<Backend> e() {
        return b0.onMain(() -> instance.backend);
    }

    public StatePoll a() {
        return new StatePoll();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("lamp_vpn", "Lamp VPN", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        backend = new GoBackend(this);
        tunnelManager = new b0(this, backend);
    }
}
