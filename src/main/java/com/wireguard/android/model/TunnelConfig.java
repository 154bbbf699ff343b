package com.wireguard.android.model;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.wireguard.config.BadConfigException;
import com.wireguard.config.Config;
import com.wireguard.config.Peer;

/**
 * The editor's copy of a tunnel config: its interface and peers as editable text, turned back
 * into a library Config on save.
 */
public class TunnelConfig {
    private final InterfaceConfig interfaceConfig;
    private final ObservableList<PeerConfig> peers = new ObservableArrayList<>();

    public TunnelConfig() {
        interfaceConfig = new InterfaceConfig();
    }

    public TunnelConfig(Config config) {
        interfaceConfig = new InterfaceConfig(config.getInterface());
        for (Peer peer : config.getPeers()) {
            // Each peer gets this same list as its owner, so that remove and the toggle rule see
            // it.
            peers.add(new PeerConfig(peers, peer));
        }
        // Notified once after all peers are added, so the toggles reflect the final count.
        PeerConfig.onPeerCountChanged(peers);
    }

    public InterfaceConfig getInterfaceConfig() {
        return interfaceConfig;
    }

    public ObservableList<PeerConfig> getPeers() {
        return peers;
    }

    public void addPeer() {
        peers.add(new PeerConfig(peers));
        PeerConfig.onPeerCountChanged(peers);
    }

    /** Builds the library config; the library's own checks decide what is valid. */
    public Config resolve() throws BadConfigException {
        // A BadConfigException from the interface or any enabled peer aborts the whole build.
        // Disabled peers are never checked.
        Config.Builder builder = new Config.Builder().setInterface(interfaceConfig.resolve());
        for (PeerConfig peer : peers) {
            if (peer.isEnabled()) {
                builder.addPeer(peer.resolve());
            }
        }
        return builder.build();
    }
}
