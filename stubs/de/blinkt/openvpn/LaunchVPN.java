package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Stand-in for the OpenVPN engine's launcher (no tunnel device here): asks for VPN consent, then
 * reports the profile named by the UUID extra as connected through VpnStatus, or reports
 * LEVEL_PERM_DENIED when consent is refused.
 */
public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    private static final int CONSENT = 70;

    private VpnProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profile = ProfileManager.getInstance(this).getProfileByUuid(getIntent().getStringExtra(EXTRA_KEY));
        if (profile == null) {
            VpnStatus.updateStateString("NOPROFILE", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            finish();
            return;
        }
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, CONSENT);
        } else {
            onActivityResult(CONSENT, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CONSENT) {
            return;
        }
        // Reports the profile as connected at once. The engine's launcher instead starts its VPN
        // service, which then reports each connection state as it happens.
        if (resultCode == RESULT_OK) {
            VpnStatus.setConnectedVpn(profile.getUUID().toString());
            VpnStatus.updateStateString("CONNECTED", profile.host + ":" + profile.port, 0, ConnectionStatus.LEVEL_CONNECTED);
        } else {
            VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", 0, ConnectionStatus.LEVEL_PERM_DENIED);
        }
        finish();
    }
}
