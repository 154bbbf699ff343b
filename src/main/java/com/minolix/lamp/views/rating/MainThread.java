package com.minolix.lamp.views.rating;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay.
 */
public class MainThread {
    public static void postDelayed(Runnable runnable, long delayMs) {
        // A new main-looper Handler per call, so this works from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
