package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Mobile Ads' NativeAd (no ad network here): only its Image type.
 */
public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
