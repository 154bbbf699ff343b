package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import de.blinkt.openvpn.VpnProfile;

/**
 * Stand-in for the OpenVPN engine's config parser (the engine is not part of these sources): reads
 * the remote host, port and protocol of an OpenVPN config; convertProfile() gives the profile.
 */
public class ConfigParser {
    private String host;
    private int port = 1194;
    private boolean udp = true;

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        boolean inBlock = false;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("</")) {
                inBlock = false;
                continue;
            }
            // Skips inline blocks such as <ca> whole, while the engine's parser reads their
            // contents into the profile.
            if (line.startsWith("<")) {
                inBlock = true;
                continue;
            }
            if (inBlock || line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            String[] parts = line.split("\\s+");
            switch (parts[0]) {
                case "remote":
                    // Keeps only the first remote line, while the engine's parser keeps every
                    // remote as a connection of its own.
                    if (host == null) {
                        if (parts.length < 2) {
                            throw new ConfigParseError("remote needs a host");
                        }
                        host = parts[1];
                        if (parts.length > 2) {
                            port = parsePort(parts[2]);
                        }
                        if (parts.length > 3) {
                            udp = parts[3].startsWith("udp");
                        }
                    }
                    break;
                case "port":
                    if (parts.length > 1) {
                        port = parsePort(parts[1]);
                    }
                    break;
                case "proto":
                    if (parts.length > 1) {
                        udp = parts[1].startsWith("udp");
                    }
                    break;
                default:
                    break;
            }
        }
        if (host == null) {
            throw new ConfigParseError("No remote in the config");
        }
    }

    private static int parsePort(String text) throws ConfigParseError {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ConfigParseError("Bad port " + text);
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (host == null) {
            throw new ConfigParseError("No remote in the config");
        }
        VpnProfile profile = new VpnProfile();
        profile.host = host;
        profile.port = port;
        profile.udp = udp;
        return profile;
    }
}
