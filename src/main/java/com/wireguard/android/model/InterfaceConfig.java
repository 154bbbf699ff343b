/*
 * Holds the editor's interface fields as plain strings that bindings can edit freely, and fires
 * the property ids from the class comment on each change. One constructor copies a parsed
 * interface into text. resolve goes the other way: it hands each non-empty field to the library
 * builder, whose parsing decides what is valid. The title is never stored; it is derived from the
 * private key on every read.
 */
package com.wireguard.android.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.wireguard.config.Attribute;
import com.wireguard.config.BadConfigException;
import com.wireguard.config.Interface;
import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyPair;

/**
 * The editor's interface section. Property ids: 1 interface name (the addresses field), 2 title
 * (the public key of the private key), 8 private key, 13 MTU, 15 listen port, 22 DNS servers.
 */
public class InterfaceConfig extends BaseObservable {
    /**
     * A live list shared with the view layer; resolve hands its contents at that moment to the
     * builder.
     */
    private final ObservableList<String> excludedApps = new ObservableArrayList<>();
    private String interfaceName = "";
    private String privateKey = "";
    private String dns = "";
    private String listenPort = "";
    private String mtu = "";

    public InterfaceConfig() {
    }

    InterfaceConfig(Interface source) {
        // Addresses and DNS servers are each joined into one text field, with DNS servers written
        // as host addresses.
        interfaceName = Attribute.join(source.getAddresses());
        privateKey = source.getKeyPair().getPrivateKey().toBase64();
        java.util.List<String> servers = new java.util.ArrayList<>();
        for (java.net.InetAddress server : source.getDnsServers()) {
            servers.add(server.getHostAddress());
        }
        dns = Attribute.join(servers);
        // A listen port or MTU that is absent becomes an empty string, which resolve skips, so a
        // round trip keeps it unset.
        listenPort = source.getListenPort().map(String::valueOf).orElse("");
        mtu = source.getMtu().map(String::valueOf).orElse("");
        excludedApps.addAll(source.getExcludedApplications());
    }

    public ObservableList<String> getExcludedApps() {
        return excludedApps;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
        notifyPropertyChanged(1);
    }

    /** The public key that belongs to the private key, or nothing while that key is not valid. */
    public String getTitle() {
        // Any failure while decoding or deriving, including an empty or half-typed key, yields an
        // empty title instead of an error.
        try {
            return new KeyPair(Key.fromBase64(privateKey)).getPublicKey().toBase64();
        } catch (Exception e) {
            return "";
        }
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
        // Property 2 fires too, because the title is computed from this key and must refresh with
        // it.
        notifyPropertyChanged(8);
        notifyPropertyChanged(2);
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
        notifyPropertyChanged(22);
    }

    public String getListenPort() {
        return listenPort;
    }

    public void setListenPort(String listenPort) {
        this.listenPort = listenPort;
        notifyPropertyChanged(15);
    }

    public String getMtu() {
        return mtu;
    }

    public void setMtu(String mtu) {
        this.mtu = mtu;
        notifyPropertyChanged(13);
    }

    public void generateKey() {
        // Goes through setPrivateKey so that both the key and the title notifications fire.
        setPrivateKey(new KeyPair().getPrivateKey().toBase64());
    }

    Interface resolve() throws BadConfigException {
        Interface.Builder builder = new Interface.Builder();
        // Empty fields are left out of the builder, so the library's defaults apply instead of a
        // parse of empty text.
        if (!interfaceName.isEmpty()) {
            builder.parseAddresses(interfaceName);
        }
        if (!dns.isEmpty()) {
            builder.parseDnsServers(dns);
        }
        if (!listenPort.isEmpty()) {
            builder.parseListenPort(listenPort);
        }
        if (!mtu.isEmpty()) {
            builder.parseMtu(mtu);
        }
        builder.excludeApplications(excludedApps);
        // Unlike the optional fields, the private key is always passed on, so the library's own
        // check decides whether an empty key is accepted.
        return builder.parsePrivateKey(privateKey).build();
    }
}
