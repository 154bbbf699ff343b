package com.minolix.lamp.activity;

import com.wireguard.android.backend.Backend;

import java9.util.function.Consumer;

/**
 * Carries a tunnel name and a target state until a value arrives, then hands all three to
 * GhostMain.setTunnelState.
 */
public final class TunnelToggleAction implements Consumer {
  private final String tunnelName;
  private final boolean enable;
  private final GhostMain ghostMain;

  public TunnelToggleAction(GhostMain activity, String tunnelName, boolean enable) {
    ghostMain = activity;
    this.tunnelName = tunnelName;
    this.enable = enable;
  }

  @Override
  public final void accept(Object obj) {
    // The incoming value must be a Backend; any other type throws ClassCastException here.
    ghostMain.setTunnelState(tunnelName, enable, (Backend) obj);
  }
}
