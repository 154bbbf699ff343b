/*
 * Lets tunnel screens switch a tunnel from a toggle. Turning on first calls VpnService.prepare.
 * When that returns a consent intent, the request is parked in three fields and resumed in
 * onActivityResult, which either applies it or switches the toggle back. A failed async state
 * change also switches the toggle back and shows an error toast.
 */
package com.wireguard.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.minolix.lamp.R;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.util.ErrorMessages;
import com.wireguard.android.widget.ToggleSwitch;

/**
 * Turns a tunnel up or down from a toggle, asking for the VPN consent first when the system
 * wants it.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Request code that picks out the VPN consent result among this fragment's activity results.
     */
    private static final int REQUEST_VPN_PERMISSION = 23491;
    private ObservableTunnel pendingTunnel;
    private ToggleSwitch pendingToggle;
    private boolean pendingChecked;

    protected void setTunnelState(ToggleSwitch toggle, ObservableTunnel tunnel, boolean checked) {
        // Turning off never asks for consent, so it goes straight through.
        if (checked) {
            Intent intent = VpnService.prepare(requireContext());
            // A null intent means consent was already given.
            if (intent != null) {
                pendingTunnel = tunnel;
                pendingToggle = toggle;
                pendingChecked = checked;
                startActivityForResult(intent, REQUEST_VPN_PERMISSION);
                return;
            }
        }
        applyTunnelState(toggle, tunnel, checked);
    }

    private void applyTunnelState(ToggleSwitch toggle, ObservableTunnel tunnel, boolean checked) {
        tunnel.setStateAsync(Tunnel.State.of(checked)).whenComplete((state, throwable) -> {
            if (throwable != null) {
                // Puts the switch back in its earlier position, since the state change did not
                // happen.
                toggle.setCheckedInternal(!checked);
                int messageId = checked ? R.string.error_up : R.string.error_down;
                // The message depends on the direction: error_up when turning on, error_down when
                // turning off.
                Toast.makeText(requireContext(), getString(messageId, ErrorMessages.get(throwable)), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_VPN_PERMISSION) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Ignores a consent result that has no parked request.
        if (pendingTunnel != null) {
            if (resultCode == Activity.RESULT_OK) {
                applyTunnelState(pendingToggle, pendingTunnel, pendingChecked);
            } else {
                // Consent refused: the toggle goes back to off, because a request is parked only
                // when turning on.
                pendingToggle.setCheckedInternal(!pendingChecked);
            }
            // Cleared so a later result cannot replay this request.
            pendingTunnel = null;
            pendingToggle = null;
        }
    }
}
