package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the OpenVPN engine's service (no tunnel device here): its binder's stopVPN(false) stops
 * the VPN and reports LEVEL_NOTCONNECTED. N is a flag the app sets when it stops the VPN.
 */
public class OpenVPNService extends Service {
    public static boolean N;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
