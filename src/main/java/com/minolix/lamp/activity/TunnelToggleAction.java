package com.minolix.lamp.activity;

import com.wireguard.android.backend.b;

import g.a.p0.e_2;
import g.a.p0.f_2;

/**
 * Carries a tunnel name and a target state until a value arrives, then hands all three to
 * GhostMain.setTunnelState.
 */
public final class TunnelToggleAction implements f_2 {
  private final String tunnelName;
  private final boolean enable;
  private final GhostMain ghostMain;

  public TunnelToggleAction(GhostMain activity, String tunnelName, boolean enable) {
    ghostMain = activity;
    this.tunnelName = tunnelName;
    this.enable = enable;
  }

  @Override
  public f_2 a(f_2 next) {
    return e_2.a(this, next);
  }

  @Override
  public final void accept(Object obj) {
    // The incoming value must be a b; any other type throws ClassCastException here.
    ghostMain.setTunnelState(tunnelName, enable, (b) obj);
  }
}
