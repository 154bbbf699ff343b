package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoOptions (no ad network here); a(boolean) starts muted.
 */
public class VideoOptions {
    public static class Builder {
        public Builder a(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
