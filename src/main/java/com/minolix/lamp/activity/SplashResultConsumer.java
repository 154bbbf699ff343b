package com.minolix.lamp.activity;

import com.wireguard.android.h.q;

import g.a.p0.e_2;
import g.a.p0.f_2;

/**
 * Forwards each delivered value to the splash callback's handleResult.
 */
public final class SplashResultConsumer implements f_2 {
    private final SplashActivity$SplashCallback splashCallback;

    public SplashResultConsumer(SplashActivity$SplashCallback splashActivity) {
        splashCallback = splashActivity;
    }

    @Override
    public f_2 a(f_2 next) {
        return e_2.a(this, next);
    }

    @Override
    public final void accept(Object obj) {
        // The value is cast to q, so a value of another type fails here with ClassCastException.
        splashCallback.handleResult((q) obj);
    }
}
