/*
 * Mirrors one peer as editable strings inside a list owned by the tunnel config; both constructors
 * receive that list. Whether the enabled toggle shows depends on the list's size. Any change to
 * the list must therefore be followed by onPeerCountChanged, which refreshes property 17 on every
 * peer; remove does this itself. resolve builds a library peer from the non-empty fields.
 */
package com.wireguard.android.model;

import androidx.databinding.BaseObservable;

import com.wireguard.config.Attribute;
import com.wireguard.config.BadConfigException;
import com.wireguard.config.Peer;

import java.util.List;

/**
 * The editor's copy of one peer. A disabled peer is left out when the tunnel is saved; the
 * enabled toggle shows once the tunnel has more than one peer. Property ids: 2 public key,
 * 5 endpoint, 6 persistent keepalive, 10 pre-shared key, 17 toggle shown, 18 enabled,
 * 20 allowed IPs.
 */
public class PeerConfig extends BaseObservable {
    /**
     * The list this peer lives in; remove and isEnabledToggleShown read and change it, so it must
     * be the list that actually holds this peer.
     */
    private final List<PeerConfig> owner;
    private String publicKey = "";
    private String preSharedKey = "";
    private String allowedIps = "";
    private String endpoint = "";
    private String persistentKeepalive = "";
    private boolean enabled = true;

    PeerConfig(List<PeerConfig> owner) {
        this.owner = owner;
    }

    PeerConfig(List<PeerConfig> owner, Peer source) {
        this.owner = owner;
        publicKey = source.getPublicKey().toBase64();
        // Absent optional values become empty strings, which resolve later skips.
        preSharedKey = source.getPreSharedKey().map(key -> key.toBase64()).orElse("");
        allowedIps = Attribute.join(source.getAllowedIps());
        endpoint = source.getEndpoint().map(Object::toString).orElse("");
        persistentKeepalive = source.getPersistentKeepalive().map(String::valueOf).orElse("");
    }

    /**
     * Every peer's toggle visibility depends on the list size, so all peers are told, not only the
     * one added or removed.
     */
    static void onPeerCountChanged(List<PeerConfig> peers) {
        for (PeerConfig peer : peers) {
            peer.notifyPropertyChanged(17);
        }
    }

    public void remove() {
        // Removing first means the notification below sees the new size.
        owner.remove(this);
        onPeerCountChanged(owner);
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        notifyPropertyChanged(2);
    }

    public String getPreSharedKey() {
        return preSharedKey;
    }

    public void setPreSharedKey(String preSharedKey) {
        this.preSharedKey = preSharedKey;
        notifyPropertyChanged(10);
    }

    public String getAllowedIps() {
        return allowedIps;
    }

    public void setAllowedIps(String allowedIps) {
        this.allowedIps = allowedIps;
        notifyPropertyChanged(20);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        notifyPropertyChanged(5);
    }

    public String getPersistentKeepalive() {
        return persistentKeepalive;
    }

    public void setPersistentKeepalive(String persistentKeepalive) {
        this.persistentKeepalive = persistentKeepalive;
        notifyPropertyChanged(6);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(18);
    }

    public boolean isEnabledToggleShown() {
        // With two peers each one shows the toggle; after one is removed, the remaining peer hides
        // it.
        return owner.size() > 1;
    }

    Peer resolve() throws BadConfigException {
        Peer.Builder builder = new Peer.Builder();
        // Empty fields are skipped so the library's defaults apply.
        if (!allowedIps.isEmpty()) {
            builder.parseAllowedIPs(allowedIps);
        }
        if (!endpoint.isEmpty()) {
            builder.parseEndpoint(endpoint);
        }
        if (!persistentKeepalive.isEmpty()) {
            builder.parsePersistentKeepalive(persistentKeepalive);
        }
        if (!preSharedKey.isEmpty()) {
            builder.parsePreSharedKey(preSharedKey);
        }
        // The public key is always passed on, so its presence and format are left to the library's
        // check.
        return builder.parsePublicKey(publicKey).build();
    }
}
