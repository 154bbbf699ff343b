/*
 * Sends three fixed analytics events through Firebase Analytics, each tagged with one constant
 * string parameter. Every method fetches the shared analytics instance from the given context and
 * logs at once, with no state kept between calls and no required call order.
 */
package com.minolix.lamp.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsEvents {

    public static void logProgressLand1(Context context) {
        // A fresh Bundle is built per call, so parameters never carry over between events; the
        // three methods differ only in event name and their single parameter.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("progress_land1_param", "beta");
        firebaseAnalytics.logEvent("progress_land1", bundle);
    }


    public static void  logProgressLand2(Context context){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("progress_land2_param", "nbeta");
        firebaseAnalytics.logEvent("progress_land2", bundle);
    }

    public static void logGenXException(Context context){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("gen_x", "thrown");
        firebaseAnalytics.logEvent("gen_x_exception", bundle);
    }
}
