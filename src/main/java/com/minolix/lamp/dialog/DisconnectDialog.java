/*
 * Shows a disconnect confirmation in a dialog whose body sits in frameLayout and is either a
 * native ad layout or an ad-free layout, each with its own disconnect button. onViewCreated picks
 * the body once the views are bound. The ad body needs three things: ads enabled in
 * LampPreferences, AppState.isDebugMode set, and an ad passed to newInstance. Pressing either
 * button tells the host activity through DisconnectListener and then dismisses. Binding an ad also
 * clears the shared isDebugMode flag and reports onAdReady to the host.
 */
package com.minolix.lamp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.minolix.lamp.R;
import com.minolix.lamp.helpers.AppState;
import com.minolix.lamp.helpers.LampPreferences;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class DisconnectDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Implemented by the host activity. onAttach picks it up only when the context implements it,
     * and onDetach drops it again.
     */
    public interface DisconnectListener{
        void onDisconnectRequested();
        void onAdReady();
    }

    public static final String TAG = DisconnectDialog.class.getSimpleName();



    private DisconnectListener listener;
    private com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd;

    TextView disconnectLabel;

    FrameLayout frameLayout;

    /**
     * The ad is kept in a field rather than in the empty argument bundle. A dialog recreated by
     * the framework therefore has a null ad and shows the fallback body.
     */
    public static DisconnectDialog newInstance(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
        final DisconnectDialog fragment = new DisconnectDialog();
        Bundle args = new Bundle();
        fragment.setNativeAd(nativeAd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.disconnect_dialog, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DisconnectListener) {
            listener = (DisconnectListener) context;
        }
    }

    public void setNativeAd(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before either show method, because it fills frameLayout and disconnectLabel
        // through DisconnectDialog_ViewBinding.
        ButterKnife.bind(this, view);

        if (LampPreferences.isAdsActive(getContext().getApplicationContext())&&AppState.isDebugMode && nativeAd!=null) {
            showAdView();

        } else {
            showFallbackView();

        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state. The cost is that the transaction may be lost when that state is restored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

        /**
         * Populates a {@link UnifiedNativeAdView} object with data from a given
         * native ad.
         *
         * @param nativeAd the object containing the ad's assets
         * @param adView          the view to be populated
         */
    private void bindAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headliner));

        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        //other views
        adView.findViewById(R.id.disconnect_btn).setOnClickListener(v -> {
            onDisconnectClicked();
        });

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getCallToAction() == null) {
            // INVISIBLE keeps the button's space in the layout. A missing icon below uses GONE
            // instead and frees its space.
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Cleared after every bound ad. A later onViewCreated then takes the fallback branch until
        // the flag is set true again.
        AppState.isDebugMode = false;

        // Runs synchronously inside onViewCreated, so the host hears onAdReady before showAdView
        // adds the ad view to frameLayout.
        notifyAdReady();
    }

    /**
     * Relies on the host implementing DisconnectListener. listener is null otherwise, and also
     * after onDetach.
     */
    private void onDisconnectClicked() {
        listener.onDisconnectRequested();
        dismiss();
    }

    private void showAdView() {
        // Inflated with no parent, so frameLayout.addView supplies its layout params.
        // removeAllViews first keeps only one body in the frame.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_disconnect, null);

        bindAdView(nativeAd, adView);

        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    private void showFallbackView() {
        //load disconnect layout that doesn't have adView
        LinearLayout adless = (LinearLayout) getLayoutInflater().inflate(R.layout.adless_disconnect, null);
        adless.findViewById(R.id.disconnect_btn).setOnClickListener(v -> {
            onDisconnectClicked();
        });
        frameLayout.removeAllViews();
        frameLayout.addView(adless);
    }

    private void notifyAdReady(){
        listener.onAdReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 2 is DialogFragment.STYLE_NO_FRAME, used with the app's DialogTheme. setStyle has to run
        // before the dialog is created, hence onCreate.
        int style = 2;
        int theme = R.style.DialogTheme;
        setStyle(style, theme);
    }
}
