package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;

import com.wireguard.config.Config;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the WireGuard device backend (the userspace tunnel with its native library and VPN
 * device, which cannot run here). It keeps which tunnel is up, one at a time, asks for the VPN
 * consent like the real one and tells each tunnel its new state; no packets are moved.
 */
public final class GoBackend implements Backend {
    private static Tunnel currentTunnel;
    private final Context context;

    public GoBackend(Context context) {
        this.context = context;
        currentTunnel = null;
    }

    /** Brings the running tunnel down. */
    public static void stopRunningTunnel() {
        Tunnel tunnel = currentTunnel;
        if (tunnel != null) {
            currentTunnel = null;
            tunnel.onStateChange(Tunnel.State.DOWN);
        }
    }

    @Override
    public Set<String> getRunningTunnelNames() {
        Tunnel tunnel = currentTunnel;
        return tunnel == null ? Collections.emptySet() : Collections.singleton(tunnel.getName());
    }

    @Override
    public Tunnel.State getState(Tunnel tunnel) {
        return currentTunnel == tunnel ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    @Override
    public Statistics getStatistics(Tunnel tunnel) {
        // Always empty counters here; the real backend reads them from the running tunnel.
        return new Statistics();
    }

    @Override
    public String getVersion() {
        // A fixed text here; the real backend reports its library's version.
        return "stand-in";
    }

    @Override
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        Tunnel.State original = getState(tunnel);
        if (state == Tunnel.State.TOGGLE) {
            state = original == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        if (state == Tunnel.State.UP) {
            if (config == null) {
                throw new BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG);
            }
            if (VpnService.prepare(context) != null) {
                throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
            }
            if (currentTunnel != null && currentTunnel != tunnel) {
                stopRunningTunnel();
            }
            currentTunnel = tunnel;
        } else if (original == Tunnel.State.UP) {
            currentTunnel = null;
        }
        tunnel.onStateChange(state);
        return state;
    }
}
