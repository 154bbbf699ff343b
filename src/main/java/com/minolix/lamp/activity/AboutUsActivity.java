/*
 * Shows the installed package's version name, formatted into the about_version string.
 */
package com.minolix.lamp.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.minolix.lamp.R;

/**
 * About screen: shows the app's version.
 */
public class AboutUsActivity extends AppCompatActivity {
    TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);

        String version;
        // If the app's own package cannot be found, the version is shown as empty text inside
        // about_version instead of failing.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        versionTv.setText(getString(R.string.about_version, version));
    }
}
