package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoOptions (no ad network here).
 */
public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            // The flag is ignored here; the real builder keeps it for the built options.
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
