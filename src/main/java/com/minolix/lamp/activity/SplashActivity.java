/*
 * Runs at launch. It fills each setting that is still empty with its default, asks the tunnel
 * manager for the saved tunnels, and once that stage completes opens either the onboarding or the
 * dashboard and finishes itself. The defaults are written before the tunnels are requested.
 */
package com.minolix.lamp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.minolix.lamp.R;
import com.minolix.lamp.helpers.DeviceInfo;
import com.minolix.lamp.helpers.LampPreferences;
import com.wireguard.android.Application;
import com.wireguard.android.model.SortedTunnelList;

/**
 * The launcher: applies the shipped defaults to settings that are still unset, loads the saved
 * tunnels, then opens the onboarding on the first launch and the dashboard after it.
 */
public class SplashActivity extends AppCompatActivity {
    /** Receives the saved tunnels once they are loaded. */
    public interface SplashCallback {
        /**
         * SplashResultConsumer is given one of these in onCreate; that callback ignores the list
         * and only calls openNext.
         */
        void handleResult(SortedTunnelList tunnels);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyDefaults(getApplicationContext());
        // The loaded tunnels are not used here; waiting for them only holds back openNext until
        // loading has finished.
        Application.getTunnelManager().getTunnels().thenAccept(new SplashResultConsumer(tunnels -> openNext()));
    }

    private static void applyDefaults(Context context) {
        // Only empty values are replaced, so a value the user changed is kept on later launches.
        // Both ghost port settings start from the same default_ghost_port string.
        if (LampPreferences.getCurrentPoint(context).isEmpty()) {
            LampPreferences.setCurrentPoint(context, context.getString(R.string.default_point));
        }
        if (LampPreferences.getExcepsString(context).isEmpty()) {
            LampPreferences.setExcepsString(context, context.getString(R.string.default_exceps));
        }
        if (LampPreferences.getGhostPort(context).isEmpty()) {
            LampPreferences.setGhostPort(context, context.getString(R.string.default_ghost_port));
        }
        if (LampPreferences.getGhostPortAuto(context).isEmpty()) {
            LampPreferences.setGhostPortAuto(context, context.getString(R.string.default_ghost_port));
        }
        if (LampPreferences.getGhostId(context).isEmpty()) {
            // A new id is generated only while none is stored, so later launches keep the stored
            // id.
            LampPreferences.setGhostId(context, DeviceInfo.generateUniqueId());
        }
        if (LampPreferences.getAndroidDeviceId(context).isEmpty()) {
            LampPreferences.setAndroidDeviceId(context, DeviceInfo.getAndroidId(context));
        }
    }

    private void openNext() {
        // StepsActivity's start button clears the first-launch flag, and from then on the
        // dashboard opens directly.
        Class<?> next = LampPreferences.isFirstTimeLaunch(this) ? StepsActivity.class : GhostMain.class;
        startActivity(new Intent(this, next));
        // Finishing takes the splash out of the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }
}
