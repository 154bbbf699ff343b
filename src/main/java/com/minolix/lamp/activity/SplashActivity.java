package com.minolix.lamp.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.minolix.lamp.helpers.LampPreferences;

/**
 * Launcher: opens the onboarding on the first launch, else the dashboard.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LampPreferences.isFirstTimeLaunch(getApplicationContext())) {
            startActivity(new Intent(this, StepsActivity.class));
        } else {
            startActivity(new Intent().setClassName(this, "com.minolix.lamp.activity.GhostMain"));
        }
        finish();
    }
}
