package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (no ad network here): callbacks with empty bodies.
 * Members as the app calls them.
 */
public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void d() {
    }
}
