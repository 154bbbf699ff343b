/*
 * Gathers device and network descriptors from system services and Build constants, each as an
 * independent static lookup. Telephony-based getters return null when the service is missing or
 * the operator data is unusable, and getNetworkType chooses its API by platform level.
 */
package com.minolix.lamp.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfo {
    public static String getMobileCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        String networkOperator = tm.getNetworkOperator(); // MCC + MNC
        // The operator string is MCC followed by MNC, and at least five characters are required:
        // "31026" passes while "3102" returns null. Parsing the first three characters strips
        // leading zeros, so "001" becomes "1", and any parse failure returns null.
        if (TextUtils.isEmpty(networkOperator) || networkOperator.length() <= 4) {
            return null;
        }
        try {
            return Integer.toString(Integer.parseInt(networkOperator.substring(0, 3)));
        } catch (Throwable th) {
            return null;
        }
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Uppercases only the first character. Null or empty input gives "", and a string that already
     * starts uppercase is returned unchanged.
     */
    private static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        }
        return Character.toUpperCase(first) + str.substring(1);
    }

    /**
     * The prefix check is case-sensitive: manufacturer "Google" with model "Pixel 7" gives "Google
     * Pixel 7". A model that already starts with the manufacturer is only capitalized, so the name
     * is not repeated.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }


    public static String getMobileNetworkCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        String networkOperator = telephonyManager.getNetworkOperator(); // MCC + MNC
        // The MNC is everything after the first three characters, so "310260" gives "260" and
        // "00101" gives "1" once integer parsing drops the leading zeros.
        if (TextUtils.isEmpty(networkOperator) || networkOperator.length() <= 4) {
            return null;
        }
        try {
            return Integer.toString(Integer.parseInt(networkOperator.substring(3)));
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Produces a new random value on every call; nothing here stores it, so callers must persist
     * it to keep a stable identity.
     */
    public static String generateUniqueId() {
        return "ghost" + UUID.randomUUID().toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Transports are checked in the order cellular, WiFi, VPN, so a network flagged with both WiFi
     * and VPN reports "WiFi". "VPN" is returned only when neither of the other transports is
     * flagged, and no active network gives "Unknown".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (nc == null) return "Unknown";
            boolean isCellular = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            boolean isWifi = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            boolean isVpn = nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            if (isCellular) return "Mobile";
            if (isWifi) return "WiFi";
            if (isVpn) return "VPN";
            return "Unknown";
        } else {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) return "Unknown";
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) return "Mobile";
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) return "WiFi";
            if (ni.getType() == ConnectivityManager.TYPE_VPN) return "VPN";
            return "Unknown";
        }
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        return tm.getNetworkOperatorName();
    }

    /**
     * Any exception from the SIM query is swallowed and returned as null.
     */
    public static String getSimCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        try {
            return tm.getSimCountryIso();
        } catch (Throwable th) {
            return null;
        }
    }
}
