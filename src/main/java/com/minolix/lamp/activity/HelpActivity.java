/*
 * Shows the help screen and records in LampPreferences that help has been viewed. The back icon
 * and the system back key both close the screen with the same slide animation.
 */
package com.minolix.lamp.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.minolix.lamp.R;
import com.minolix.lamp.helpers.LampPreferences;

public class HelpActivity extends AppCompatActivity {
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Must run before backButton is used, because HelpActivity_ViewBinding is what assigns it.
        ButterKnife.bind(this);

        // Set on every open, not only the first, since the flag is written as true each time.
        LampPreferences.setCheckedHelpSection(getApplicationContext(), true);

        backButton.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

}
