/*
 * Checks the static helpers in AppUtils, LampPreferences and DeviceInfo under Robolectric: country
 * lookup, list checks driven by a stored comma-separated string, OkHttp client factories whose
 * timeouts, protocols, TLS specs and pools follow stored flags, and reading the telephony operator
 * code and build fields. setUp runs before each test and sets AppState.targetKey to "key", which
 * the factory tests compare against the key they pass in.
 */
package com.minolix.lamp.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.core.data.model.location.CountryItem;

import com.minolix.lamp.R;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The factory tests pass "key" to get a client and "old" to get null, so this assignment
        // has to run before any factory call.
        AppState.targetKey = "key";
    }

    @Test
    public void countryFlagKnowsLowerCaseKeysOnly() {
        CountryItem germany = AppUtils.getCountryFlag("germany");
        assertEquals("germany", germany.getId());
        assertEquals("Germany", germany.getName());
        assertEquals(R.drawable.ic_flags_de, germany.getFlagResId());
        // Lookup is by exact lower-case key: "Germany" with a capital letter and an unknown name
        // both give null.
        assertNull(AppUtils.getCountryFlag("Germany"));
        assertNull(AppUtils.getCountryFlag("atlantis"));
    }

    @Test
    public void storedListDecidesInListAndNotOptimized() {
        // The test expects "USA" to match the stored "usa" while "france" misses the entry "
        // france", which keeps its leading space after the comma.
        LampPreferences.setExcepsString(context, "germany,usa, france");
        assertTrue(AppUtils.isInList("USA", context));
        assertFalse(AppUtils.isInList("france", context));
        // isNotOptimized is false for the literal "optimized" and for a listed name, and true for
        // an unlisted one such as "japan".
        assertFalse(AppUtils.isNotOptimized("optimized", context));
        assertFalse(AppUtils.isNotOptimized("germany", context));
        assertTrue(AppUtils.isNotOptimized("japan", context));
    }

    @Test
    public void euCountryIgnoresCaseAndCountsMissingCodes() {
        // Codes are compared ignoring case, "gb" is expected to count, and an empty or null code
        // is treated as an EU country.
        assertTrue(AppUtils.isEuCountry("DE"));
        assertTrue(AppUtils.isEuCountry("gb"));
        assertFalse(AppUtils.isEuCountry("us"));
        assertTrue(AppUtils.isEuCountry(""));
        assertTrue(AppUtils.isEuCountry(null));
    }

    @Test
    public void ghostWireOnlyForExactValue() {
        // Only the exact stored value "ghost_wire" makes isGhostWire true; the unset default and
        // "ghost_oudp" both give false.
        assertFalse(AppUtils.isGhostWire(context));
        LampPreferences.setGhostPort(context, "ghost_oudp");
        assertFalse(AppUtils.isGhostWire(context));
        LampPreferences.setGhostPort(context, "ghost_wire");
        assertTrue(AppUtils.isGhostWire(context));
    }

    @Test
    public void clientFactoriesRefuseStaleKey() {
        assertNull(AppUtils.createClientWithTimeout("old", 5, context));
        assertNull(AppUtils.createSecondaryClientWithTimeout("old", 5, context));
        assertNull(AppUtils.createShortTimeoutClient("old", context));
    }

    @Test
    public void timeoutClientsFollowSettings() {
        OkHttpClient plain = AppUtils.createClientWithTimeout("key", 7, context);
        // The timeout argument is in seconds and is applied to both connect and read: 7 becomes
        // 7000 ms.
        assertEquals(7000, plain.connectTimeoutMillis());
        assertEquals(7000, plain.readTimeoutMillis());
        assertEquals(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT), plain.connectionSpecs());
        assertEquals(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1), plain.protocols());

        // With both flags set, the secondary client offers only HTTP/1.1 and uses a connection
        // pool different from the plain client's.
        LampPreferences.setHttp1Value(context, true);
        LampPreferences.setNpoolValue(context, true);
        OkHttpClient tuned = AppUtils.createSecondaryClientWithTimeout("key", 3, context);
        assertEquals(3000, tuned.readTimeoutMillis());
        assertEquals(Collections.singletonList(Protocol.HTTP_1_1), tuned.protocols());
        assertTrue(plain.connectionPool() != tuned.connectionPool());
    }

    @Test
    public void shortAndDefaultClientsUseFixedTimeouts() {
        OkHttpClient quick = AppUtils.createShortTimeoutClient("key", context);
        assertEquals(8000, quick.connectTimeoutMillis());
        assertEquals(Collections.singletonList(Protocol.HTTP_1_1), quick.protocols());
        // The short-timeout client has one connection spec, and it lists TLS_AES_128_GCM_SHA256,
        // so that one spec is a TLS spec.
        assertEquals(1, quick.connectionSpecs().size());
        assertTrue(quick.connectionSpecs().get(0).cipherSuites().contains(CipherSuite.TLS_AES_128_GCM_SHA256));

        OkHttpClient byDefault = AppUtils.createDefaultClient(context);
        assertEquals(15000, byDefault.readTimeoutMillis());
        assertEquals(2, byDefault.connectionSpecs().size());
        // Setting the cert flag drops the default client from two connection specs to one.
        LampPreferences.setCertValue(context, true);
        assertEquals(1, AppUtils.createDefaultClient(context).connectionSpecs().size());
    }

    @Test
    public void operatorCodeSplitsIntoMccAndMnc() {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        // The first three characters are the country code and the rest the network code, so
        // "310260" splits into "310" and "260"; "23401" gives "1", with the leading zero gone.
        shadowOf(tm).setNetworkOperator("310260");
        assertEquals("310", DeviceInfo.getMobileCountryCode(context));
        assertEquals("260", DeviceInfo.getMobileNetworkCode(context));
        shadowOf(tm).setNetworkOperator("23401");
        assertEquals("1", DeviceInfo.getMobileNetworkCode(context));
        shadowOf(tm).setNetworkOperator("2340");
        // A four-character operator code yields null for both parts, and a code with letters
        // yields a null country code.
        assertNull(DeviceInfo.getMobileCountryCode(context));
        assertNull(DeviceInfo.getMobileNetworkCode(context));
        shadowOf(tm).setNetworkOperator("ab123");
        assertNull(DeviceInfo.getMobileCountryCode(context));
    }

    @Test
    public void deviceNameAddsManufacturerOnce() {
        // The manufacturer is capitalized and put in front unless the model already starts with
        // it: "google" plus "Pixel 8" gives "Google Pixel 8", while "Samsung SM-A525F" is returned
        // unchanged.
        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("Pixel 8");
        assertEquals("Google Pixel 8", DeviceInfo.getDeviceName());
        ShadowBuild.setManufacturer("Samsung");
        ShadowBuild.setModel("Samsung SM-A525F");
        assertEquals("Samsung SM-A525F", DeviceInfo.getDeviceName());
    }
}
