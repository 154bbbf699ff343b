/*
 * Drives the dashboard's connect, disconnect and region-choosing flows under Robolectric against a
 * local ApiServer started for each test, and checks the commands and takes that server recorded,
 * the WireGuard tunnel state, the button text and the dialogs shown. setUp points the app's
 * preferences at that server and resets the static AppState flags; tearDown destroys the dashboard
 * built by launch and stops the server, so every test calls launch. The await helper polls by
 * advancing the paused main looper while server threads answer, and the point helper swaps in a
 * bare HttpServer when a test needs scripted replies.
 */
package com.minolix.lamp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.minolix.lamp.R;
import com.minolix.lamp.dialog.DisconnectDialog;
import com.minolix.lamp.dialog.GeneralDialog;
import com.minolix.lamp.dialog.RegionChooserDialog;
import com.minolix.lamp.helpers.AppState;
import com.minolix.lamp.helpers.LampPreferences;
import com.minolix.lamp.server.ApiServer;
import com.minolix.lamp.service.NotificationService;
import com.sun.net.httpserver.HttpServer;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.config.Config;

import de.blinkt.openvpn.LaunchVPN;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVpnService;

/** The connect flows from the dashboard against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private Context app;
    private ApiServer server;
    /**
     * Set by launch and replaced on each call; tearDown uses controller, so a test that never
     * launches has nothing to destroy.
     */
    private GhostMain main;
    private ActivityController<GhostMain> controller;

    @Before
    public void setUp() throws Exception {
        // Frames follow the clock, so the dashboard's endless circle animations let the looper settle.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        server = new ApiServer();
        server.start();
        // The ghost id and the "ghost_wire" port make a plain tap go the WireGuard way; tests that
        // want OpenVPN or no id overwrite them after this method.
        LampPreferences.setCurrentPoint(app, server.point());
        LampPreferences.setCheckUrl(app, server.checkUrl());
        LampPreferences.setGhostId(app, "ghost-test");
        LampPreferences.setGhostPort(app, "ghost_wire");
        // The allowed-country list that the region tests count on; the chooser shows germany, usa
        // and japan from it, plus Best and Random.
        LampPreferences.setExcepsString(app, "germany,usa,japan,france");
        // Settled as for a returning user who has already rated, so no rating prompt opens over
        // the dashboard.
        LampPreferences.setNotFirstTimeEver(app, true);
        LampPreferences.setVoted(app, true);
        // A null prepare result means VPN consent is already granted; consent tests set an Intent
        // here to force the permission screen.
        ShadowVpnService.setPrepareResult(null);
        // AppState fields are static and outlive a single test, so each is reset here rather than
        // relying on a fresh start.
        AppState.isPaused = false;
        AppState.isTrackingEnabled = false;
        AppState.isLoggingEnabled = false;
        AppState.isReady = false;
        AppState.appVersion = "";
        AppState.retryCount = 0;
        AppState.seenKeys.clear();
    }

    @After
    public void tearDown() {
        // a dashboard left running would still hear the engine's state reports
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The 30 s limit is wall-clock time, while each round moves the paused main looper's
        // virtual clock by 50 ms; a retry posted 1250 ms ahead therefore runs after 25 rounds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives the HTTP threads time to answer between rounds of virtual
            // time.
            Thread.sleep(5);
        }
    }

    private void launch() {
        // setup runs create, start, resume and makes the window visible.
        controller = Robolectric.buildActivity(GhostMain.class).setup();
        main = controller.get();
        // 500 ms of looper time lets the work the dashboard posts on startup run before the test
        // taps anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The same button connects when idle, cancels while connecting and opens the DisconnectDialog
     * when connected, as the tests below show.
     */
    private void tapConnect() {
        main.findViewById(R.id.dashboard_btn_connect).performClick();
    }

    private String buttonText() {
        // The label reports the state the tests wait on, such as Connect, Disconnect or Retry.
        return ((TextView) main.findViewById(R.id.dashboard_btn_connect)).getText().toString();
    }

    private List<String> commands() {
        List<String> types = new ArrayList<>();
        for (JSONObject command : server.commands()) {
            // optString yields an empty string for a command without a type, so such entries never
            // match a name.
            types.add(command.optString("command_type"));
        }
        return types;
    }

    /**
     * Returns the first attached fragment of the type, or null while none is shown; used with
     * await to wait for a dialog.
     */
    private <T extends Fragment> T dialog(Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private boolean failed() {
        // isPaused is true while an attempt runs, so this holds only once the attempt has ended
        // and the button offers Retry.
        return !AppState.isPaused && "Retry".equalsIgnoreCase(buttonText());
    }

    /** A plain-HTTP API point whose every call, once the gate is open, is counted and answered with body. */
    private HttpServer point(String body, CountDownLatch gate, AtomicInteger calls) throws IOException {
        // Port 0 binds any free port; the chosen one is read back when the preference is set.
        HttpServer point = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        point.createContext("/", ex -> {
            try {
                // Holds each request until the latch opens; a latch built with count 0 lets every
                // call through at once.
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Counted after the gate, so a test can wait for the first reply that was actually
            // sent.
            calls.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        point.start();
        // Points the app at this server instead of the ApiServer for the rest of the test; the
        // ApiServer keeps running until tearDown.
        LampPreferences.setCurrentPoint(app, "http://127.0.0.1:" + point.getAddress().getPort() + "/");
        return point;
    }

    /**
     * Connected means both that the server got an update command and that the button now offers
     * Disconnect.
     */
    private void connectWireGuard() throws Exception {
        tapConnect();
        await(() -> commands().contains("update"));
        await(() -> "Disconnect".equalsIgnoreCase(buttonText()));
    }

    @Test
    public void wireGuardConnectRegistersCreatesTunnelChecksAndReconfigures() throws Exception {
        launch();
        connectWireGuard();
        // The connect registered the device first: a token was stored and the server maps it to
        // the ghost id from setUp.
        assertFalse(LampPreferences.getAccessToken(app).isEmpty());
        assertEquals("ghost-test", server.device(LampPreferences.getAccessToken(app)).getString("ghost_id"));
        ObservableTunnel tunnel = main.tunnel;
        assertEquals("lamp", tunnel.getName());
        assertEquals(Tunnel.State.UP, tunnel.getState());
        // With no country chosen, the take asks for "optimized".
        assertEquals(server.takes().get(server.takes().size() - 1).getString("country"), "optimized");
        List<String> services = new ArrayList<>();
        // Drains every service start recorded for the application, so the NotificationService is
        // found wherever it sits in that order.
        for (Intent started; (started = shadowOf(main.getApplication()).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(NotificationService.class.getName()));

        // the next connect, with the probe first, reconfigures the same tunnel
        Config first = tunnel.getConfig();
        // The tunnel is brought down and the tracking flag cleared by hand, so the next tap is
        // taken as a new connect rather than a disconnect.
        tunnel.setStateAsync(Tunnel.State.DOWN);
        AppState.isTrackingEnabled = false;
        LampPreferences.setBeforeActMethod(app, true);
        int updates = server.commands().size();
        tapConnect();
        // Waiting for any command beyond the count taken before the tap marks the end of the
        // second connect.
        await(() -> server.commands().size() > updates);
        // The same tunnel object is kept while its configuration is replaced by a new one.
        assertSame(tunnel, main.tunnel);
        assertNotSame(first, tunnel.getConfig());
        assertEquals(Tunnel.State.UP, tunnel.getState());
    }

    @Test
    public void wireGuardConsentRefusedShowsPermissionDialog() throws Exception {
        Intent consent = new Intent("consent");
        // prepare now returns this intent, so the dashboard has to ask the user for consent.
        ShadowVpnService.setPrepareResult(consent);
        launch();
        tapConnect();
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertSame(consent, shadowOf(main).getNextStartedActivityForResult().intent);
        // Cancelling the consent screen must bring up the permission dialog and leave the
        // dashboard ready, not connecting.
        shadowOf(main).receiveResult(consent, Activity.RESULT_CANCELED, null);
        await(() -> dialog(GeneralDialog.class) != null);
        assertEquals("Connect", buttonText());
        assertFalse(AppState.isPaused);
    }

    @Test
    public void disconnectThroughDialogBringsTunnelDown() throws Exception {
        launch();
        connectWireGuard();
        tapConnect();
        await(() -> dialog(DisconnectDialog.class) != null);
        // The tap comes from the dialog's own view, as a user would make it.
        dialog(DisconnectDialog.class).getView().findViewById(R.id.disconnect_btn).performClick();
        await(() -> main.tunnel.getState() == Tunnel.State.DOWN);
        assertFalse(AppState.isTrackingEnabled);
        assertEquals("CONNECT", buttonText().toUpperCase());
    }

    @Test
    public void disconnectWithAdsShowsDialogAdThenInterstitial() throws Exception {
        LampPreferences.setAdsActive(app, true);
        launch();
        connectWireGuard();
        tapConnect();
        await(() -> dialog(DisconnectDialog.class) != null);
        View dialogView = dialog(DisconnectDialog.class).getView();
        assertFalse(((TextView) dialogView.findViewById(R.id.ad_headliner)).getText().toString().isEmpty());
        // The interstitial is private to GhostMain, so it is read by reflection to check it was
        // loaded before the disconnect.
        java.lang.reflect.Field field = GhostMain.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        com.google.android.gms.ads.InterstitialAd interstitial = (com.google.android.gms.ads.InterstitialAd) field.get(main);
        assertTrue(interstitial.isLoaded());
        dialogView.findViewById(R.id.disconnect_btn).performClick();
        await(() -> main.tunnel.getState() == Tunnel.State.DOWN);
        // After the disconnect it no longer reports loaded.
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void openVpnConnectLaunchesProfileAndReportsConnected() throws Exception {
        // An OpenVPN port makes the tap start LaunchVPN instead of bringing up a WireGuard tunnel.
        LampPreferences.setGhostPort(app, "ghost_oudp");
        launch();
        tapConnect();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent launchVpn = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchVPN.class.getName(), launchVpn.getComponent().getClassName());
        // Robolectric only records started activities, so LaunchVPN is built here for the connect
        // to go on.
        Robolectric.buildActivity(LaunchVPN.class, launchVpn).setup();
        await(() -> commands().contains("update"));
        assertTrue(AppState.isTrackingEnabled);
        await(() -> "Disconnect".equalsIgnoreCase(buttonText()));

        // refused consent: the permission dialog, and the attempt is reset
        AppState.isTrackingEnabled = false;
        // Consent is refused this time; LaunchVPN asks for it through its own start-for-result,
        // answered with cancel below.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        tapConnect();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        LaunchVPN refused = Robolectric.buildActivity(LaunchVPN.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        await(() -> dialog(GeneralDialog.class) != null);
        assertFalse(AppState.isPaused);
    }

    @Test
    public void cancelWhileConnectingReturnsToReady() throws Exception {
        launch();
        // The server is set to rate-limit, so the attempt stays unfinished while the second tap
        // lands.
        server.setRateLimit(0, 60000);
        tapConnect();
        assertTrue(AppState.isPaused);
        // A second tap during connecting cancels, and does so at once, with no looper time passed.
        tapConnect();
        assertFalse(AppState.isPaused);
        assertEquals("Connect", buttonText());
        // Three seconds of looper time let any retry already posted run; none may resume the
        // attempt or create a tunnel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(AppState.isPaused);
        assertEquals(null, main.tunnel);
    }

    @Test
    public void noNetworkShowsDialogWhoseButtonRetries() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the tap must stop before any take reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        tapConnect();
        await(() -> dialog(GeneralDialog.class) != null);
        assertTrue(server.takes().isEmpty());
        // The network is restored before the dialog's button retries, so that retry gets through.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog(GeneralDialog.class).getView().findViewById(R.id.dialog_button_solo).performClick();
        await(() -> !server.takes().isEmpty());
    }

    @Test
    public void regionPickListsAllowedCountriesAndConnects() throws Exception {
        launch();
        main.findViewById(R.id.dashboard_btn_locations).performClick();
        await(() -> dialog(RegionChooserDialog.class) != null);
        RegionChooserDialog chooser = dialog(RegionChooserDialog.class);
        RecyclerView list = chooser.getView().findViewById(R.id.locations_list_rv);
        // registered through me first (no token yet), then zone: Best, Random, germany, usa, japan
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertFalse(LampPreferences.getAccessToken(app).isEmpty());
        // A RecyclerView has no child views until measured and laid out; 720 by 1280 px leaves
        // room for all five rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Child 2 is the first country after Best and Random, germany here.
        list.getChildAt(2).performClick();
        assertEquals("germany", LampPreferences.getCurrentCountry(app));
        await(() -> !server.takes().isEmpty());
        assertEquals("germany", server.takes().get(server.takes().size() - 1).getString("country"));
        // The dashboard title shows the chosen country capitalized.
        assertEquals("Germany", ((TextView) main.findViewById(R.id.dashboard_location_title)).getText().toString());
    }

    @Test
    public void randomWithNoAllowedCountryKeepsTheChoice() throws Exception {
        // no OpenVPN server is in japan, so the list holds only Best and Random
        LampPreferences.setExcepsString(app, "japan");
        LampPreferences.setGhostPort(app, "ghost_oudp");
        launch();
        main.findViewById(R.id.dashboard_btn_locations).performClick();
        await(() -> dialog(RegionChooserDialog.class) != null);
        RecyclerView list = dialog(RegionChooserDialog.class).getView().findViewById(R.id.locations_list_rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        String chosen = LampPreferences.getCurrentCountry(app);
        // tapped on a thread of its own, so that a draw that never ends fails the test instead of hanging it
        Thread tap = new Thread(list.getChildAt(1)::callOnClick);
        // A daemon thread that stays stuck cannot keep the JVM from exiting after the test fails.
        tap.setDaemon(true);
        tap.start();
        tap.join(5000);
        // Still alive after 5 s means the tap never returned.
        assertFalse(tap.isAlive());
        // Random with no country to pick from leaves the stored choice as it was.
        assertEquals(chosen, LampPreferences.getCurrentCountry(app));
    }

    @Test
    public void regionChooserGivesUpOnErrorRepliesAndOutlivesItsClosing() throws Exception {
        launch();
        AtomicInteger calls = new AtomicInteger();
        // An open gate lets every call through, each answered with an error code.
        HttpServer point = point("{\"code\":500}", new CountDownLatch(0), calls);
        main.findViewById(R.id.dashboard_btn_locations).performClick();
        await(() -> dialog(RegionChooserDialog.class) != null);
        RegionChooserDialog chooser = dialog(RegionChooserDialog.class);
        // three rounds of three error replies, then it dismisses
        await(() -> !chooser.isAdded());
        // Three rounds of three calls make 9.
        assertEquals(9, calls.get());
        point.stop(0);

        // closed while its call runs: the reply comes to a dialog with no activity
        CountDownLatch gate = new CountDownLatch(1);
        AtomicInteger late = new AtomicInteger();
        // A closed gate keeps this reply back until the dialog is gone.
        point = point("{\"code\":200,\"result\":[\"germany\"]}", gate, late);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread after the dialog closes are collected instead of lost,
        // and checked after the block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            main.findViewById(R.id.dashboard_btn_locations).performClick();
            await(() -> dialog(RegionChooserDialog.class) != null);
            RegionChooserDialog closed = dialog(RegionChooserDialog.class);
            closed.dismiss();
            await(() -> !closed.isAdded());
            // The reply is released only once the dialog is no longer attached.
            gate.countDown();
            await(() -> late.get() == 1);
            // Half a second lets the dialog's handling of the late reply run, so any crash it
            // causes is caught.
            Thread.sleep(500);
        } finally {
            // Restoring the previous handler in finally keeps other tests from using this
            // collector.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            point.stop(0);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void regionChooserRetriesRateLimitThenGivesUp() throws Exception {
        launch();
        server.setRateLimit(0, 60000);
        main.findViewById(R.id.dashboard_btn_locations).performClick();
        await(() -> dialog(RegionChooserDialog.class) != null);
        RegionChooserDialog chooser = dialog(RegionChooserDialog.class);
        // uptimeMillis follows Robolectric's virtual clock, which await moves forward in 50 ms
        // steps.
        long start = android.os.SystemClock.uptimeMillis();
        await(() -> !chooser.isAdded());
        // four retries, 1.25 s apart, before the fifth 429 dismisses it
        assertTrue(android.os.SystemClock.uptimeMillis() - start >= 5000);
    }

    @Test
    public void serverRepliesDriveRetriesSwitchesAndFailures() throws Exception {
        // The probe-first path, which the blocked-server case below relies on.
        LampPreferences.setBeforeActMethod(app, true);
        launch();

        // 420: france has no WireGuard server, the country switches to optimized
        LampPreferences.setCurrentCountry(app, "france");
        connectWireGuard();
        // The server refused france, and the app switched the stored country and reported it with
        // a switched command.
        assertEquals("optimized", LampPreferences.getCurrentCountry(app));
        assertTrue(commands().contains("switched"));
        main.findViewById(R.id.dashboard_btn_connect).performClick();
        await(() -> dialog(DisconnectDialog.class) != null);
        dialog(DisconnectDialog.class).getView().findViewById(R.id.disconnect_btn).performClick();
        await(() -> "CONNECT".equalsIgnoreCase(buttonText()));

        // a server whose probe fails is blocked and another one is taken
        LampPreferences.setCurrentCountry(app, "usa");
        // Both usa servers are marked down, so each probe fails and the server is blocked.
        server.setStatus("us-1", "down");
        server.setStatus("us-2", "down");
        tapConnect();
        // 421 when both are blocked; three rounds of three, then error and the failure screen
        await(this::failed);
        await(() -> commands().contains("error"));
        // The last take is a retry whose blocked list holds both servers.
        JSONObject retry = server.takes().get(server.takes().size() - 1);
        assertEquals("retry", retry.getString("command_type"));
        assertTrue(retry.getString("blocked_list").contains("us-1"));
        assertTrue(retry.getString("blocked_list").contains("us-2"));
    }

    @Test
    public void refusedRegistrationOrUnreachableApiEndsInFailureScreen() throws Exception {
        // me answers code 400 to a device with no ghost id
        LampPreferences.setGhostId(app, "");
        launch();
        tapConnect();
        await(this::failed);
        // A refused registration ends the attempt before any take is asked for.
        assertTrue(server.takes().isEmpty());

        // nothing listens at the point: three rounds of three sends
        point("", new CountDownLatch(0), new AtomicInteger()).stop(0);
        tapConnect();
        // The attempt is marked as running right after the tap, before any send fails.
        assertTrue(AppState.isPaused);
        await(this::failed);
    }

    @Test
    public void fullServersAndRateLimitEndInFailureScreen() throws Exception {
        launch();
        LampPreferences.setCurrentCountry(app, "japan");
        server.setStatus("jp-1", "full");
        tapConnect();
        await(this::failed);
        // A full server answers every take; three rounds of three give 9.
        assertEquals(9, server.takes().size());

        // HTTP 429: retried every 1.25 s, the fifth gives up
        server.setStatus("jp-1", "up");
        server.setRateLimit(0, 60000);
        int before = server.takes().size();
        tapConnect();
        await(this::failed);
        // The rate-limited requests add no takes to the server's record.
        assertEquals(before, server.takes().size());
    }
}
