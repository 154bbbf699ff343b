package com.wireguard.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.model.TunnelManager;

import java9.util.concurrent.CompletionStage;

/**
 * The app's Application: owns the WireGuard backend and the tunnel manager, and creates the
 * notification channel of the connected notification.
 */
public class Application extends android.app.Application {
    /**
     * Set in onCreate; the static accessors dereference it, so they must only be called after
     * that.
     */
    private static Application instance;
    private Backend backend;
    private TunnelManager tunnelManager;

    /** Tells a polling caller whether there is still a tunnel up to watch. */
    public final class StatePoll {
        public boolean isTunnelUp() {
            // A tunnel counts as up while the backend reports any running tunnel name.
            return !instance.backend.getRunningTunnelNames().isEmpty();
        }
    }

    public static Application get() {
        return instance;
    }

    public static TunnelManager getTunnelManager() {
        return instance.tunnelManager;
    }

    public static CompletionStage<Backend> getBackendAsync() {
        return TunnelManager.onMain(() -> instance.backend);
    }

    public StatePoll getStatePoll() {
        return new StatePoll();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Notification channels exist only from Android O; older versions create none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("lamp_vpn", "Lamp VPN", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // The backend must exist before the tunnel manager, which takes it.
        backend = new GoBackend(this);
        tunnelManager = new TunnelManager(this, backend);
    }
}
