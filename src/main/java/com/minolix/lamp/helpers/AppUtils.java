/*
 * Groups static helpers for app metadata, exclusion-list checks, network state, locale, country
 * lookups and OkHttp client construction. The client factories read three LampPreferences flags
 * (cert, npool, http1) to choose cipher suites, connection pooling and protocols, and three of
 * them first compare a caller key with AppState.targetKey, returning null on a mismatch. Exclusion
 * checks read a comma-separated string from LampPreferences. The country helpers are plain switch
 * lookups with no shared state.
 */
package com.minolix.lamp.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import app.core.data.model.location.CountryItem;

import com.minolix.lamp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.CipherSuite;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

public class AppUtils {
    /**
     * Looks up this package's own ApplicationInfo and returns its display label. If the lookup
     * throws NameNotFoundException, the exception is swallowed, applicationInfo stays null and the
     * method returns "Unknown".
     */
    public static String getAppLabel(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                context.getApplicationInfo().packageName, 0
            );
        } catch (PackageManager.NameNotFoundException e) {
        }

        String label = (applicationInfo != null)
            ? (String) packageManager.getApplicationLabel(applicationInfo)
            : "Unknown";

        return label;
    }

    /**
     * Returns true only when the value is not exactly "optimized" (case-sensitive) and is also
     * absent from the list checked by isInList. For example, with a stored list of "alpha,beta",
     * "gamma" gives true, while "Beta" gives false. The argument must be non-null, since equals is
     * called on it.
     */
    public static boolean isNotOptimized(String optimized, Context context) {
        boolean condition1 = !optimized.equals("optimized");
        if (condition1 && !isInList(optimized, context)) {
            return true;
        }
        return false;
    }


    /**
     * Splits the stored comma-separated string and tests whether the lowercased search text equals
     * one entry exactly. Entries are neither trimmed nor lowercased, so the list "alpha, Beta"
     * matches "alpha" but not "beta", because the second stored entry is " Beta". A null
     * textToSearch throws.
     */
    public static boolean isInList(String textToSearch, Context context) {
        String csvData = LampPreferences.getExcepsString(context.getApplicationContext());
        String[] items = csvData.split(",");
        return java.util.Arrays.asList(items).contains(textToSearch.toLowerCase());
    }

    /**
     * Builds a client only when logKey equals AppState.targetKey, otherwise returns null;
     * targetKey must be non-null or equals throws. The timeout is given in seconds and converted
     * to milliseconds for connect and read, so 10 gives 10000 ms. Values above 2147483 overflow
     * the int product.
     */
    public static OkHttpClient createClientWithTimeout(String logKey, int timeout, Context context) {
        int timeoutMs = timeout * 1000;
        if (AppState.targetKey.equals(logKey)) {
            ConnectionSpec spec;
            List<ConnectionSpec> specList = new ArrayList<>();

            // When the cert preference is set, the base spec is copied with CipherSuite.TLS_AES_128_GCM_SHA256 appended if it
            // is missing. Otherwise the base spec is used unchanged.
            if (LampPreferences.isCertValue(context.getApplicationContext())) {
                List<CipherSuite> existingTlsVersions = ConnectionSpec.MODERN_TLS.cipherSuites();
                boolean containsTlsV13 = existingTlsVersions.contains(CipherSuite.TLS_AES_128_GCM_SHA256);

                // The list returned by cipherSuites() is never modified in place; a copy is
                // extended instead. When the suite is already present, the resulting spec has the
                // same suites as MODERN_TLS.
                if (!containsTlsV13) {
                    List<CipherSuite> updatedTlsVersions = new ArrayList<>(existingTlsVersions);
                    updatedTlsVersions.add(CipherSuite.TLS_AES_128_GCM_SHA256);
                    existingTlsVersions = updatedTlsVersions;
                }

                // Starting the builder from MODERN_TLS keeps its TLS versions and other settings,
                // so only the cipher suite list is replaced.
                ConnectionSpec.Builder builder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
                builder.cipherSuites(existingTlsVersions.toArray(new CipherSuite[0]));
                spec = builder.build();
            } else {
                spec = ConnectionSpec.MODERN_TLS;
            }

            // The adjusted spec is listed before CLEARTEXT, so it is offered first.
            specList.add(spec);
            specList.add(ConnectionSpec.CLEARTEXT);

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            clientBuilder.connectionSpecs(specList);
            clientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            // With retryOnConnectionFailure, OkHttp may quietly retry a request after certain
            // connection failures, so callers see fewer transient errors but can wait longer than
            // one timeout.
            clientBuilder.retryOnConnectionFailure(true);
            clientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);

            // With the npool flag set, the pool keeps zero idle connections, so no connection is
            // held for reuse after a call. The keep-alive argument is the timeout number itself,
            // read as nanoseconds.
            if (LampPreferences.isNpoolValue(context.getApplicationContext())) {
                ConnectionPool pool = new ConnectionPool(0, timeout, TimeUnit.NANOSECONDS);
                clientBuilder.connectionPool(pool);
            }

            // The http1 flag restricts the client to HTTP/1.1, so HTTP/2 is not negotiated;
            // without the flag, OkHttp's default protocol list applies.
            if (LampPreferences.isHttp1Value(context.getApplicationContext())) {
                List<Protocol> protocols = Collections.singletonList(Protocol.HTTP_1_1);
                clientBuilder.protocols(protocols);
            }
            // Each call builds a new OkHttpClient with its own pool and dispatcher, so callers
            // that want connection reuse must keep the returned instance.
            return clientBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Uses the same key check, timeout conversion and preference-driven options as
     * createClientWithTimeout. For example, timeout 20 with npool off and http1 on yields 20000 ms
     * timeouts, OkHttp's default pool and HTTP/1.1 only. Returns null when logKey differs from
     * AppState.targetKey, which must be non-null.
     */
    public static OkHttpClient createSecondaryClientWithTimeout(String logKey, int timeout, Context context) {
        int timeoutMs = timeout * 1000;
        if (AppState.targetKey.equals(logKey)) {
            ConnectionSpec spec;
            List<ConnectionSpec> specList = new ArrayList<>();

            // Mirrors the cert branch of createClientWithTimeout, so a change to one should be
            // matched in the other to keep both clients offering the same suites.
            if (LampPreferences.isCertValue(context.getApplicationContext())) {
                List<CipherSuite> existingTlsVersions = ConnectionSpec.MODERN_TLS.cipherSuites();
                boolean containsTlsV13 = existingTlsVersions.contains(CipherSuite.TLS_AES_128_GCM_SHA256);

                if (!containsTlsV13) {
                    List<CipherSuite> updatedTlsVersions = new ArrayList<>(existingTlsVersions);
                    updatedTlsVersions.add(CipherSuite.TLS_AES_128_GCM_SHA256);
                    existingTlsVersions = updatedTlsVersions;
                }

                ConnectionSpec.Builder builder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
                builder.cipherSuites(existingTlsVersions.toArray(new CipherSuite[0]));
                spec = builder.build();
            } else {
                spec = ConnectionSpec.MODERN_TLS;
            }

            // Listing both specs keeps plain http URLs usable alongside TLS connections for this
            // client.
            specList.add(spec);
            specList.add(ConnectionSpec.CLEARTEXT);

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            clientBuilder.connectionSpecs(specList);
            clientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            clientBuilder.retryOnConnectionFailure(true);
            clientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);

            // Pool and protocol flags are re-read from preferences on each call, so a client
            // reflects the flags at the moment it is built, not later changes.
            if (LampPreferences.isNpoolValue(context.getApplicationContext())) {
                ConnectionPool pool = new ConnectionPool(0, timeout, TimeUnit.NANOSECONDS);
                clientBuilder.connectionPool(pool);
            }

            if (LampPreferences.isHttp1Value(context.getApplicationContext())) {
                List<Protocol> protocols = Collections.singletonList(Protocol.HTTP_1_1);
                clientBuilder.protocols(protocols);
            }
            return clientBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Uses fixed values regardless of preferences: an 8000 ms timeout, the TLS_AES_128_GCM_SHA256-extended spec as
     * the only spec, a pool with the same constructor arguments as in createDefaultClient, and
     * HTTP/1.1 only. Returns null when logKey does not match targetKey.
     */
    public static OkHttpClient createShortTimeoutClient(String logKey, Context context) {
        // Requires a non-null AppState.targetKey. Unlike the other factories, this one ignores the
        // cert, npool and http1 preferences.
        if (AppState.targetKey.equals(logKey)) {
            Interceptor headerInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws java.io.IOException {
                    Request request = chain.request();
                    Request.Builder newRequest = request.newBuilder();
                    newRequest.header("Cache-Control", "no-cache");
                    return chain.proceed(newRequest.build());
                }
            };
            ConnectionSpec spec;
            // The suite list is copied and extended without any preference check, so this client's
            // only spec always includes TLS_AES_128_GCM_SHA256.
            List<CipherSuite> existingTlsVersions = ConnectionSpec.MODERN_TLS.cipherSuites();
            boolean containsTlsV13 = existingTlsVersions.contains(CipherSuite.TLS_AES_128_GCM_SHA256);

            if (!containsTlsV13) {
                List<CipherSuite> updatedTlsVersions = new ArrayList<>(existingTlsVersions);
                updatedTlsVersions.add(CipherSuite.TLS_AES_128_GCM_SHA256);
                existingTlsVersions = updatedTlsVersions;
            }

            ConnectionSpec.Builder builder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
            builder.cipherSuites(existingTlsVersions.toArray(new CipherSuite[0]));
            spec = builder.build();

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            // Only the adjusted spec is given here; CLEARTEXT is not added, unlike in the two
            // factories above.
            clientBuilder.connectionSpecs(Collections.singletonList(spec));
            // Fixed 8000 ms connect and read timeouts make this client give up sooner than
            // createDefaultClient with its 15000 ms.
            clientBuilder.connectTimeout(8000L, TimeUnit.MILLISECONDS);
            clientBuilder.retryOnConnectionFailure(true);
            clientBuilder.readTimeout(8000L, TimeUnit.MILLISECONDS);

            // Zero idle connections means no connection outlives a call for reuse.
            ConnectionPool pool = new ConnectionPool(0, 5L, TimeUnit.NANOSECONDS);
            clientBuilder.connectionPool(pool);

            // HTTP/1.1 is forced here regardless of the http1 preference.
            List<Protocol> protocols = Collections.singletonList(Protocol.HTTP_1_1);
            clientBuilder.protocols(protocols);

            return clientBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Decodes standard Base64 (Base64.DEFAULT tolerates line breaks) and builds a String with the
     * platform default charset. Malformed input makes Base64.decode throw
     * IllegalArgumentException, and null input also throws.
     */
    public static String decodeBase64(String base64) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        return new String(data);
    }

    /**
     * Reads the stored port setting and returns true only for the exact value "ghost_wire"; null
     * or any other value returns false.
     */
    public static boolean isGhostWire(Context context) {
        String logKey = LampPreferences.getGhostPort(context);
        if (logKey != null && logKey.equals("ghost_wire")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the legacy NetworkInfo API. It returns false when there is no active network, or when
     * one exists but is not connected, for example while it is still connecting.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * A missing code counts as true: null or "" returns before the switch. Otherwise the code is
     * lowercased and matched against a fixed set of two-letter codes that includes "gb". For
     * example, "DE" becomes "de" and gives true, while "us" gives false.
     */
    public static boolean isEuCountry(String iso_code) {
        boolean euFlag = false;

        if (iso_code == null || iso_code.equals("")) {
            return true;
        }

        switch (iso_code.toLowerCase()) {
            case "at":
            case "be":
            case "bg":
            case "hr":
            case "cy":
            case "cz":
            case "dk":
            case "ee":
            case "fi":
            case "fr":
            case "de":
            case "gr":
            case "hu":
            case "ie":
            case "it":
            case "lv":
            case "lt":
            case "lu":
            case "mt":
            case "nl":
            case "pl":
            case "pt":
            case "ro":
            case "sk":
            case "si":
            case "es":
            case "se":
            case "gb":
                euFlag = true;
                break;
            default:
                euFlag = false;
                break;
        }

        return euFlag;
    }

    /**
     * Builds a client with no key check, so it never returns null. Connect and read timeouts are
     * fixed at 15000 ms, while pool, cipher suites and protocols follow the same three preference
     * flags as the other factories; the write timeout keeps OkHttp's default.
     */
    public static OkHttpClient createDefaultClient(Context context) {
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws java.io.IOException {
                Request request = chain.request();
                Request.Builder newRequest = request.newBuilder();
                newRequest.header("Cache-Control", "no-cache");
                return chain.proceed(newRequest.build());
            }
        };

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
        // Pool arguments here are fixed at 0 idle connections and a 5 ns keep-alive, not derived
        // from a timeout.
        if (LampPreferences.isNpoolValue(context.getApplicationContext())) {
            ConnectionPool pool = new ConnectionPool(0, 5L, TimeUnit.NANOSECONDS);
            clientBuilder.connectionPool(pool);
        }

        // With the cert flag, the extended spec replaces OkHttp's default spec list entirely, so
        // this client stops permitting plain-HTTP URLs. Without the flag, the default specs stay
        // in effect.
        if (LampPreferences.isCertValue(context.getApplicationContext())) {

            List<CipherSuite> existingTlsVersions = ConnectionSpec.MODERN_TLS.cipherSuites();
            boolean containsTlsV13 = existingTlsVersions.contains(CipherSuite.TLS_AES_128_GCM_SHA256);

            if (!containsTlsV13) {
                List<CipherSuite> updatedTlsVersions = new ArrayList<>(existingTlsVersions);
                updatedTlsVersions.add(CipherSuite.TLS_AES_128_GCM_SHA256);
                existingTlsVersions = updatedTlsVersions;
            }

            ConnectionSpec.Builder builder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
            builder.cipherSuites(existingTlsVersions.toArray(new CipherSuite[0]));
            ConnectionSpec spec = builder.build();

            clientBuilder.connectionSpecs(Collections.singletonList(spec));
        }

        if (LampPreferences.isHttp1Value(context.getApplicationContext())) {
            List<Protocol> protocols = Collections.singletonList(Protocol.HTTP_1_1);
            clientBuilder.protocols(protocols);
        }

        return clientBuilder.build();
    }

    /**
     * On API 24 and newer, the first entry of the configuration's locale list is the primary
     * locale; older releases only expose the single deprecated config.locale field.
     */
    public static Locale getLocale(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        Configuration config = context.getResources().getConfiguration();
        if (sdkInt >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        } else {
            return config.locale;
        }
    }

    /**
     * Maps a lowercase key to a CountryItem holding the key, a display name and a flag drawable.
     * Keys are mostly full names such as "germany", with "usa" and "gb" as short forms. Matching
     * is exact and case-sensitive, an unknown key returns null, and a null key throws because a
     * String switch calls hashCode.
     */
    public static CountryItem getCountryFlag(String iso) {
        CountryItem flag;
        switch (iso) {
            case "usa":
                flag = new CountryItem("usa", "United States", R.drawable.ic_flags_us);
                break;
            case "gb":
                flag = new CountryItem("gb", "Great Britain", R.drawable.ic_flags_gb);
                break;
            case "ireland":
                flag = new CountryItem("ireland", "Ireland", R.drawable.ic_flags_ie);
                break;
            case "france":
                flag = new CountryItem("france", "France", R.drawable.ic_flags_fr);
                break;
            case "finland":
                flag = new CountryItem("finland", "Finland", R.drawable.ic_flags_fi);
                break;
            case "germany":
                flag = new CountryItem("germany", "Germany", R.drawable.ic_flags_de);
                break;
            case "singapore":
                flag = new CountryItem("singapore", "Singapore", R.drawable.ic_flags_sg);
                break;
            case "india":
                flag = new CountryItem("india", "India", R.drawable.ic_flags_in);
                break;
            case "japan":
                flag = new CountryItem("japan", "Japan", R.drawable.ic_flags_jp);
                break;
            case "southern_korea":
                flag = new CountryItem("southern_korea", "Souhtern Korea", R.drawable.ic_flag_sk);
                break;
            case "australia":
                flag = new CountryItem("australia", "Australia", R.drawable.ic_flags_au);
                break;
            case "canada":
                flag = new CountryItem("canada", "Canada", R.drawable.ic_flags_ca);
                break;
            case "argentina":
                flag = new CountryItem("argentina", "Argentina", R.drawable.ic_flags_ar);
                break;
            case "brazil":
                flag = new CountryItem("brazil", "Brazil", R.drawable.ic_flags_br);
                break;
            case "switzerland":
                flag = new CountryItem("switzerland", "Switzerland", R.drawable.ic_flags_ch);
                break;
            case "czech":
                flag = new CountryItem("czech", "Czech", R.drawable.ic_flags_cz);
                break;
            case "denmark":
                flag = new CountryItem("denmark", "Denmark", R.drawable.ic_flags_dk);
                break;
            case "spain":
                flag = new CountryItem("spain", "Spain", R.drawable.ic_flags_es);
                break;
            case "hong_kong":
                flag = new CountryItem("hong_kong", "Hong Kong", R.drawable.ic_flags_hk);
                break;
            case "indonesia":
                flag = new CountryItem("indonesia", "Indonesia", R.drawable.ic_flags_id);
                break;
            case "italy":
                flag = new CountryItem("italy", "Italy", R.drawable.ic_flags_it);
                break;
            case "mexico":
                flag = new CountryItem("mexico", "Mexico", R.drawable.ic_flags_mx);
                break;
            case "netherlands":
                flag = new CountryItem("netherlands", "Netherlands", R.drawable.ic_flags_nl);
                break;
            case "norway":
                flag = new CountryItem("norway", "Norway", R.drawable.ic_flags_no);
                break;
            case "romania":
                flag = new CountryItem("romania", "Romania", R.drawable.ic_flags_ro);
                break;
            case "russia":
                flag = new CountryItem("russia", "Russia", R.drawable.ic_flags_ru);
                break;
            case "sweden":
                flag = new CountryItem("sweden", "Sweden", R.drawable.ic_flags_se);
                break;
            case "turkey":
                flag = new CountryItem("turkey", "Turkey", R.drawable.ic_flags_tr);
                break;
            case "ukraine":
                flag = new CountryItem("ukraine", "Ukraine", R.drawable.ic_flags_ua);
                break;
            case "south_africa":
                flag = new CountryItem("south_africa", "South Africa", R.drawable.ic_flags_za);
                break;
            case "poland":
                flag = new CountryItem("poland", "Poland", R.drawable.ic_flags_pl);
                break;
            case "malaysia":
                flag = new CountryItem("malaysia", "Malaysia", R.drawable.ic_flags_my);
                break;
            case "estonia":
                flag = new CountryItem("estonia", "Estonia", R.drawable.ic_flags_ee);
                break;
            case "vietnam":
                flag = new CountryItem("vietnam", "Vietnam", R.drawable.ic_flags_vn);
                break;
            case "lithuania":
                flag = new CountryItem("lithuania", "Lithuania", R.drawable.ic_flags_lt);
                break;
            case "latvia":
                flag = new CountryItem("latvia", "Latvia", R.drawable.ic_flags_lv);
                break;
            case "belgium":
                flag = new CountryItem("belgium", "Belgium", R.drawable.ic_flags_be);
                break;
            case "austria":
                flag = new CountryItem("austria", "Austria", R.drawable.ic_flags_at);
                break;
            case "hungary":
                flag = new CountryItem("hungary", "Hungary", R.drawable.ic_flags_hu);
                break;
            case "greece":
                flag = new CountryItem("greece", "Greece", R.drawable.ic_flags_gr);
                break;
            case "croatia":
                flag = new CountryItem("croatia", "Croatia", R.drawable.ic_flags_hr);
                break;
            case "iceland":
                flag = new CountryItem("iceland", "Iceland", R.drawable.ic_flags_is);
                break;
            case "bulgaria":
                flag = new CountryItem("bulgaria", "Bulgaria", R.drawable.ic_flags_bg);
                break;
            case "thailand":
                flag = new CountryItem("thailand", "Thailand", R.drawable.ic_flags_th);
                break;
            case "tunisia":
                flag = new CountryItem("tunisia", "Tunisia", R.drawable.ic_flags_tn);
                break;
            case "morocco":
                flag = new CountryItem("morocco", "Morocco", R.drawable.ic_flags_ma);
                break;
            case "egypt":
                flag = new CountryItem("egypt", "Egypt", R.drawable.ic_flags_eg);
                break;
            case "libya":
                flag = new CountryItem("libya", "Libya", R.drawable.ic_flags_ly);
                break;
            case "belarus":
                flag = new CountryItem("belarus", "Belarus", R.drawable.ic_flags_by);
                break;
            case "portugal":
                flag = new CountryItem("portugal", "Portugal", R.drawable.ic_flags_pt);
                break;
            case "luxembourg":
                flag = new CountryItem("luxembourg", "Luxembourg", R.drawable.ic_flags_lu);
                break;
            case "monaco":
                flag = new CountryItem("monaco", "Monaco", R.drawable.ic_flags_mc);
                break;
            case "cuba":
                flag = new CountryItem("cuba", "Cuba", R.drawable.ic_flags_cu);
                break;
            case "panama":
                flag = new CountryItem("panama", "Panama", R.drawable.ic_flags_pa);
                break;
            case "ecuador":
                flag = new CountryItem("ecuador", "Ecuador", R.drawable.ic_flags_ec);
                break;
            case "colombia":
                flag = new CountryItem("colombia", "Colombia", R.drawable.ic_flags_co);
                break;
            case "uruguay":
                flag = new CountryItem("uruguay", "Uruguay", R.drawable.ic_flags_uy);
                break;
            case "paraguay":
                flag = new CountryItem("paraguay", "Paraguay", R.drawable.ic_flags_py);
                break;
            case "el_salvador":
                flag = new CountryItem("el_salvador", "El Salvador", R.drawable.ic_flags_sv);
                break;
            case "chile":
                flag = new CountryItem("chile", "Chile", R.drawable.ic_flags_cl);
                break;
            case "bolivia":
                flag = new CountryItem("bolivia", "Bolivia", R.drawable.ic_flags_bo);
                break;
            case "venezuela":
                flag = new CountryItem("venezuela", "Venezuela", R.drawable.ic_flags_ve);
                break;
            case "new_zealand":
                flag = new CountryItem("new_zealand", "New Zealand", R.drawable.ic_flags_nz);
                break;
            case "wales":
                flag = new CountryItem("wales", "Wales", R.drawable.ic_flags_wls);
                break;
            case "scotland":
                flag = new CountryItem("scotland", "Scotland", R.drawable.ic_flags_sct);
                break;
            // Callers must handle null here; for example, "Germany" with a capital G lands in this
            // branch.
            default:
                flag = null;
                break;
        }
        return flag;
    }
}
