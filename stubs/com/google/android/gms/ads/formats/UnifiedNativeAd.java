package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAd (no ad network here): a placeholder ad.
 * Members as the app calls them: a() destroys, d() call-to-action, e() headline, f() icon (none),
 * k() video controller (none).
 */
public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String headline;
    private final String callToAction;
    private boolean destroyed;

    public UnifiedNativeAd(String headline, String callToAction) {
        this.headline = headline;
        this.callToAction = callToAction;
    }

    public void a() {
        destroyed = true;
    }

    public String d() {
        return callToAction;
    }

    public String e() {
        return headline;
    }

    public NativeAd.Image f() {
        return null;
    }

    public void k() {
    }
}
