/*
 * Holds process-wide mutable values as public static fields that any class can read or write, with
 * no synchronization. AppUtils compares targetKey, which starts null, against a caller's key, so
 * it must be assigned before those client factories run.
 */
package com.minolix.lamp.helpers;

import java.util.HashSet;
import java.util.Set;

public class AppState {
    public static boolean isTrackingEnabled;
    public static boolean isLoggingEnabled;
    public static boolean isReady;
    public static Set<String> seenKeys = new HashSet<>();
    public static int retryCount = 0;
    public static boolean isPaused = false;
    public static String appKey;
    public static String deviceId;
    public static String userAgent;
    public static String targetKey = null;
    public static boolean isFirstRun = true;
    public static boolean isDebugMode = false;
    public static boolean isEnabledByDefault = true;
    public static String appVersion;
    /** The tunnel key waiting for the VPN-consent answer. */
    public static String pendingTunnelKey;
}
