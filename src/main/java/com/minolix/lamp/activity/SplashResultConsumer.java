package com.minolix.lamp.activity;

import com.wireguard.android.model.SortedTunnelList;

import java9.util.function.Consumer;

/**
 * Forwards each delivered value to the splash callback's handleResult.
 */
public final class SplashResultConsumer implements Consumer {
    private final SplashActivity.SplashCallback splashCallback;

    public SplashResultConsumer(SplashActivity.SplashCallback splashActivity) {
        splashCallback = splashActivity;
    }

    @Override
    public final void accept(Object obj) {
        // The value is cast to SortedTunnelList, so a value of another type fails here with ClassCastException.
        splashCallback.handleResult((SortedTunnelList) obj);
    }
}
