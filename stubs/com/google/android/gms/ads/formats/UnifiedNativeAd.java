package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAd (no ad network here): a placeholder ad.
 * k() is the video controller (none).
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

    public void destroy() {
        destroyed = true;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    /**
     * Always null here; the real ad gives its icon when it has one.
     */
    public NativeAd.Image getIcon() {
        return null;
    }

    public void k() {
    }
}
