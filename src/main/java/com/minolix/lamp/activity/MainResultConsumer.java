package com.minolix.lamp.activity;

import com.wireguard.android.h.q;

import g.a.p0.e_2;
import g.a.p0.f_2;

/**
 * Forwards each delivered value to GhostMain.handleResult.
 */
public final class MainResultConsumer implements f_2 {
  private final GhostMain ghostMain;

  public MainResultConsumer(GhostMain activity) {
    ghostMain = activity;
  }

  @Override
  public f_2 a(f_2 next) {
    return e_2.a(this, next);
  }

  @Override
  public final void accept(Object obj) {
    // Values that are not a q throw ClassCastException.
    ghostMain.handleResult((q) obj);
  }
}
