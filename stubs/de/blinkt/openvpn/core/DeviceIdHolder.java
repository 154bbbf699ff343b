package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN engine's device-id holder (the engine is not part of these sources).
 */
public class DeviceIdHolder {
    public static String deviceId = "";
}
