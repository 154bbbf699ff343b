/*
 * Runs the main dashboard screen. A tap asks a backend "take" endpoint for a server, then builds a
 * WireGuard tunnel or imports an OpenVPN profile, chosen by AppUtils.isGhostWire. Each attempt is
 * tagged with AppState.targetKey: async callbacks capture that key as oldKey and stop once it no
 * longer matches, so swapping the key cancels every pending step of an attempt. Instance retry
 * counters and AppState flags (isPaused while connecting, isTrackingEnabled once connected,
 * isLoggingEnabled after a failed round) decide what updateUi draws. The same activity hosts the
 * navigation drawer, native and interstitial ads, the rating prompt and OpenVPN status callbacks.
 */
package com.minolix.lamp.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minolix.lamp.R;
import com.minolix.lamp.dialog.DisconnectDialog;
import com.minolix.lamp.dialog.GeneralDialog;
import com.minolix.lamp.dialog.RegionChooserDialog;
import com.minolix.lamp.helpers.AppState;
import com.minolix.lamp.helpers.AppUtils;
import com.minolix.lamp.helpers.DeviceInfo;
import com.minolix.lamp.helpers.LampPreferences;
import com.minolix.lamp.service.NotificationService;
import com.minolix.lamp.views.rating.RatingDialog;
import com.minolix.lamp.views.rating.TipToast;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.wireguard.android.Application;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.config.Config;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import vpn.client.ui.anim.CircleAnimator;
import vpn.client.ui.anim.SimpleAnimationListener;
import app.core.data.model.location.CountryItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The dialog interfaces route button callbacks back here. The VpnStatus interfaces feed OpenVPN
 * connection levels into updateState; they are registered in onResume and removed in onStop, so
 * status changes while stopped are not seen.
 */
public class GhostMain extends AppCompatActivity implements RegionChooserDialog.RegionSelectListener, GeneralDialog.ActionListener, GeneralDialog.ClueListener, DisconnectDialog.DisconnectListener, RatingDialog.RatingDialogListener, VpnStatus.ByteCountListener, VpnStatus.StateListener {

    /**
     * Counts consecutive transport failures of the take request. The third one resets it and hands
     * over to handleTokenFail. Any response that reaches handleResponse resets it and
     * tokenFailCount to 0.
     */
    int sendFailCount = 0;
    /**
     * Counts rounds of three take transport failures; it is reset by a take or me response or when
     * it reaches 3.
     */
    int tokenFailCount = 0;
    /**
     * Counts consecutive transport failures of the "me" token request; the third one moves to
     * retryWgConfig.
     */
    int meFailCount = 0;
    /**
     * Counts rounds of three "me" failures; the third round shows the failure screen.
     */
    int wgFailCount = 0;
    /**
     * Counts take responses with code 421 in a row; reset by a 200 or by each handleConnectError
     * round.
     */
    int retry421Count = 0;
    /**
     * Shared by the 421 and 430 retry paths: each round of three server-side refusals adds one,
     * and the third round ends the attempt.
     */
    int serverFailCount = 0;
    /**
     * Counts take responses with code 430, reset the same way as retry421Count but by
     * retryConnect.
     */
    int retry430Count = 0;
    /**
     * Counts HTTP 429 replies whose body could not be parsed; reset by a 200 result, a transport
     * failure, resetConnection and showConnectFailed.
     */
    int rateLimitCount = 0;

    /**
     * Media type for every JSON POST body sent here (take, me and the fire-and-forget commands).
     */
    public final static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Log tag reused from the WireGuard library's tunnel list fragment, used by the tunnel
     * creation and toggle logs.
     */
    private static final String TAG = "WireGuard/" + com.wireguard.android.fragment.TunnelListFragment.class.getSimpleName();

    /**
     * One Fade transition shared by showDialogText and hideDialogText, so the hint text fades both
     * in and out.
     */
    private static TransitionSet transitionSet;
    /**
     * Status messages picked at random on retry requests; Math.random() * 3 truncated gives an
     * index of 0, 1 or 2.
     */
    private static int[] statusStrings = new int[] { R.string.label_a1, R.string.label_a2, R.string.label_a3 };

    /**
     * Starts NotificationService in the foreground with an "inputExtra" text. It uses the
     * application context so it can be called without an activity; here only onConnected calls it,
     * and only on the WireGuard path.
     */
    public static void startNotificationService() {
        Intent serviceIntent = new Intent(Application.get().getApplicationContext(), NotificationService.class);
        serviceIntent.putExtra("inputExtra", "Tap to disconnect");
        ContextCompat.startForegroundService(Application.get().getApplicationContext(), serviceIntent);
    }

    /**
     * Stops the same service through the application context.
     */
    public static void stopNotificationService() {
        Intent serviceIntent = new Intent(Application.get().getApplicationContext(), NotificationService.class);
        Application.get().stopService(serviceIntent);
    }

    static {
        androidx.transition.Fade transition = new androidx.transition.Fade();

        transitionSet = new TransitionSet();
        transitionSet.addTransition(transition);
    }

    FrameLayout helpBtn;
    private LinearLayout locationsButton;

    /**
     * Posts to the main looper from any thread: used for delayed 429 retries, the tunnel poll and
     * the delayed UI refresh in onResume.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries only the pending hideDialogText runnable, so showDialogText can cancel it without
     * touching other posted work.
     */
    private Handler dialogHandler = new Handler(); // To manage handlers for dialog text updates
    /**
     * Delays the rating dialog by 300 ms.
     */
    private Handler ratingHandler = new Handler();
    /**
     * Countdown for the post-connection check started by startConnectTimer. Every path that ends
     * or restarts an attempt cancels it so a stale onFinish cannot call onFailure.
     */
    CountDownTimer timer = null;

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.sh_dialog_text)
    TextView dialogText;

    @BindView(R.id.circle_normal)
    View circleTop;

    @BindView(R.id.circle_status)
    View circleStatus;

    @BindView(R.id.circle_connecting)
    View circleMiddle;

    @BindView(R.id.sh_character)
    AppCompatImageView characterImage;

    @BindView(R.id.dashboard_btn_location_flag)
    AppCompatImageView locationIcon;

    @BindView(R.id.dashboard_btn_location_text)
    TextView locationTitle;

    @BindView(R.id.iv_menu)
    AppCompatImageView badgeIv;

    IOpenVPNServiceInternal vpnService;

    /**
     * Binding to OpenVPNService is made in onResume and released in onPause. vpnService stays null
     * until the binding connects, and stopVpn does nothing while it is null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    /**
     * Animators for the two decorative circles. The show* methods use mode 0 for ready, 1 for
     * connected, 2 for connecting and 3 for error, and start the middle circle 200 ms after the
     * top one.
     */
    CircleAnimator topCircleAnim;

    CircleAnimator middleCircleAnim;

    private TextView connectButton;

    /**
     * Hold the tunnel and target state while the system VPN permission screen is open;
     * onActivityResult consumes them and sets both back to null.
     */
    private ObservableTunnel pendingTunnel;
    private Boolean pendingUp;

    /**
     * Default client created in onCreate and swapped in several retry paths. resetConnection
     * evicts its idle connections. sendTakeRequest and the other requests build their own clients
     * through AppUtils.
     */
    OkHttpClient httpClient;
    /**
     * The WireGuard tunnel named "lamp". onTunnelsLoaded finds an existing one and onTunnelCreated
     * stores a new one; it stays null until either has run.
     */
    ObservableTunnel tunnel;

    private InterstitialAd interstitialAd;

    @BindView(R.id.fl_adplaceholder)
    FrameLayout adFrameLayout;

    public RatingDialog ratingDialog;

    /**
     * pollState reposts this runnable every second for as long as the tunnel reports up.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollState();
        }
    };

    /**
     * Verifies a freshly raised WireGuard tunnel. It sends a GET to the configured check URL and
     * starts a countdown; the response marks the attempt as seen, and the timer turns that into
     * success (onUpdateNeeded) or, at expiry, failure (onFailure). Example: a timer timeout
     * preference of 5 gives 5000 ms with a tick every 100 ms, so success is noticed within about
     * 100 ms of the response arriving.
     */
    public void startConnectTimer(final String oldKey) {
        if (!AppState.targetKey.equals(oldKey)) {
            return;
        }
        // Captures the attempt number at send time. onFailure increments retryCount, so a late
        // response from an earlier try records an older number that the timer no longer looks for.
        // Example: the response for "0" arrives after a failure moved retryCount to 1; seenKeys
        // gets "0" but the timer checks "1".
        final String attempt = String.valueOf(AppState.retryCount);
        // The first value is the request timeout handed to AppUtils; the second is in seconds and
        // is scaled to milliseconds for the countdown.
        int timeout = LampPreferences.getAfterCheckTimeout(this.getApplicationContext());
        int timerTimeout = LampPreferences.getAfterCheckTimerTimeout(this.getApplicationContext()) * 1000;

        OkHttpClient httpClient = AppUtils.createClientWithTimeout(oldKey, timeout, this.getApplicationContext());
        httpClient.dispatcher().cancelAll();
        String url = LampPreferences.getCheckUrl(this.getApplicationContext());
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                // Records only while an attempt is still connecting; after a reset, failure screen
                // or success isPaused is false and a late response is ignored.
                if (AppState.isPaused) {
                    AppState.seenKeys.add(attempt);
                }
            }
        });

        timer = new CountDownTimer(timerTimeout, 100) {
            // On expiry with no matching entry in seenKeys, the attempt counts as failed and
            // onFailure blocks this server and asks for another.
            public void onFinish() {
                if (!AppState.targetKey.equals(oldKey)) {
                    return;
                }

                String currentAttempt = String.valueOf(AppState.retryCount);
                if (AppState.seenKeys.contains(currentAttempt)) {
                    onUpdateNeeded(oldKey);
                } else {
                    onFailure(oldKey);
                }
            }

            // Polls every 100 ms so success does not wait for the full timeout. onUpdateNeeded
            // cancels the timer, so it runs at most once per matching tick.
            public void onTick(long millisUntilFinished) {
                if (!AppState.targetKey.equals(oldKey)) {
                    // A changed key means the attempt was reset elsewhere, so the timer stops
                    // itself instead of running to onFinish.
                    timer.cancel();
                    return;
                }
                String currentAttempt = String.valueOf(AppState.retryCount);
                if (AppState.seenKeys.contains(currentAttempt)) {
                    onUpdateNeeded(oldKey);
                }
            }
        };
        // Checked again because the key may have changed while the request was being set up.
        if (AppState.targetKey.equals(oldKey)) {
            timer.start();
        }
    }

    /**
     * Shows a hint for 2.5 s. Removing the pending hide first lets each new message get its full
     * time even if the previous one was about to fade out. The fade in runs only when the text was
     * hidden, so replacing visible text just swaps it.
     */
    public void showDialogText(int dialogTextId) {
        dialogHandler.removeCallbacks(hideDialogText);
        dialogText.setText(dialogTextId);

        if (dialogText.getVisibility() == View.GONE) {
            TransitionManager.beginDelayedTransition(container, transitionSet);
            dialogText.setVisibility(View.VISIBLE);
        }

        dialogHandler.postDelayed(hideDialogText, 2500);
    }

    /**
     * Builds the rating dialog with its title, description, image and the neutral and single
     * button labels. The delayed post keeps it off the layout pass of onCreate. The dialog is
     * stored in ratingDialog so the rating callbacks below can dismiss it.
     */
    public void showRatingDialog(Context context, final FragmentManager fragmentManager) {
        ratingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RatingDialog.Builder builder = new RatingDialog.Builder();
                builder.setCancelable(true);
                builder.setTitle("Rate Us");
                builder.setDesc("Please support us by a 5 star");
                builder.setDrawable(R.drawable.svg_rating);
                builder.setNeutralTitle("Remember Later");
                builder.setSingleTitle("Don't Show Anymore");
                ratingDialog = builder.build();

                ratingDialog.show(fragmentManager, null);
            }
        }, 300);
    }

    /**
     * Kept so onClueClick can dismiss the dialog whose clue it receives.
     */
    GeneralDialog networkDialog = null;
    GeneralDialog permissionDialog = null;


    /**
     * Runs later from dialogHandler, so it checks the view again and fades it out only if it is
     * still visible.
     */
    private Runnable hideDialogText = () -> {
        if (dialogText != null && dialogText.getVisibility() == View.VISIBLE) {
            TransitionManager.beginDelayedTransition(container, transitionSet);
            dialogText.setVisibility(View.GONE);
        }
    };

    /**
     * Tears down the active connection after the user confirms disconnecting. It clears the
     * connected, failed and connecting flags and the check state, then brings the WireGuard tunnel
     * down or stops OpenVPN. updateUi with the current key then finds all flags false and draws
     * the tap-to-connect state.
     */
    private void markConnected() {
        AppState.isTrackingEnabled = false;
        if (timer != null) {
           timer.cancel();
        }

        AppState.isLoggingEnabled = false;
        if (AppState.seenKeys != null) {
            AppState.seenKeys.clear();
        }
        AppState.isPaused = false;
        AppState.retryCount = 0;
        // On the WireGuard path this assumes tunnel is set, which holds once onConnectClick has
        // seen it up.
        if (AppUtils.isGhostWire(this.getApplicationContext())) {
            tunnel.setStateAsync(ObservableTunnel.State.DOWN);
        } else {
            stopVpn();
        }
        connectButton.setEnabled(true);
        locationsButton.setEnabled(true);
        connectButton.setText("CONNECT");
        runOnUiThread(() -> {
            updateUi(AppState.targetKey);
        });
    }

    /**
     * Shrinks the status ring to its centre over 300 ms. It returns early while an animation runs
     * or when the ring is not visible, so repeated calls from the state methods have no effect.
     */
    private void hideCircleStatus() {
        if (circleStatus.getAnimation() != null || circleStatus.getVisibility() != View.VISIBLE) {
            return;
        }

        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        scale.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the layout stable and is the exact state
                // showCircleStatus requires before it will animate.
                GhostMain.this.circleStatus.setVisibility(View.INVISIBLE);
                GhostMain.this.circleStatus.clearAnimation();
            }
        });
        circleStatus.startAnimation(scale);
    }

    /**
     * Grows the status ring from its centre with the error or connected background. It only starts
     * from INVISIBLE with no running animation, mirroring hideCircleStatus.
     */
    private void showCircleStatus(boolean isError) {
        if (circleStatus.getAnimation() != null || circleStatus.getVisibility() != View.INVISIBLE) {
            return;
        }

        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        scale.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The background is set when the animation starts, so the ring never appears with
                // the previous state's colour.
                GhostMain.this.circleStatus.setBackground(ContextCompat.getDrawable(GhostMain.this, isError ? R.drawable.connect_circle_bottom_error : R.drawable.connect_circle_bottom_connected));
                GhostMain.this.circleStatus.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GhostMain.this.circleStatus.clearAnimation();
            }
        });
        circleStatus.startAnimation(scale);
    }

    /**
     * Cancels the current attempt. It brings down the tunnel or stops OpenVPN, clears flags,
     * counters, the blocked list and the timer, then replaces targetKey with a new UUID. Every
     * callback still holding the old key fails its key check and stops.
     */
    private void resetConnection() {
        if (AppUtils.isGhostWire(this.getApplicationContext())) {
            if (tunnel != null) {
                boolean checked = tunnel.getState() == ObservableTunnel.State.UP;
                if (checked) {
                    tunnel.setStateAsync(ObservableTunnel.State.DOWN);
                }
            }
        } else {
            stopVpn();
        }

        AppState.isLoggingEnabled = false;
        rateLimitCount = 0;
        // Closes idle pooled connections of the default client so the next attempt does not reuse
        // a socket from the cancelled one.
        httpClient.connectionPool().evictAll();
        AppState.isPaused = false;
        // An empty blocked list makes buildRequestJson send a "first" request next time.
        AppState.appVersion = "";
        if (AppState.seenKeys != null) {
            AppState.seenKeys.clear();
        }
        AppState.retryCount = 0;
        if (timer != null) {
            timer.cancel();
        }
        // The old key is captured before the swap; passing it to updateUi makes the key check
        // fail, which draws the tap-to-connect state.
        String oldKey = AppState.targetKey;
        AppState.targetKey = UUID.randomUUID().toString();
        runOnUiThread(() -> {
            updateUi(oldKey);
        });
        connectButton.setText("Connect");
        connectButton.setEnabled(true);
        locationsButton.setEnabled(true);
        AppState.isPaused = false;
    }

    /**
     * Asks the WireGuard tunnel manager for its tunnel list and passes the result to
     * MainResultConsumer with this activity.
     */
    private void subscribeResults() {
        Application.getTunnelManager().getTunnels().thenAccept(new MainResultConsumer(this));
    }

    private void bindViews() {
        connectButton = (TextView) findViewById(R.id.dashboard_btn_connect);
        locationsButton = (LinearLayout) findViewById(R.id.dashboard_btn_locations);
    }

    /**
     * Shows the menu badge until the help section has been marked as checked in the preferences.
     */
    private void updateBadge() {
        badgeIv.setVisibility(LampPreferences.isCheckedHelpSection(getApplicationContext()) ? View.GONE : View.VISIBLE);
    }


    private UnifiedNativeAd preloadedAd;

    /**
     * Loads a native ad for the disconnect dialog ahead of time. The ad unit id is stored
     * base64-encoded in the preferences and decoded here. The loaded ad is kept in preloadedAd,
     * which onConnectClick passes to DisconnectDialog; AppState.isDebugMode is set true whether
     * the load succeeds or fails.
     */
    private void preloadNativeAd() {
        final String secondNatId = AppUtils.decodeBase64(LampPreferences.getSecondNat(getApplicationContext()));

        AdLoader.Builder builder = new AdLoader.Builder(this, secondNatId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                preloadedAd = ad;

                AppState.isDebugMode = true;

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AppState.isDebugMode = true;
            }
        }).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Creates the interstitial and its listener only once, then requests a fresh ad on every call.
     * onDisconnectRequested shows it only if it has finished loading.
     */
    private void loadInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            final String interstitialId = AppUtils.decodeBase64(LampPreferences.getSecondInt(getApplicationContext()));
            interstitialAd.setAdUnitId(interstitialId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void a() {
                }

                @Override
                public void d() {
                }

            });
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private UnifiedNativeAd displayedAd;

    /**
     * Loads a native ad for the dashboard placeholder. Each new ad destroys the previously shown
     * one before replacing it, so only one displayed ad is held at a time.
     */
    private void loadAndShowNativeAd() {
        final String firstNatId = AppUtils.decodeBase64(LampPreferences.getFirstNat(getApplicationContext()));

        AdLoader.Builder builder = new AdLoader.Builder(this, firstNatId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                if (displayedAd != null) {
                    displayedAd.destroy();
                }

                displayedAd = ad;

                // The placeholder is looked up again before use, then emptied, so repeated loads
                // replace the ad instead of stacking views.
                adFrameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                bindNativeAd(ad, adView);
                adFrameLayout.removeAllViews();
                adFrameLayout.addView(adView);
            }
        });
        // Video ads in the native format start muted.
        VideoOptions nativeAdOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOption = new NativeAdOptions.Builder().setVideoOptions(nativeAdOptions).build();
        builder.withNativeAdOptions(adOption);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Registers the asset views on the ad view first, fills them from the ad, then attaches the ad
     * so the SDK can track the registered views.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getCallToAction() == null) {
            // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            String callToAction = nativeAd.getCallToAction();
            // Multi-word labels are shown one word per line
            if (callToAction.indexOf(" ") != -1) {
                // Every space is replaced, so "Learn more now" becomes three lines.
                callToAction = callToAction.replace(" ", "\n");
            }
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(callToAction);
        }

        if (nativeAd.getIcon() == null) {
            // GONE removes the icon's space when the ad has none, unlike the call to action above.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
        nativeAd.k();
    }

    /**
     * Sets up the dashboard. ButterKnife must bind before the CircleAnimators are created because
     * they wrap bound views, and bindViews must run before setListeners because the listeners
     * attach to the buttons it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        // Clears AppState.isFirstRun once this screen has been created.
        AppState.isFirstRun = false;

        topCircleAnim = new CircleAnimator(circleTop);
        middleCircleAnim = new CircleAnimator(circleMiddle);

        drawerLayout = (DrawerLayout) findViewById(R.id.dashboard_drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nv);
        // A null tint list keeps each menu icon's own colours.
        navigationView.setItemIconTintList(null);
        navigationView.getMenu();
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        Intent mailClient;
                        Intent chooser;
                        // Each item closes the drawer first. Settings and about open activities
                        // with a slide transition; the policy and social items open a browser;
                        // rate marks the user as voted and opens the store listing; share sends
                        // text with the store link through a chooser; contact and support open a
                        // mail chooser.
                        switch (menuItem.getItemId()) {
                            case R.id.settings:
                                drawerLayout.closeDrawer(Gravity.START);
                                Intent activityChange = new Intent(GhostMain.this, SettingsActivity.class);
                                startActivity(activityChange);
                                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                                break;
                            case R.id.privacy_policy:
                                drawerLayout.closeDrawer(Gravity.START);
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/privacy-policies.html"));
                                startActivity(browserIntent);
                                break;
                            case R.id.telegram:
                                drawerLayout.closeDrawer(Gravity.START);
                                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleChannel"));
                                startActivity(browserIntent);
                                break;
                            case R.id.twitter:
                                drawerLayout.closeDrawer(Gravity.START);
                                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleAccount"));
                                startActivity(browserIntent);
                                break;
                            case R.id.instagram:
                                drawerLayout.closeDrawer(Gravity.START);
                                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example.account/"));
                                startActivity(browserIntent);
                                break;
                            case R.id.facebook:
                                drawerLayout.closeDrawer(Gravity.START);
                                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));
                                startActivity(browserIntent);
                                break;
                            case R.id.about:
                                drawerLayout.closeDrawer(Gravity.START);
                                activityChange = new Intent(GhostMain.this, AboutUsActivity.class);
                                startActivity(activityChange);
                                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                                break;
                            case R.id.rate:
                                drawerLayout.closeDrawer(Gravity.START);
                                // Marking as voted here stops the rating prompt on later launches,
                                // as in onRatingDone.
                                AppState.isEnabledByDefault = false;
                                LampPreferences.setVoted(getApplicationContext(), true);
                                TipToast.openPlayStore(GhostMain.this, "");
                                break;
                            case R.id.share:
                                drawerLayout.closeDrawer(Gravity.START);
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_lamp));
                                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_lamp) + "\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                                Intent shareIntent = Intent.createChooser(sendIntent, getResources().getString(R.string.share_lamp_title));
                                startActivity(shareIntent);
                                break;
                            case R.id.contact:
                                drawerLayout.closeDrawer(Gravity.START);
                                mailClient = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@app.example", null));
                                mailClient.putExtra(Intent.EXTRA_SUBJECT, "Contact From App : ");
                                chooser = Intent.createChooser(mailClient, "Contact with Lamp VPN");
                                startActivity(chooser);
                                break;
                            case R.id.support:
                                drawerLayout.closeDrawer(Gravity.START);
                                mailClient = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@app.example", null));

                                // Support mails carry carrier, language, network type, app
                                // version, SDK level and device model, placed under many blank
                                // lines so the user writes above the marked block.
                                String carrierName = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
                                String carrier = "Carrier: " + carrierName + "\n";
                                String language = "Language: " + AppUtils.getLocale(getApplicationContext()).getLanguage() + "\n";
                                String networkType = "Network Type: " + DeviceInfo.getNetworkType(getApplicationContext()) + "\n";
                                String appVersion = "App Version: " + "1.1.27" + "\n";
                                String androidVersion = "OS: " + Build.VERSION.SDK_INT + "\n";
                                String deviceInfo = "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n";

                                mailClient.putExtra(Intent.EXTRA_SUBJECT, "Support From App : ");
                                mailClient.putExtra(Intent.EXTRA_TEXT, "\n" +
                                            "\n" +
                                            "\n" +
                                            "\n" +
                                            "\n" +
                                            "\n" +
                                            "\n" +
                                            "\n" +
                                            "\n" +
                                            "\n" +
                                            "\n" +
                                            "--- Don't edit anyrhing below ---" + "\n" +
                                            carrier +
                                            language +
                                            networkType +
                                            appVersion +
                                            androidVersion +
                                            deviceInfo +
                                            "--- Don't edit anyrhing above ---");
                                chooser = Intent.createChooser(mailClient, "Get Help From Lamp Support Team");
                                startActivity(chooser);
                                break;
                        }
                        return true;
                    }
                });

        bindViews();

        setListeners();

            // The character image is a second connect button with the same handler as
            // connectButton.
            characterImage.setOnClickListener(v -> {
                    runOnUiThread(this::onConnectClick);
            });

        // A fresh key per creation means no callback from an earlier instance matches.
        AppState.targetKey = (UUID.randomUUID()).toString();
        httpClient = AppUtils.createDefaultClient(this.getApplicationContext());
        // The stored flag is true only from the second creation on. On the first creation the else
        // branch sets it, so the rating prompt can first appear on a later creation.
        boolean isFirstTime = LampPreferences.isNotFirstTimeEver(getApplicationContext());
        boolean isVoted = LampPreferences.isVoted(getApplicationContext());

        // The prompt also needs the user not to have voted and AppState.isEnabledByDefault to be
        // true; every rating button except onPrimaryClick and onNeutralClick sets that false.
        if (isFirstTime && !isVoted && AppState.isEnabledByDefault) {
            String notInterestedDate = LampPreferences.getNotInterestedDate(getApplicationContext());
            boolean openRatingDialog = true;

            // The saved date comes from onPrimaryClick or onNeutralClick in the same pattern. The
            // day difference is truncated, so the prompt returns only after ten whole days: 9 days
            // 23 hours gives 9 and stays hidden, while 10 days exactly shows it.
            if (!notInterestedDate.equals("")) {
                Date currentDate = Calendar.getInstance().getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = null;
                try {
                    startDate = formatter.parse(notInterestedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                long diff = currentDate.getTime() - startDate.getTime();
                long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                openRatingDialog = diffDays >= 10;
            }

            if (openRatingDialog) {
                showRatingDialog(this, getSupportFragmentManager());
                // Because the flag lives in AppState, later creations in the same process skip the
                // prompt.
                AppState.isEnabledByDefault = false;
            }

        } else {
            if (!LampPreferences.isNotFirstTimeEver(getApplicationContext())) {
                LampPreferences.setNotFirstTimeEver(getApplicationContext(), true);
            }
        }

        boolean isAdsActive = LampPreferences.isAdsActive(getApplicationContext());
        boolean dontSecondInt = LampPreferences.isDontSecondInt(getApplicationContext());

        // The interstitial is prepared only when ads are on, the second interstitial is not
        // switched off, and no loaded ad is already waiting.
        if (isAdsActive && !dontSecondInt && (interstitialAd == null || !interstitialAd.isLoaded())) {
            loadInterstitial();
        }
    }

    /**
     * Wires the connect button, the region chooser and the help screen.
     */
    private void setListeners() {
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GhostMain.this.onConnectClick();
            }
        });
        // The region chooser reports its choice back through onRegionSelected.
        locationsButton.setOnClickListener(view -> RegionChooserDialog.newInstance().show(getSupportFragmentManager(), RegionChooserDialog.TAG));
        helpBtn.setOnClickListener(view -> {
            startActivity(new Intent(this, HelpActivity.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
    }

    /**
     * One entry for every connect tap. While connecting, a tap cancels through resetConnection.
     * When connected (WireGuard tunnel UP, or isTrackingEnabled on the OpenVPN path) it asks for
     * confirmation in DisconnectDialog. Otherwise it starts an attempt with the current key.
     */
    private void onConnectClick() {
        if (AppState.isPaused) {
            resetConnection();
        } else {
            String oldKey = AppState.targetKey;
            boolean showPopup = false;
            if (AppUtils.isGhostWire(this.getApplicationContext())) {
                if (tunnel != null) {
                    boolean checked = tunnel.getState() == ObservableTunnel.State.UP;
                    if (checked) {
                        showPopup = true;
                    }
                }
            } else {
                if (AppState.isTrackingEnabled) {
                    showPopup = true;
                }
            }
            if (showPopup) {
                DisconnectDialog.newInstance(preloadedAd).show(getSupportFragmentManager(), DisconnectDialog.TAG);
            } else {
                connect(oldKey);
            }
        }
    }

    /**
     * Confirmation from DisconnectDialog: tear down first, then show a loaded interstitial under
     * the same ad conditions as in onCreate.
     */
    @Override
    public void onDisconnectRequested() {
        markConnected();

        boolean isAdsActive = LampPreferences.isAdsActive(getApplicationContext());
        boolean dontSecondInt = LampPreferences.isDontSecondInt(getApplicationContext());

        if (isAdsActive && !dontSecondInt && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Preloads the next native ad when the disconnect dialog reports it is ready.
     */
    @Override
    public void onAdReady() {
        preloadNativeAd();
    }

    /**
     * Draws the idle state: the highlighted connect button, no status ring, the ready image and
     * the circles in mode 0.
     */
    public void showReadyState(boolean animate, boolean noAnim) {
        setButtonState(R.string.dashboard_btn_connect, true);
        hideCircleStatus();

        setCharacterImage(R.drawable.sh_ready);

        if (topCircleAnim != null && middleCircleAnim != null) {
            topCircleAnim.setMode(0);
            middleCircleAnim.setMode(0);
            topCircleAnim.start();
            middleCircleAnim.startDelayed(200);
        }
    }

    /**
     * Draws the connecting state with a gray cancel label, since a tap during isPaused cancels.
     */
    public void showConnectingState(boolean isLoggingEnabled) {
        setButtonState(R.string.dashboard_btn_cancel, false);

        hideCircleStatus();

        setCharacterImage(R.drawable.sh_connecting);

        if (topCircleAnim != null && middleCircleAnim != null) {
            topCircleAnim.setMode(2);
            middleCircleAnim.setMode(2);
            topCircleAnim.start();
            middleCircleAnim.startDelayed(200);
        }
    }

    /**
     * Same visuals as connecting; updateUi uses it whenever isPaused is set.
     */
    public void showCancelState() {
        showConnectingState(false);
    }

    /**
     * Draws the connected state: a gray disconnect label, the green status ring and circles in
     * mode 1.
     */
    public void showConnectedState(boolean isLoggingEnabled) {
        setButtonState(R.string.dashboard_btn_disconnect, false);
        showCircleStatus(false);

        setCharacterImage(R.drawable.sh_connected);

        if (topCircleAnim != null && middleCircleAnim != null) {
            topCircleAnim.setMode(1);
            middleCircleAnim.setMode(1);
            topCircleAnim.start();
            middleCircleAnim.startDelayed(200);
        }
    }

    /**
     * Adds the tap-to-connect hint only when not connected, then draws the ready state.
     */
    private void showTapToConnect() {
        if (!AppState.isTrackingEnabled) {
            showDialogText(R.string.tap_to_connect);
        }

        showReadyState(false,false);
    }

    /**
     * A pos above 1 picks the second error image; the only caller here passes 0, giving the first.
     */
    public void showErrorState(int pos, boolean noAnim) {

        setButtonState(R.string.dashboard_btn_retry, false);
        showCircleStatus(true);
        setCharacterImage(pos > 1 ? R.drawable.sh_error2 : R.drawable.sh_error1);

        if (topCircleAnim != null && middleCircleAnim != null) {
            topCircleAnim.setMode(3);
            middleCircleAnim.setMode(3);
            topCircleAnim.start();
            middleCircleAnim.startDelayed(200);
        }
    }

    private void setCharacterImage(int resId) {
        characterImage.setImageDrawable(ContextCompat.getDrawable(this, resId));
    }

    /**
     * Only showReadyState passes true, which gives the purple background and yellow text; every
     * other state uses gray for both.
     */
    public void setButtonState(int stringResId, boolean isConnecting) {
        Drawable bg_drawable = ContextCompat.getDrawable(this, isConnecting ? R.drawable.bg_button_connect_purple : R.drawable.bg_button_connect_gray);
        int textColor = ContextCompat.getColor(this, isConnecting ? R.color.btn_do_color_yellow : R.color.circle_one_gray );

        connectButton.setBackground(bg_drawable);
        connectButton.setTextColor(textColor);
        connectButton.setText(stringResId);
    }




    /**
     * Toggles the drawer from the left edge.
     */
    public void launchMenuActivity(View view) {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * On success, stores the tunnel and raises it only if the attempt is still current. A creation
     * error is only logged, so the attempt then stays in its connecting state.
     */
    private void onTunnelCreated(ObservableTunnel tunnel, Throwable throwable, String oldKey) {
        if (throwable == null) {
            this.tunnel = tunnel;

            String message = getString(R.string.tunnel_create_success, this.tunnel.getName());
            Log.d(TAG, message);
            if (AppState.targetKey.equals(oldKey)) {
                toggleTunnel(true, oldKey);
            }
        } else {
            String message = getString(R.string.tunnel_create_error, com.wireguard.android.util.ErrorMessages.get(throwable));
            Log.e(TAG, message, throwable);
        }
    }

    // Every connection attempt is tagged with AppState.targetKey; work for an outdated key is dropped.
    private void connect(String oldKey) {
        if (!AppState.targetKey.equals(oldKey)) {
            return;
        }

        if (AppUtils.isNetworkConnected((Application)getApplication())) {

            AppState.isLoggingEnabled = false;
            // The connect button stays enabled so a second tap can cancel; the location button is
            // disabled so the country cannot change mid-attempt.
            connectButton.setEnabled(true);
            connectButton.setText("Cancel");
            locationsButton.setEnabled(false);

            if (AppState.targetKey.equals(oldKey)) {
                AppState.isPaused = true;
                runOnUiThread(() -> {
                    updateUi(oldKey);
                });
            }

            // A null body means building the JSON threw, and then nothing is sent.
            String encode = buildRequestJson();
            if (encode != null && !encode.equals("")) {
                sendTakeRequest(encode, oldKey);
            }
        } else {
            runOnUiThread(() -> {
                showNetworkError();
            });
        }
    }

    /**
     * Builds the take body. With an empty blocked list it sends command "first". Once onFailure
     * has recorded servers it sends "retry" with those names in blocked_list, e.g. "s1,s2" after
     * two failed servers, and also shows a random status hint. Any exception returns null.
     */
    private String buildRequestJson() {
        try {
            if (AppState.appVersion == null || AppState.appVersion.equals("")) {
                JSONObject json = new JSONObject();
                String token = LampPreferences.getAccessToken(getApplicationContext());
                String desiredCountry = LampPreferences.getCurrentCountry(getApplicationContext());
                String desiredProtocol = LampPreferences.getGhostPort(getApplicationContext());
                json.put("desired_protocol", desiredProtocol);
                json.put("access_token", token);
                json.put("command_type", "first");
                json.put("country", desiredCountry);
                return json.toString();
            } else {
                runOnUiThread(() -> {
                    showDialogText(statusStrings[(int) (Math.random() * statusStrings.length)]);
                });
                JSONObject json = new JSONObject();
                String token = LampPreferences.getAccessToken(getApplicationContext());
                String desiredCountry = LampPreferences.getCurrentCountry(getApplicationContext());
                json.put("access_token", token);
                json.put("command_type", "retry");
                String desiredProtocol = LampPreferences.getGhostPort(getApplicationContext());
                json.put("desired_protocol", desiredProtocol);
                json.put("country", desiredCountry);
                json.put("blocked_list", AppState.appVersion);
                return json.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Posts the take request to the stored point with "take" appended, so the stored value works
     * as a URL prefix. Each call builds its own short-timeout client. Transport failures retry
     * immediately; responses go to handleResponse only while the key is still current.
     */
    private void sendTakeRequest(final String encode, final String oldKey) {
        OkHttpClient httpClient = AppUtils.createShortTimeoutClient(oldKey, this.getApplicationContext());
        httpClient.dispatcher().cancelAll();
        RequestBody body = RequestBody.create(JSON_TYPE, encode);

        String url = LampPreferences.getCurrentPoint(getApplicationContext());
        Request.Builder builder = new Request.Builder();
        builder.url(url+"take");
        builder.post(body);
        Request request = builder.build();

        if (AppState.targetKey.equals(oldKey)) {
            httpClient.dispatcher().cancelAll();
            httpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if (AppState.targetKey.equals(oldKey)) {
                        // A transport failure interrupts any 429 sequence, so the rate-limit count
                        // starts over.
                        rateLimitCount = 0;
                        sendFailCount += 1;
                        // Example: two failures resend at once; the third resets the count and
                        // starts a handleTokenFail round, which refreshes the client and sends
                        // again.
                        if (sendFailCount >= 3) {
                            sendFailCount = 0;
                            handleTokenFail(encode, oldKey);
                        } else {
                            sendTakeRequest(encode, oldKey);
                        }
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (AppState.targetKey.equals(oldKey)) {
                        sendFailCount = 0;
                        tokenFailCount = 0;
                        handleResponse(response, encode, oldKey);
                    }
                }
            });
        }
    }

    /**
     * Interprets the take reply by the "code" field in the JSON body, not the HTTP status. A 200
     * carries server details for the chosen protocol. Other body codes go to handleErrorCode. A
     * body that cannot be parsed lands in the catch, where HTTP 429 is retried.
     */
    private void handleResponse(Response response, final String encode, final String oldKey) {
        int code = response.code();
        try {
            String resp_str = response.body().string();
            JSONObject respJSONObject = new JSONObject(resp_str);
            int respCode = respJSONObject.getInt("code");
            if (respCode == 200) {
                final String result = respJSONObject.getString("result");

                // serverName becomes AppState.appKey, the name onFailure adds to the blocked list
                // and sendCommand reports; endpoint has the form host:port.
                String serverName = respJSONObject.getJSONObject("result").getString("serverName");
                String endpoint = respJSONObject.getJSONObject("result").getString("endpoint");

                if (AppUtils.isGhostWire(this.getApplicationContext())) {

                    String publicKey = respJSONObject.getJSONObject("result").getString("publicKey");
                    String privateKey = respJSONObject.getJSONObject("result").getString("privateKey");
                    String address = respJSONObject.getJSONObject("result").getString("address");
                    String dns = respJSONObject.getJSONObject("result").getString("dns");
                    String serverApiPort = respJSONObject.getJSONObject("result").getString("serverApiPort");

                    retry421Count = 0;
                    retry430Count = 0;
                    serverFailCount = 0;
                    rateLimitCount = 0;
                    // Keeps only the host: an endpoint of host:51820 gives host, used for the
                    // probe URL and as constant_ip in commands.
                    AppState.deviceId = endpoint.split(":")[0];
                    AppState.appKey = serverName;

                    if (!AppState.targetKey.equals(oldKey)) {
                        return;
                    }

                    // With the preference set, the server's API port is probed before the tunnel
                    // is built and the timer check is skipped later; without it the tunnel is
                    // built at once and verified through startConnectTimer.
                    if (LampPreferences.isBeforeActMethod(getApplicationContext())) {
                        probeServer(oldKey, AppState.deviceId, address, privateKey, dns, endpoint, publicKey, serverApiPort);
                    } else {
                        createTunnel(oldKey, address, privateKey, dns, endpoint, publicKey);
                    }
                } else {

                    final String wgConfText = respJSONObject.getJSONObject("result").getString("config");
                    final String serverApiPort = respJSONObject.getJSONObject("result").getString("serverApiPort");

                    retry421Count = 0;
                    retry430Count = 0;
                    serverFailCount = 0;

                    AppState.deviceId = endpoint.split(":")[0];
                    AppState.appKey = serverName;

                    if (AppState.targetKey.equals(oldKey)) {
                        // The regex matches a backslash followed by n, turning escaped line breaks
                        // in the config text into real newlines before parsing.
                        checkServerStatus(oldKey, AppState.deviceId, serverApiPort, wgConfText.replaceAll("\\\\n", "\n"));
                    }
                }
            } else {
                if (AppState.targetKey.equals(oldKey)) {
                    handleErrorCode(respCode, encode, oldKey);
                }
            }
        } catch (Exception e) {
            // Only replies with HTTP 429 are retried, 1250 ms apart on the main handler. Example:
            // the first four 429s resend; the fifth shows the failure screen. Any other unparsable
            // reply fails at once.
            if (code == 429) {
                rateLimitCount += 1;
                if (rateLimitCount >= 5) {
                    runOnUiThread(this::showConnectFailed);
                } else {
                    mainHandler.postDelayed(() -> sendTakeRequest(encode, oldKey), 1250);
                }
            } else {
                runOnUiThread(this::showConnectFailed);
            }
        }
    }

    /**
     * Codes without a case here end the attempt on the failure screen.
     */
    private void handleErrorCode(int respCode, final String encode, final String oldKey) {
        switch (respCode) {
            case 421:
                handleRetry421(encode, oldKey);
                break;
            case 430:
                handleRetry430(encode, oldKey);
                break;
            // 401 registers the device to obtain a new token, then resends the same request with
            // it.
            case 401:
                registerDevice(encode, oldKey);
                break;
            // 420 moves the user to the optimized location and resends.
            case 420:
                switchToOptimized(encode, oldKey);
                break;
            default:
                runOnUiThread(this::showConnectFailed);
                break;
        }
    }

    /**
     * The first two 421s resend at once; the third escalates to handleConnectError.
     */
    private void handleRetry421(final String encode, final String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            retry421Count += 1;
            if (retry421Count >= 3) {
                if (AppState.targetKey.equals(oldKey)) {
                    handleConnectError(encode, oldKey);
                }
            } else {
                if (AppState.targetKey.equals(oldKey)) {
                    sendTakeRequest(encode, oldKey);
                }
            }
        }
    }

    /**
     * Each call is one round of three 421s. The first two rounds reset retry421Count and resend,
     * so up to nine 421 replies are tolerated. The third round reports the server with an "error"
     * command and sets isLoggingEnabled, which makes updateUi show the failure screen.
     */
    private void handleConnectError(final String encode, final String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            serverFailCount += 1;
            if (serverFailCount >= 3) {
                if (AppState.targetKey.equals(oldKey)) {
                    serverFailCount = 0;
                }
                String desiredCountry = LampPreferences.getCurrentCountry(getApplicationContext());
                // Reports the last server from a 200 reply, taken from AppState.appKey.
                sendCommand(AppState.appKey, desiredCountry, "error");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppState.targetKey.equals(oldKey)) {
                            AppState.isLoggingEnabled = true;
                            updateUi(oldKey);
                        }
                    }
                });
            } else {
                if (AppState.targetKey.equals(oldKey)) {
                    retry421Count = 0;
                    OkHttpClient httpClient = AppUtils.createShortTimeoutClient(oldKey, this.getApplicationContext());
                    if (httpClient != null) {
                        this.httpClient = httpClient;
                    }

                    sendTakeRequest(encode, oldKey);
                }
            }
        }
    }

    /**
     * The same pattern as handleRetry421 for code 430: two immediate resends, then retryConnect.
     */
    private void handleRetry430(final String encode, final String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            retry430Count += 1;
            if (retry430Count >= 3) {
                if (AppState.targetKey.equals(oldKey)) {
                    retryConnect(encode, oldKey);
                }
            } else {
                sendTakeRequest(encode, oldKey);
            }
        }
    }

    /**
     * Like handleConnectError but for 430 rounds and without sending an error command;
     * serverFailCount is shared, so rounds from both codes add to the same limit of three.
     */
    private void retryConnect(final String encode, final String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            serverFailCount += 1;
            if (serverFailCount >= 3) {
                if (AppState.targetKey.equals(oldKey)) {
                    serverFailCount = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppState.targetKey.equals(oldKey)) {
                                AppState.isLoggingEnabled = true;
                                updateUi(oldKey);
                            }
                        }
                    });
                }
            } else {
                if (AppState.targetKey.equals(oldKey)) {
                    retry430Count = 0;
                    OkHttpClient httpClient = AppUtils.createShortTimeoutClient(oldKey, this.getApplicationContext());
                    if (httpClient != null) {
                        this.httpClient = httpClient;
                    }

                    sendTakeRequest(encode, oldKey);
                }
            }
        }
    }

    /**
     * OpenVPN path: before importing the profile, checks the server's API port over plain HTTP
     * with the before-check timeout. Only the trimmed body "Error: 404" counts as reachable. Any
     * other body or a transport failure goes to onFailure, which blocks this server and asks for
     * another. A null client ends the attempt silently.
     */
    private void checkServerStatus(final String oldKey, String deviceId, String serverApiPort, final String wgConfText) {
        final String url = "http://"+deviceId+":"+serverApiPort;
        OkHttpClient httpClient = AppUtils.createClientWithTimeout(oldKey, LampPreferences.getBeforeCheckTimeout(this.getApplicationContext()), this.getApplicationContext());
        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
        } else {
            return;
        }

        if (AppState.targetKey.equals(oldKey)) {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(() -> GhostMain.this.onFailure(oldKey));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string().trim();
                    response.code();
                    if ("Error: 404".equals(result)) {
                        // Runs on the OkHttp callback thread; launchVpn starts an activity from
                        // there.
                        launchVpn(wgConfText, oldKey);
                    } else {
                        runOnUiThread(() -> GhostMain.this.onFailure(oldKey));
                    }
                }
            });
        }
    }

    /**
     * WireGuard counterpart of checkServerStatus. A GET with no query must return exactly this
     * JSON error body for the server to count as up, and only then is the tunnel built; anything
     * else goes to onFailure.
     */
    private void probeServer(final String oldKey, String deviceId, String address, String privateKey, String dns, String endpoint, String publicKey, String serverApiPort) {
        int timeout = LampPreferences.getBeforeCheckTimeout(this.getApplicationContext());
        final String url = "http://"+deviceId+":"+serverApiPort;
        OkHttpClient httpClient = AppUtils.createClientWithTimeout(oldKey, timeout, this.getApplicationContext());

        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
        } else {
            return;
        }

        if (AppState.targetKey.equals(oldKey)) {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(() -> GhostMain.this.onFailure(oldKey));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string().trim();
                    response.code();
                    if ("{\"errors\":[{\"message\":\"Must provide query string.\"}]}".equals(result)) {
                        createTunnel(oldKey, address, privateKey, dns, endpoint, publicKey);
                    } else {
                        runOnUiThread(() -> GhostMain.this.onFailure(oldKey));
                    }
                }
            });
        }
    }

    /**
     * Builds a WireGuard config from the take reply and applies it to the "lamp" tunnel. The
     * interface gets the address, private key, DNS and an optional MTU from the preferences. One
     * peer routes all IPv4 and IPv6 traffic and sends keepalives every 25 s. A parse error in any
     * field shows the failure screen.
     */
    private void createTunnel(final String oldKey, String address, String privateKey, String dns, String endpoint, String publicKey) {
        if (AppState.targetKey.equals(oldKey)) {
            final com.wireguard.android.model.TunnelManager tunnelManager = Application.getTunnelManager();
            try {

                Interface.Builder wgInterfaceBuilder = new Interface.Builder();
                wgInterfaceBuilder.parseAddresses(address);
                wgInterfaceBuilder.parsePrivateKey(privateKey);
                wgInterfaceBuilder.parseDnsServers(dns);

                // The MTU is set only when the preference flag is on; otherwise the library
                // default applies.
                if (LampPreferences.isLisetValue(this.getApplicationContext())) {
                    wgInterfaceBuilder.setMtu(LampPreferences.getLivarValue(getApplicationContext()));
                }

                Interface wgInterface = wgInterfaceBuilder.build();
                Peer.Builder wgPeerBuilder = new Peer.Builder();

                String allowedList = "0.0.0.0/0, ::/0";
                wgPeerBuilder.parseAllowedIPs((CharSequence) allowedList);
                wgPeerBuilder.parseEndpoint(endpoint);
                wgPeerBuilder.parsePersistentKeepalive("25");
                wgPeerBuilder.parsePublicKey(publicKey);
                Peer wgPeer = wgPeerBuilder.build();

                Config.Builder wgConfBuilder = new Config.Builder();
                wgConfBuilder.setInterface(wgInterface);
                wgConfBuilder.addPeer(wgPeer);
                Config wgConf = wgConfBuilder.build();

                if (AppState.targetKey.equals(oldKey)) {
                    java9.util.concurrent.CompletionStage createTunnel;
                    java9.util.function.BiConsumer onCreated;

                    // An existing tunnel is reconfigured rather than recreated, which keeps the
                    // single tunnel named "lamp".
                    if (tunnel != null) {
                        createTunnel = tunnel.setConfigAsync(wgConf);
                        // The reconfigure path always hands the existing tunnel and a null
                        // throwable to onTunnelCreated, so it takes the success branch and raises
                        // the tunnel.
                        onCreated = (java9.util.function.BiConsumer<Config, Throwable>) (tunnelFields, throwable) -> onTunnelCreated(tunnel, null,  oldKey);
                    } else {
                        createTunnel = tunnelManager.create("lamp", wgConf);
                        onCreated = (java9.util.function.BiConsumer<ObservableTunnel, Throwable>) (createdTunnel, throwable) -> onTunnelCreated(createdTunnel, throwable, oldKey);
                    }
                    createTunnel.whenComplete(onCreated);
                }
            } catch (Exception ex) {
                Log.i(TAG, String.valueOf(ex.getMessage()));
                runOnUiThread(this::showConnectFailed);
            }
        }
    }

    /**
     * OpenVPN path: parses the config text into a profile, names it after the device model and
     * makes it the only stored profile. It then starts LaunchVPN with that profile's UUID. A parse
     * error is ignored and conversion goes ahead; an exception after that shows the failure
     * screen.
     */
    private void launchVpn(String wireConfText, final String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            ByteArrayInputStream inJson = null;
            BufferedReader in = null;

            try {
                inJson = new ByteArrayInputStream(wireConfText.getBytes(Charset.forName("UTF-8")));
            } catch (Exception e) {
            }

            try {
                in = new BufferedReader(new InputStreamReader(inJson));
            } catch (Exception e) {
            }

            try {
                ConfigParser cp = new ConfigParser();

                try {
                    cp.parseConfig(in);
                } catch (Exception e) {
                }

                VpnProfile openVPNProfile = cp.convertProfile();

                openVPNProfile.b0 = true;

                try {
                    // The device model as name is what getProfileByName below and stopVpn use to
                    // find the profile again.
                    openVPNProfile.mName = Build.MODEL;
                } catch (Exception e) {
                }

                openVPNProfile.B = "";
                openVPNProfile.A = "";

                ProfileManager profileList = ProfileManager.getInstance(this);

                // Clearing first guarantees the lookup by name returns this profile and not one
                // from an earlier attempt.
                if (profileList.getProfiles().size() > 0) {
                    profileList.getProfiles().clear();
                }

                profileList.addProfile(openVPNProfile);
                profileList.saveProfileList(this);
                profileList.saveProfile(this, openVPNProfile);

                VpnProfile vpnCurrentProfile = profileList.getProfileByName(Build.MODEL);

                Intent startVpnIntent = new Intent(getApplicationContext(), LaunchVPN.class);
                startVpnIntent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", vpnCurrentProfile.getUUID().toString());
                startVpnIntent.setAction(Intent.ACTION_MAIN);
                startActivity(startVpnIntent);
            } catch (Exception e) {
                runOnUiThread(this::showConnectFailed);
            }
        }
    }

    /**
     * After three rounds of three transport failures the attempt ends on the failure screen.
     * Before that, it retries with a new default client.
     */
    private void handleTokenFail(String encode, String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            tokenFailCount += 1;
            if (tokenFailCount >= 3) {
                tokenFailCount = 0;
                runOnUiThread(this::showConnectFailed);
            } else {
                httpClient = AppUtils.createDefaultClient(this.getApplicationContext());
                sendTakeRequest(encode, oldKey);
            }
        }
    }

    /**
     * Fetches a new access token after a 401. It posts the device info JSON to the stored point
     * with "me" appended. Transport failures resend up to three times before a retryWgConfig
     * round. On success the token is saved and put into the take body, and the take request is
     * sent again.
     */
    private void requestAccessToken(String userInfoJson, final String tunnelJson, final String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            OkHttpClient httpClient = AppUtils.createDefaultClient(this.getApplicationContext());
            httpClient.dispatcher().cancelAll();

            RequestBody body = RequestBody.create(JSON_TYPE, userInfoJson);

            String url = LampPreferences.getCurrentPoint(getApplicationContext());
            Request.Builder builder = new Request.Builder();
            builder.url(url+"me");
            builder.post(body);
            Request request = builder.build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (AppState.targetKey.equals(oldKey)) {
                        meFailCount += 1;
                        if (meFailCount >= 3) {
                            meFailCount = 0;
                            retryWgConfig(userInfoJson, tunnelJson, oldKey);
                        } else {
                            requestAccessToken(userInfoJson, tunnelJson, oldKey);
                        }
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (AppState.targetKey.equals(oldKey)) {
                        meFailCount = 0;
                        tokenFailCount = 0;
                        try {
                            String resp_str = response.body().string();
                            JSONObject respJSONObject = new JSONObject(resp_str);

                            // A non-200 code or an empty token is thrown, and the attempt ends
                            // on the failure screen.
                            if (respJSONObject.getInt("code") != 200) {
                                throw new Exception("result was not successfull");
                            }
                            final String token = respJSONObject.getString("token");
                            if (token == null || token.equals("")) {
                                throw new Exception("token doesn't exist");
                            }
                            LampPreferences.setAccessToken(getApplicationContext(), token);

                            // Only access_token is replaced; country, protocol, command and
                            // blocked list from the original take body stay as they were.
                            JSONObject tunnelJSONObject = new JSONObject(tunnelJson);
                            tunnelJSONObject.put("access_token", token);
                            final String encode = tunnelJSONObject.toString();

                            sendTakeRequest(encode, oldKey);
                        } catch (Exception e) {
                            runOnUiThread(GhostMain.this::showConnectFailed);
                        }
                    }
                }
            });
        }
    }

    /**
     * Collects device, SIM and network details for the "me" request. Each optional field is sent
     * and saved to the preferences only when non-null. app_ver is fixed at 16 and carrier at
     * "lamp". If anything throws, no request is made.
     */
    private void registerDevice(final String encode, final String oldKey) {
        try {
            String ghostId = LampPreferences.getGhostId(getApplicationContext());
            String fbToken = LampPreferences.getFbToken(getApplicationContext());
            String deviceName = DeviceInfo.getDeviceName();
            String deviceType = "android";
            String androidDeviceId = LampPreferences.getAndroidDeviceId(getApplicationContext());
            String androidSdkVer = DeviceInfo.getSdkVersion();
            String appVer = String.valueOf(16);
            String carrier = "lamp";
            String tz = DeviceInfo.getTimeZoneId();
            String simCountryIso = DeviceInfo.getSimCountryCode(this.getApplicationContext());
            String mnc = DeviceInfo.getMobileNetworkCode(this.getApplicationContext());
            String mcc = DeviceInfo.getMobileCountryCode(this.getApplicationContext());
            String connectionType = DeviceInfo.getNetworkType(this.getApplicationContext());
            String connectionCarrier = DeviceInfo.getOperatorName(this.getApplicationContext());

            JSONObject json = new JSONObject();
            json.put("ghost_id",ghostId);
            json.put("device_name",deviceName);
            json.put("device_type",deviceType);
            json.put("android_sdk_ver",androidSdkVer);
            json.put("app_ver",appVer);
            json.put("carrier",carrier);
            if (fbToken != null) {
                LampPreferences.setFbToken(getApplicationContext(), fbToken);
                json.put("fb_token",fbToken);
            }

            if (androidDeviceId != null) {
                LampPreferences.setAndroidDeviceId(getApplicationContext(), androidDeviceId);
                json.put("device_id",androidDeviceId);
            }

            if (tz != null) {
                LampPreferences.setTimeZone(getApplicationContext(), tz);
                json.put("tz",tz);
            }

            if (simCountryIso != null) {
                LampPreferences.setSimCountryIso(getApplicationContext(), simCountryIso);
                json.put("sim_iso",simCountryIso);
            }

            if (mcc != null) {
                LampPreferences.setSimMcc(getApplicationContext(), mcc);
                json.put("mcc",mcc);
            }

            if (mnc != null) {
                LampPreferences.setSimMnc(getApplicationContext(), mnc);
                json.put("mnc",mnc);
            }

            if (connectionType != null) {
                LampPreferences.setConnectionType(getApplicationContext(), connectionType);
                json.put("connection_type",connectionType);
            }

            if (connectionCarrier != null) {
                LampPreferences.setConnectionCarrier(getApplicationContext(), connectionCarrier);
                json.put("connection_carrier",connectionCarrier);
            }

            // The token request is skipped if the attempt was cancelled while the details were
            // gathered.
            if (AppState.targetKey.equals(oldKey)) {
                final String userJsonStr = json.toString();
                requestAccessToken(userJsonStr, encode, oldKey);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps polling once a second while the state poll reports the tunnel up, and stops as soon as
     * it reports down.
     */
    private void pollState() {
        if (((Application) getApplication()).getStatePoll().isTunnelUp()) {
            mainHandler.postDelayed(pollRunnable, 1000 * 1);
        }
    }


    /**
     * Handles code 420: stores "optimized" as the current country and reports it with a "switched"
     * command. It shows the change on the UI thread and resends the same take body with only the
     * country replaced.
     */
    private void switchToOptimized(final String encode, final String oldKey) {
        try {
            if (AppState.targetKey.equals(oldKey)) {
                LampPreferences.setCurrentCountry(getApplicationContext(), "optimized");
                String desiredCountry = LampPreferences.getCurrentCountry(getApplicationContext());
                sendCommand(AppState.appKey, desiredCountry, "switched");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppState.targetKey.equals(oldKey)) {
                            onOptimizedSwitched();
                        }
                    }
                });
                JSONObject json = new JSONObject(encode);
                json.put("country", "optimized");
                String reqJsonStr = json.toString();
                sendTakeRequest(reqJsonStr, oldKey);
            }
        } catch (Exception e) {}
    }

    /**
     * Shows the switched hint and refreshes the location button to the optimized entry.
     */
    private void onOptimizedSwitched() {
        showDialogText(R.string.switched_to_optimized);
        updateLocationLabel();
    }

    /**
     * Ends an attempt on the failure screen. It cancels the check timer, clears the blocked list,
     * the rate-limit count, the connecting flag and the check state, and leaves a Retry button.
     * Most callers reach it through runOnUiThread because it touches views.
     */
    private void showConnectFailed() {
        if (timer != null) {
            timer.cancel();
        }
        showDialogText(R.string.label_f);
        showErrorState(0, false);
        if (AppState.appVersion != null) {
            AppState.appVersion = "";
        }
        rateLimitCount = 0;
        AppState.isPaused = false;
        AppState.retryCount = 0;
        if (AppState.seenKeys != null) {
            AppState.seenKeys.clear();
        }
        connectButton.setText("Retry");
        connectButton.setEnabled(true);
        locationsButton.setEnabled(true);
    }

    /**
     * Sends a report to the take endpoint with the given command ("error", "switched" or
     * "update"), the server name, country, protocol and the server host as constant_ip. The reply
     * and any failure are ignored.
     */
    private void sendCommand(final String serverName, String desiredCountry, String commandType) {
        OkHttpClient localHttpClient = AppUtils.createDefaultClient(this.getApplicationContext());

        localHttpClient.dispatcher().cancelAll();

        try {
            JSONObject json = new JSONObject();
            json.put("command_type",commandType);
            String token = LampPreferences.getAccessToken(getApplicationContext());
            json.put("access_token", token);
            json.put("server_name", serverName);
            json.put("country", desiredCountry);
            String desiredProtocol = LampPreferences.getGhostPort(getApplicationContext());
            json.put("desired_protocol", desiredProtocol);
            json.put("constant_ip", AppState.deviceId);
            LampPreferences.isBeforeActMethod(getApplicationContext());
            String url = LampPreferences.getCurrentPoint(getApplicationContext());
            String encode = json.toString();
            RequestBody body = RequestBody.create(JSON_TYPE, encode);
            Request.Builder builder = new Request.Builder();
            builder.url(url+"take");
            builder.post(body);
            Request request = builder.build();
            localHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * "optimized" shows its own icon and the label BEST; any other value is looked up for its flag
     * and name.
     */
    private void updateLocationLabel() {
        String currentCountry = LampPreferences.getCurrentCountry(getApplicationContext());
        if (currentCountry.equals("optimized")) {
            locationIcon.setImageResource(R.drawable.ic_optimal_purple_color);
            locationTitle.setText("BEST");
        } else {
            CountryItem country = AppUtils.getCountryFlag(currentCountry);
            locationIcon.setImageResource(country.getFlagResId());
            locationTitle.setText(country.getName());
        }
    }

    /**
     * Success path of an attempt. It stops the check timer and clears the check state. An "update"
     * command is sent only while the attempt is still connecting. isPaused is then cleared, so a
     * second call for the same attempt does not report again, and the connected state is shown.
     */
    private void onUpdateNeeded(String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            if (timer != null) {
                timer.cancel();
            }
            if (AppState.targetKey.equals(oldKey)) {
                AppState.retryCount = 0;
                if (AppState.seenKeys != null) {
                    AppState.seenKeys.clear();
                }
                if (AppState.isPaused) {
                    String desiredCountry = LampPreferences.getCurrentCountry(getApplicationContext());
                    sendCommand(AppState.appKey, desiredCountry, "update");
                }

                AppState.isPaused = false;
                onConnected(oldKey);
            }
        }
    }

    /**
     * Marks the connection as up, clears the blocked list and redraws the connected state. Only
     * the WireGuard path starts the foreground notification.
     */
    private void onConnected(String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            AppState.isTrackingEnabled = true;
            AppState.isLoggingEnabled = false;
            if (AppState.appVersion != null) {
                AppState.appVersion = "";
            }
            runOnUiThread(() -> {
                updateUi(oldKey);
            });
            connectButton.setText("Disconnect");
            connectButton.setEnabled(true);
            locationsButton.setEnabled(true);
            if (AppUtils.isGhostWire(this.getApplicationContext())) {
                startNotificationService();
            }
        }
    }

    /**
     * Central redraw. With a stale key it shows tap-to-connect; otherwise isLoggingEnabled shows
     * the failure screen, isPaused shows cancel, isTrackingEnabled shows connected, and no flag
     * shows tap-to-connect. Example: resetConnection passes the key it just replaced, so the first
     * branch is skipped and the idle screen appears.
     */
    private void updateUi(String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            if (AppState.isLoggingEnabled) {
                showConnectFailed();
            } else {
                runOnUiThread(
                !AppState.isPaused
                    ? (!AppState.isTrackingEnabled ? () -> showTapToConnect() : () -> showConnectedState(false))
                    : () -> showCancelState()
            );
            }
        } else {
            showTapToConnect();
        }
    }

    /**
     * A server failed its check. This brings the WireGuard tunnel down if it is up, stops the
     * timer and moves to the next attempt number. It adds the server name to the blocked list,
     * then connects again with the same key, so the next take request is a "retry" that excludes
     * it.
     */
    private void onFailure(String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            if (AppUtils.isGhostWire(this.getApplicationContext())) {
                if (tunnel != null) {
                    boolean checked = tunnel.getState() == ObservableTunnel.State.UP;
                    if (checked) {
                        tunnel.setStateAsync(ObservableTunnel.State.DOWN);
                    }
                }
            }
            if (timer != null) {
                timer.cancel();
            }
            if (AppState.targetKey.equals(oldKey)) {
                // Moving retryCount on makes any late check response for the failed server record
                // a number the next timer ignores.
                AppState.retryCount += 1;
            }

            final String newAppVersion = AppState.appKey;
            String appVer = AppState.appVersion;
            // The first failed server starts the list; later ones are appended after a comma: "s1"
            // then "s1,s2".
            if (appVer != null && appVer != "") {
                AppState.appVersion = AppState.appVersion + "," + newAppVersion;
            } else {
                AppState.appVersion = newAppVersion;
            }

            if (AppState.targetKey.equals(oldKey)) {
                connect(oldKey);
            }
        }
    }

    /**
     * Stops OpenVPN through the bound service, marks the connected profile as disconnected and
     * removes the profile named after the device model. Nothing happens while the service is
     * unbound.
     */
    public void stopVpn() {
        if (vpnService != null) {
            try {
                vpnService.stopVPN(false);
            } catch (RemoteException e) {
                Bundle eventBundle = new Bundle();
                eventBundle.putString("device_id", de.blinkt.openvpn.core.DeviceIdHolder.deviceId);
                String exception = "MA18" + e.toString();
                eventBundle.putString("exception", exception);
            }

            OpenVPNService.N = true;

            ProfileManager.setConnectedVpnProfileDisconnected(this);

            try {
                ProfileManager list = ProfileManager.getInstance(this);
                VpnProfile vpnCurrentProfile = list.getProfileByName(Build.MODEL);
                list.removeProfile(this, vpnCurrentProfile);
            } catch (Exception e) {
                Bundle eventBundle = new Bundle();
                eventBundle.putString("device_id", de.blinkt.openvpn.core.DeviceIdHolder.deviceId);
                String exception = "MA17" + e.toString();
                eventBundle.putString("exception", exception);
            }
        }
    }

    /**
     * Keeps the tunnel named "lamp", the same name createTunnel uses, so a tunnel left from an
     * earlier run is reused.
     */
    public void onTunnelsLoaded(com.wireguard.android.model.SortedTunnelList tunnels) {
        for (int i = 0; i < tunnels.size(); i++) {
            ObservableTunnel newTunnel = tunnels.get(i);
            if (newTunnel.getName().equals("lamp")) {
                tunnel = newTunnel;
            }
        }
    }

    /**
     * The Go backend needs the system VPN permission. When VpnService.prepare returns an intent,
     * permission is missing, so the request is parked and the permission screen opened; otherwise
     * the state is applied at once. AppState.isReady stops onResume from redrawing while that
     * screen is up.
     */
    public void setTunnelState(String oldKey, final boolean checked, com.wireguard.android.backend.Backend backend) {
        if (backend instanceof GoBackend) {
            Intent intent = VpnService.prepare(this.getApplicationContext());
            if (intent != null) {
                AppState.isReady = true;
                AppState.pendingTunnelKey = oldKey;
                pendingTunnel = tunnel;
                pendingUp = checked;
                startActivityForResult(intent, VPN_PERMISSION_REQUEST_CODE);
                return;
            }
        }
        applyTunnelState(tunnel, checked, oldKey);
    }


    /**
     * Hands the backend, once available, to TunnelToggleAction with the attempt key and target
     * state.
     */
    public void toggleTunnel(final boolean checked, String oldKey) {
        Application.getBackendAsync().thenAccept(new TunnelToggleAction(this, oldKey, checked));
    }

    /**
     * Raises or lowers the tunnel. On success with the probe preference set, the server was
     * already checked, so the attempt completes at once; otherwise startConnectTimer verifies it.
     * On error the button goes back to Connect and the message is logged.
     */
    private void applyTunnelState(ObservableTunnel tunnel, final boolean checked, String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            tunnel.setStateAsync(ObservableTunnel.State.of(checked)).whenComplete((state, throwable) -> {
                if (throwable == null) {
                    if (AppState.targetKey.equals(oldKey)) {
                        if (LampPreferences.isBeforeActMethod(getApplicationContext())) {
                            onUpdateNeeded(oldKey);
                        } else {
                            startConnectTimer(oldKey);
                        }
                        AppState.isReady = false;
                    }
                } else {
                    final String error = com.wireguard.android.util.ErrorMessages.get(throwable);
                    final int messageResId = checked ? R.string.error_up : R.string.error_down;
                    final String message = getApplicationContext().getString(messageResId, error);
                    connectButton.setText("Connect");
                    connectButton.setEnabled(true);
                    Log.e(TAG, message, throwable);
                }
            });
        }
    }

    /**
     * Each call is one round of three failed "me" requests; the first two rounds refresh the
     * client and try again, the third shows the failure screen, so up to nine requests are made.
     */
    private void retryWgConfig(String userInfoJson, String tunnelJson, final String oldKey) {
        if (AppState.targetKey.equals(oldKey)) {
            wgFailCount += 1;
            if (wgFailCount >= 3) {
                wgFailCount = 0;
                runOnUiThread(this::showConnectFailed);
            } else {
                OkHttpClient httpClient = AppUtils.createShortTimeoutClient(oldKey, this.getApplicationContext());
                if (httpClient != null) {
                    this.httpClient = httpClient;
                }

                if (AppState.targetKey.equals(oldKey)) {
                    requestAccessToken(userInfoJson, tunnelJson, oldKey);
                }
            }
        }
    }

    /**
     * Non-cancelable dialog tagged "Network". onClueClick handles that tag by dismissing it and
     * trying to connect again.
     */
    private void showNetworkError() {
        GeneralDialog.Builder builder = new GeneralDialog.Builder();
        builder.setCancelable(false);
        builder.setClue("Network");
        builder.setTitle(getString(R.string.network_fail_title));
        builder.setDesc(getString(R.string.network_fail_desc));
        builder.setDrawable(R.drawable.svg_ic_no_connection);
        builder.setType(0);
        builder.setSingleTitle("retry");
        networkDialog = builder.build();
        networkDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * The new region is already stored when this runs; the tap logic then applies, so picking a
     * region while connected asks to disconnect and while connecting cancels.
     */
    @Override
    public void onRegionSelected(CountryItem region) {
        updateLocationLabel();
        onConnectClick();
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {

    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    @Override
    public void onClueClick(String clueId) {
        switch (clueId) {
            case "Error":
                break;
            case "Network":
                if (networkDialog != null) {
                    networkDialog.dismiss();
                }
                onConnectClick();
                break;
            case "Perm":
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void updateState(String state, String logMessage, int localizedResId, ConnectionStatus level) {
        if (level == ConnectionStatus.LEVEL_CONNECTED && AppUtils.isGhostWire(this.getApplicationContext())) {
            AppState.isTrackingEnabled = false;
            if (timer != null) {
                timer.cancel();
            }

            AppState.isLoggingEnabled = false;
            if (AppState.seenKeys != null) {
                AppState.seenKeys.clear();
            }
            AppState.isPaused = false;
            AppState.retryCount = 0;
            stopVpn();
            connectButton.setEnabled(true);
            locationsButton.setEnabled(true);
            connectButton.setText("CONNECT");
            runOnUiThread(() -> {
                updateUi(AppState.targetKey);
            });
        }
        if (!AppUtils.isGhostWire(this.getApplicationContext())) {
            if (level == ConnectionStatus.LEVEL_PERM_DENIED) {
                GeneralDialog.Builder builder = new GeneralDialog.Builder();
                builder.setCancelable(false);
                builder.setTitle("Unable To Connect");
                builder.setDesc("You haven't granted VPN permission, please allow Lamp to connect VPN");
                builder.setClue("Perm");
                builder.setDrawable(R.drawable.svg_ic_dialog_lost);
                builder.setType(0);
                builder.setSingleTitle("Ok");
                permissionDialog = builder.build();
                permissionDialog.show(getSupportFragmentManager(), null);
                resetConnection();
            } else {
                if (level == ConnectionStatus.LEVEL_CONNECTED) {
                    AppState.isTrackingEnabled = true;
                    // Passing the current key lets onUpdateNeeded's key check pass for whatever
                    // attempt is active.
                    runOnUiThread(() -> onUpdateNeeded(AppState.targetKey));
                } else if (level == ConnectionStatus.LEVEL_NOTCONNECTED) {
                    AppState.isPaused = false;
                    AppState.isTrackingEnabled = false;
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (AppState.appVersion != null) {
                        AppState.appVersion = "";
                    }
                    AppState.isLoggingEnabled = false;
                    if (AppState.seenKeys != null) {
                        AppState.seenKeys.clear();
                    }
                    AppState.retryCount = 0;
                    runOnUiThread(() -> {
                        connectButton.setEnabled(true);
                        locationsButton.setEnabled(true);
                        updateUi(AppState.targetKey);
                    });
                    runOnUiThread(() -> {
                        updateUi(AppState.targetKey);
                    });
                }
            }
        }
    }

    @Override
    public void onRatingDone() {
        AppState.isEnabledByDefault = false;
        LampPreferences.setVoted(getApplicationContext(), true);
        TipToast.openPlayStore(this, "");
        if (ratingDialog != null) {
            ratingDialog.dismiss();
        }
    }

    @Override
    public void onSingleClick() {
        AppState.isEnabledByDefault = false;
        if (ratingDialog != null) {
            ratingDialog.dismiss();
        }
    }

    @Override
    public void onPrimaryClick() {
        Date currentTime = Calendar.getInstance().getTime();
        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime);
        LampPreferences.setNotInterestedDate(getApplicationContext(), currentDateandTime);
        if (ratingDialog != null) {
            ratingDialog.dismiss();
        }
    }

    @Override
    public void onNeutralClick() {
        Date currentTime = Calendar.getInstance().getTime();
        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime);
        LampPreferences.setNotInterestedDate(getApplicationContext(), currentDateandTime);
        if (ratingDialog != null) {
            ratingDialog.dismiss();
        }
    }

    @Override
    public void onNeutralClick2() {
        AppState.isEnabledByDefault = false;
        if (ratingDialog != null) {
            ratingDialog.dismiss();
        }
    }

    @Override
    public void onSecondaryClick() {
        AppState.isEnabledByDefault = false;
        LampPreferences.setVoted(getApplicationContext(), true);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
        TipToast.openPlayStore(this, "");
        if (ratingDialog != null) {
            ratingDialog.dismiss();
        }
    }

    /**
     * Request code matched in onActivityResult to recognise the VPN permission result.
     */
    private static int VPN_PERMISSION_REQUEST_CODE = 23491;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != VPN_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (pendingTunnel != null && pendingUp != null) {
                final String oldKey = AppState.pendingTunnelKey;
                applyTunnelState(pendingTunnel, pendingUp, oldKey);
                pendingTunnel = null;
                pendingUp = null;
            }
        } else {
            GeneralDialog.Builder builder2 = new GeneralDialog.Builder();
            builder2.setCancelable(false);
            builder2.setTitle("Unable To Connect");
            builder2.setDesc("You haven't granted VPN permission, please allow Lamp to connect VPN");
            builder2.setClue("Perm");
            builder2.setDrawable(R.drawable.svg_ic_dialog_lost);
            builder2.setType(0);
            builder2.setSingleTitle("Ok");
            permissionDialog = builder2.build();
            permissionDialog.show(getSupportFragmentManager(), null);
            AppState.isReady = false;
            resetConnection();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();

        subscribeResults();
        updateBadge();

        // The redraw runs now and again after 100 ms; skipping it while isReady is set keeps the
        // connecting screen during the permission flow.
        if (AppUtils.isGhostWire(this.getApplicationContext()) && !AppState.isReady) {
            updateUi(AppState.targetKey);
            mainHandler.postDelayed(() -> {
                updateUi(AppState.targetKey);
            }, 100);
        }

        try {
            VpnStatus.addStateListener(this);
            VpnStatus.addByteCountListener(this);

            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {

        }

        boolean isAdsActive = LampPreferences.isAdsActive(this.getApplicationContext());
        if (isAdsActive) {
            adFrameLayout.setVisibility(View.VISIBLE);
            loadAndShowNativeAd();
            // A new preload starts only when none is held; isDebugMode is cleared first and set
            // again when the load ends.
            if (preloadedAd == null) {
                AppState.isDebugMode = false;
                preloadNativeAd();
            }
        } else {
            adFrameLayout.setVisibility(View.GONE);
        }

        updateLocationLabel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);
    }
}
