package com.minolix.lamp.activity;

import com.wireguard.android.model.SortedTunnelList;

import java9.util.function.Consumer;

/**
 * Forwards each delivered value to GhostMain.onTunnelsLoaded.
 */
public final class MainResultConsumer implements Consumer {
  private final GhostMain ghostMain;

  public MainResultConsumer(GhostMain activity) {
    ghostMain = activity;
  }

  @Override
  public final void accept(Object obj) {
    // Values that are not a SortedTunnelList throw ClassCastException.
    ghostMain.onTunnelsLoaded((SortedTunnelList) obj);
  }
}
