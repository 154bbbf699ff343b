/*
 * Stores the app's settings and cached values as key/value pairs in one private SharedPreferences
 * file, through flat pairs of static getters and setters that each take a Context. Every call
 * looks the file up again by name, so the class holds no state of its own besides that name, and a
 * value written by any setter is seen by every later getter anywhere in the process. Setters use
 * apply(), which updates the in-memory copy at once and writes to disk in the background. A read
 * straight after a write therefore sees the new value before it reaches storage. Getters return a
 * fixed default for any key that was never written.
 */
package com.minolix.lamp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class LampPreferences {

    /**
     * Every accessor reads this field at call time, so reassigning it sends later reads and writes
     * to a different file, while values already stored stay under the old name. MODE_PRIVATE
     * limits the file to this app's own user ID.
     */
    public static String preferencesName = "lamp_preferences_manager";

    /**
     * The default for a missing key is true, so a fresh install or cleared app data counts as a
     * first launch until setFirstTimeLaunch(false) has been stored.
     */
    public static boolean isFirstTimeLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean("is_first_time_launch", true);
    }

    /**
     * Storing true brings back the fresh-install answer. Because apply() returns before the disk
     * write, a process killed straight afterwards can lose the change.
     */
    public static void setFirstTimeLaunch(Context context, boolean isFirstTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_first_time_launch", isFirstTime).apply();
    }

    /**
     * Yields the empty string, not null, when no token has been stored, so callers must test for
     * emptiness rather than for null.
     */
    public static String getAccessToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("access_token", "");
    }

    /**
     * Passing null to putString removes the key, after which getAccessToken falls back to the
     * empty string. The same holds for every string setter in this class.
     */
    public static void setAccessToken(Context context, String accessToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("access_token", accessToken).apply();
    }

    /**
     * Each key must always be written with the same type. Reading a key through a getter of
     * another type, such as getString on a key stored by putBoolean, throws ClassCastException.
     */
    public static void setTimeZone(Context context, String timeZone) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("time_zone", timeZone).apply();
    }

    public static void setSimCountryIso(Context context, String simCountryIso) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("sim_country_iso", simCountryIso).apply();
    }

    /**
     * Returns "" until setSimCountryIso has stored a value, so an unset country code cannot be
     * told apart from one saved as empty.
     */
    public static String getSimCountryIso(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("sim_country_iso", "");
    }

    public static void setSimMcc(Context context, String simMcc) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("sim_mcc", simMcc).apply();
    }

    public static void setSimMnc(Context context, String simMnc) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("sim_mnc", simMnc).apply();
    }

    /**
     * Stored as a plain string with no format check; whatever the caller passes is returned
     * unchanged by getGhostId.
     */
    public static void setGhostId(Context context, String ghostId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("ghost_id", ghostId).apply();
    }

    public static String getGhostId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("ghost_id", "");
    }

    /**
     * The ghost_port and ghost_port_auto keys hold strings, so a port comes back as text and
     * callers must parse it. An unset port reads as "", which fails Integer.parseInt with
     * NumberFormatException.
     */
    public static void setGhostPort(Context context, String ghostPort) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("ghost_port", ghostPort).apply();
    }

    public static String getGhostPort(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("ghost_port", "");
    }

    public static void setGhostPortAuto(Context context, String ghostPortAuto) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("ghost_port_auto", ghostPortAuto).apply();
    }

    public static String getGhostPortAuto(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("ghost_port_auto", "");
    }

    /**
     * first_int, second_int, first_nat and second_nat are four separate string keys. Writing one
     * never changes the others, and each reads back as "" until it has been set.
     */
    public static void setFirstInt(Context context, String firstInt) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("first_int", firstInt).apply();
    }

    public static void setSecondInt(Context context, String secondInt) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("second_int", secondInt).apply();
    }

    public static void setFirstNat(Context context, String firstNat) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("first_nat", firstNat).apply();
    }

    public static void setSecondNat(Context context, String secondNat) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("second_nat", secondNat).apply();
    }

    /**
     * Stored as a boolean under its own key, independent of the second_int string, so setting it
     * leaves the stored value of getSecondInt untouched.
     */
    public static void setDontSecondInt(Context context, boolean isSet) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("dont_second_int", isSet).apply();
    }

    /**
     * Returns "" when unset. The getters for second_int, first_nat and second_nat below behave the
     * same way for their own keys.
     */
    public static String getFirstInt(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("first_int", "");
    }

    public static String getSecondInt(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("second_int", "");
    }

    public static String getFirstNat(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("first_nat", "");
    }

    public static String getSecondNat(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("second_nat", "");
    }

    /**
     * Reads false until setDontSecondInt(true) has been stored.
     */
    public static boolean isDontSecondInt(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean("dont_second_int", false);
    }

    public static void setAdId(Context context, String adId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("ad_id", adId).apply();
    }

    /**
     * Returns "" until setAdId has run, so callers that need an ID must handle the empty case.
     */
    public static String getAdId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("ad_id", "");
    }

    /**
     * Replaces any earlier connection type in full; the stored string is not merged or validated.
     */
    public static void setConnectionType(Context context, String connectionType) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("connection_type", connectionType).apply();
    }

    public static void setProtocolAutomatic(Context context, boolean isAutomatic) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("protocol_automatic", isAutomatic).apply();
    }

    /**
     * Unlike most flags here, which default to false, this one defaults to true, so automatic
     * protocol mode reads as on until setProtocolAutomatic(false) is stored.
     */
    public static boolean isProtocolAutomatic(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean("protocol_automatic", true);
    }

    /**
     * GhostMessagingService.onNewToken calls this each time the messaging service issues a token,
     * so the key always holds the most recent token delivered to the app.
     */
    public static void setFbToken(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("fb_token", token).apply();
    }

    public static String getFbToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("fb_token", "");
    }

    public static void setNotFirstTimeEver(Context context, boolean isNotFirst) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_not_first_time_ever", isNotFirst).apply();
    }

    /**
     * A fresh install reads false here but true from isFirstTimeLaunch. The two keys are stored
     * separately, and writing one never changes the other.
     */
    public static boolean isNotFirstTimeEver(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean("is_not_first_time_ever", false);
    }

    public static void setAdsActive(Context context, boolean isActive) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_ads_active", isActive).apply();
    }

    public static void setCurrentCountry(Context context, String country) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("current_country", country).apply();
    }

    public static void setExcepsString(Context context, String exceps) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("exceps_string", exceps).apply();
    }

    public static void setConnectionCarrier(Context context, String connectionCarrier) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("connection_carrier", connectionCarrier).apply();
    }

    /**
     * Reads false until setAdsActive(true) has been stored.
     */
    public static boolean isAdsActive(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean("is_ads_active", false);
    }

    /**
     * Defaults to "optimized" rather than "", so callers see "" only after an explicit
     * setCurrentCountry("").
     */
    public static String getCurrentCountry(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("current_country", "optimized");
    }

    /**
     * The exceps_string value is returned exactly as setExcepsString stored it. Any splitting or
     * parsing of its contents is left to the caller.
     */
    public static String getExcepsString(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("exceps_string", "");
    }

    /**
     * Any int is stored unchanged, including zero or negative values, because no range check is
     * made here.
     */
    public static void setLivarValue(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putInt("livar_value", value).apply();
    }

    public static void setNpoolValue(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("npool_value", value).apply();
    }

    public static void setCertValue(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("cert_value", value).apply();
    }

    public static void setHttp1Value(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("http1_value", value).apply();
    }

    public static void setLisetValue(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("liset_value", value).apply();
    }

    /**
     * The default of 1000 applies only when the key is missing. After setLivarValue(0), this
     * returns 0, not 1000.
     */
    public static int getLivarValue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getInt("livar_value", 1000);
    }

    /**
     * The npool, cert, http1 and liset flags each read false until their setter stores true. Each
     * uses its own key.
     */
    public static boolean isNpoolValue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean("npool_value", false);
    }

    public static boolean isCertValue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean("cert_value", false);
    }

    public static boolean isHttp1Value(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean("http1_value", false);
    }

    public static boolean isLisetValue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean("liset_value", false);
    }

    /**
     * The one flag covers three cases at once, so the stored value alone cannot show which of them
     * applied.
     */
    public static void setInEuOrGbOrUnknown(Context context, boolean inEuOrGbUnknown) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_in_eu_or_gb_or_unknown", inEuOrGbUnknown).apply();
    }

    public static void setVoted(Context context, boolean isVoted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_voted", isVoted).apply();
    }

    /**
     * Reads false until setVoted(true) has been stored.
     */
    public static boolean isVoted(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean("is_voted", false);
    }

    public static void setAndroidDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("android_device_id", deviceId).apply();
    }

    /**
     * Returns the identifier last saved by setAndroidDeviceId, or "" if none was saved. Nothing
     * here reads it from the system.
     */
    public static String getAndroidDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("android_device_id", "");
    }

    /**
     * The before and after check timeouts are separate int keys. Each is stored as given, with no
     * range check.
     */
    public static void setBeforeCheckTimeout(Context context, int beforeCheckTimeout) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putInt("before_check_timeout", beforeCheckTimeout).apply();
    }

    public static void setAfterCheckTimeout(Context context, int afterCheckTimeout) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putInt("after_check_timeout", afterCheckTimeout).apply();
    }

    public static void setBeforeActMethod(Context context, boolean beforeActMethod) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("before_act_method", beforeActMethod).apply();
    }

    /**
     * Defaults to 5 when unset. A stored 0 is returned as 0, because the default only fills a
     * missing key.
     */
    public static int getBeforeCheckTimeout(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getInt("before_check_timeout", 5);
    }

    /**
     * Also defaults to 5, independently of getBeforeCheckTimeout, so changing one leaves the other
     * at its own value.
     */
    public static int getAfterCheckTimeout(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getInt("after_check_timeout", 5);
    }

    public static boolean isBeforeActMethod(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // Reads false until setBeforeActMethod(true) has been stored.
        return preferences.getBoolean("before_act_method", false);
    }

    public static void setCheckedHelpSection(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_checked_help_section", isChecked).apply();
    }

    /**
     * Reads false until setCheckedHelpSection(true) has been stored.
     */
    public static boolean isCheckedHelpSection(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_checked_help_section", false);
    }

    /**
     * The date is kept as an opaque string. Its format is whatever setNotInterestedDate received,
     * and "" means none was recorded.
     */
    public static String getNotInterestedDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("not_interested_date", "");
    }

    public static void setNotInterestedDate(Context context, String notInterestedDate) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("not_interested_date", notInterestedDate).apply();
    }

    public static void setAfterCheckTimerTimeout(Context context, int timeout) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        // Stored under its own key, separate from after_check_timeout, so the two values can
        // differ.
        editor.putInt("after_check_timer_timeout", timeout).apply();
    }

    public static int getAfterCheckTimerTimeout(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // Defaults to 10 when unset, unlike the two check timeouts, which default to 5.
        return preferences.getInt("after_check_timer_timeout", 10);
    }

    public static void setCurrentPoint(Context context, String currentPoint) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("current_point", currentPoint).apply();
    }

    public static String getCurrentPoint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // Returns "" when no point has been saved.
        return preferences.getString("current_point", "");
    }


    /**
     * The address the connection check asks once the tunnel is up.
     */
    public static void setCheckUrl(Context context, String checkUrl) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
        editor.putString("check_url", checkUrl).apply();
    }

    /**
     * Falls back to a fixed HTTP address when nothing is stored, so a check URL is available even
     * on first launch. setCheckUrl(null) removes the key and brings that fallback back.
     */
    public static String getCheckUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString("check_url", "http://checkip.amazonaws.com/");
    }
}
