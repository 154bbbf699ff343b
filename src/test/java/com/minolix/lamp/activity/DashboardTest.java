/*
 * Checks the app's screens other than connecting, under Robolectric and with no API server
 * running: splash routing to onboarding and then to the dashboard, the settings protocol choice,
 * the help badge, the drawer entries, the rating prompt's timing and the native ad slot. Started
 * activities are only recorded, so tests read them back in order with nextStarted and build the
 * next screen themselves. dashboard() builds a GhostMain and keeps its controller in a static
 * list, which closeDashboards empties after each test by destroying every entry. setUp resets VPN
 * consent and the static AppState flags.
 */
package com.minolix.lamp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.minolix.lamp.R;
import com.minolix.lamp.helpers.AppState;
import com.minolix.lamp.helpers.AppUtils;
import com.minolix.lamp.helpers.LampPreferences;
import com.minolix.lamp.views.rating.RatingDialog;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.config.Config;
import com.wireguard.crypto.KeyPair;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private Application app;
    /**
     * Static, so it outlives the test instance; emptied after each test.
     */
    private static final java.util.List<ActivityController<GhostMain>> dashboards = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        // A null prepare result means VPN consent counts as granted.
        ShadowVpnService.setPrepareResult(null);
        app = RuntimeEnvironment.getApplication();
        // AppState fields are static and kept between tests, so they are reset each time.
        AppState.isEnabledByDefault = true;
        AppState.isTrackingEnabled = false;
        AppState.isReady = false;
    }

    private static void idle(long ms) {
        // Moves the paused main looper's virtual clock forward and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns, so tests read started activities one by one in
        // launch order.
        return shadowOf(app).getNextStartedActivity();
    }

    @After
    public void closeDashboards() {
        // a dashboard left running would still hear the engine's state reports
        for (ActivityController<GhostMain> controller : dashboards) {
            controller.pause().stop().destroy();
        }
        dashboards.clear();
    }

    private static ActivityController<GhostMain> dashboard() {
        ActivityController<GhostMain> controller = Robolectric.buildActivity(GhostMain.class).setup();
        dashboards.add(controller);
        // 500 ms lets the dashboard's startup work, such as the rating or ad checks, run before
        // assertions.
        idle(500);
        return controller;
    }

    private static RatingDialog ratingDialog(GhostMain main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RatingDialog) {
                return (RatingDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void launchOpensOnboardingOnceThenDashboard() {
        // A preset point must survive the splash screen unchanged.
        LampPreferences.setCurrentPoint(app, "http://127.0.0.1:9/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(StepsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("http://127.0.0.1:9/", LampPreferences.getCurrentPoint(app));
        // A first launch also writes defaults: germany allowed, WireGuard chosen, a ghost id
        // beginning with "ghost".
        assertTrue(AppUtils.isInList("germany", app));
        assertTrue(AppUtils.isGhostWire(app));
        assertTrue(LampPreferences.getGhostId(app).startsWith("ghost"));

        Robolectric.buildActivity(StepsActivity.class).setup().get().findViewById(R.id.start_button).performClick();
        // lets the debounced Start button take clicks again
        idle(0);
        assertFalse(LampPreferences.isFirstTimeLaunch(app));
        assertEquals(GhostMain.class.getName(), nextStarted().getComponent().getClassName());

        // A second launch skips onboarding and goes straight to the dashboard.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(GhostMain.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsWriteProtocolAndLeavingWireGuardDisconnects() throws Exception {
        String text = "[Interface]\nPrivateKey = " + new KeyPair().getPrivateKey().toBase64() + "\nAddress = 10.0.0.2/32\n";
        Config config = Config.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        // A real tunnel is made and brought up, so leaving WireGuard has something to bring down.
        ObservableTunnel tunnel = com.wireguard.android.Application.getTunnelManager().create("lamp", config).toCompletableFuture().join();
        tunnel.setStateAsync(Tunnel.State.UP).toCompletableFuture().join();
        LampPreferences.setGhostPort(app, "ghost_wire");
        LampPreferences.setGhostPortAuto(app, "ghost_wire");
        AppState.isTrackingEnabled = true;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Picking OpenVPN UDP while WireGuard is up writes the port, turns automatic off and
        // disconnects at once.
        settings.findViewById(R.id.oudp_radiobtn).performClick();
        assertEquals("ghost_oudp", LampPreferences.getGhostPort(app));
        assertFalse(LampPreferences.isProtocolAutomatic(app));
        assertEquals(Tunnel.State.DOWN, tunnel.getState());
        assertEquals("Your current VPN Connection is disconnected.", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.otcp_radiobtn).performClick();
        assertEquals("ghost_otcp", LampPreferences.getGhostPort(app));
        // Automatic restores the port stored as the automatic one, "ghost_wire"; the toast now
        // only warns of a disconnect.
        settings.findViewById(R.id.auto_radiobtn).performClick();
        assertTrue(LampPreferences.isProtocolAutomatic(app));
        assertEquals("ghost_wire", LampPreferences.getGhostPort(app));
        assertEquals("Your current VPN Connection will be disconnected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpBadgeHidesOnceHelpWasSeen() {
        ActivityController<GhostMain> controller = dashboard();
        View badge = controller.get().findViewById(R.id.red_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        controller.get().findViewById(R.id.help_ic).performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening HelpActivity marks help as seen; the pause and resume make the dashboard read
        // that again.
        Robolectric.buildActivity(HelpActivity.class).setup();
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void drawerItemsStartTheirIntents() {
        GhostMain main = dashboard().get();
        android.view.Menu menu = ((NavigationView) main.findViewById(R.id.nv)).getMenu();

        menu.performIdentifierAction(R.id.settings, 0);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.performIdentifierAction(R.id.about, 0);
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.performIdentifierAction(R.id.privacy_policy, 0);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        menu.performIdentifierAction(R.id.share, 0);
        // Share and support are sent through a chooser, so the real intent is read from its
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        menu.performIdentifierAction(R.id.support, 0);
        Intent support = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", support.getData().getScheme());
        assertTrue(support.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.1.27"));
        menu.performIdentifierAction(R.id.rate, 0);
        assertTrue(nextStarted().getData().toString().contains("id=com.minolix.lamp"));
        // Opening the store page also counts as having voted.
        assertTrue(LampPreferences.isVoted(app));
    }

    @Test
    public void ratingPromptFollowsItsRules() {
        GhostMain first = dashboard().get();
        assertNull(ratingDialog(first));
        // The first dashboard never prompts, but marks that the app has now been opened once.
        assertTrue(LampPreferences.isNotFirstTimeEver(app));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A not-interested answer 9 days back still holds the prompt back; at 11 days it shows
        // again.
        LampPreferences.setNotInterestedDate(app, format.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(9))));
        assertNull(ratingDialog(dashboard().get()));

        LampPreferences.setNotInterestedDate(app, format.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(11))));
        GhostMain main = dashboard().get();
        RatingDialog dialog = ratingDialog(main);
        assertNotNull(dialog);
        ViewGroup stars = dialog.getView().findViewById(R.id.layout_rating_stars);
        // Child 4 is the fifth star; after 1.5 s of looper time the vote is stored, the store page
        // opened and the dialog closed.
        stars.getChildAt(4).performClick();
        idle(1500);
        assertTrue(LampPreferences.isVoted(app));
        assertTrue(nextStarted().getData().toString().contains("id=com.minolix.lamp"));
        assertFalse(dialog.isAdded());

        AppState.isEnabledByDefault = true;
        // Once voted, no later dashboard prompts.
        assertNull(ratingDialog(dashboard().get()));
    }

    @Test
    public void activeAdsShowNativeAdOnDashboard() {
        LampPreferences.setAdsActive(app, true);
        FrameLayout slot = dashboard().get().findViewById(R.id.fl_adplaceholder);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // With ads active the slot is visible and holds one ad view with a headline filled in.
        assertEquals(1, slot.getChildCount());
        TextView headline = slot.findViewById(R.id.ad_headline);
        assertFalse(headline.getText().toString().isEmpty());
    }
}
