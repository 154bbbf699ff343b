package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN engine's connection levels (the engine is not part of these sources).
 */
public enum ConnectionStatus {
    /**
     * Only three of the real engine's levels.
     */
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_PERM_DENIED
}
