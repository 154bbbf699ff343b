package de.blinkt.openvpn;

import java.util.UUID;

/**
 * Stand-in for the OpenVPN engine's profile (the engine is not part of these sources). Fields as
 * the app sets them: mName the profile name, A/B the user name and password, b0 a flag the app sets;
 * the server comes from ConfigParser.
 */
public class VpnProfile {
    public boolean b0;
    public String mName;
    public String A;
    public String B;
    public String host;
    public int port;
    public boolean udp;
    private final UUID uuid = UUID.randomUUID();

    public UUID getUUID() {
        return uuid;
    }
}
