/*
 * Lets the user pick the connection protocol: automatic, or a fixed "ghost_oudp" or "ghost_otcp"
 * port. The choice is stored in LampPreferences. The radio buttons are first set from the stored
 * state, and only then do the listeners attach, so that restoring the state writes no preferences.
 * Each listener acts only when its button becomes checked. It clears the other buttons by hand and
 * saves the new port. When tracking is on and AppUtils.isGhostWire reports true, it may stop the
 * running WireGuard tunnel with GoBackend and show a toast.
 */
package com.minolix.lamp.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.minolix.lamp.R;
import com.minolix.lamp.helpers.AppState;
import com.minolix.lamp.helpers.AppUtils;
import com.minolix.lamp.helpers.LampPreferences;
import com.wireguard.android.backend.GoBackend;

public class SettingsActivity extends AppCompatActivity {

  RadioButton autoRadioBtn;

  RadioButton oudpRadioBtn;

  RadioButton otcpRadioBtn;

  ImageView backBtn;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);

    ButterKnife.bind(this);

    if (LampPreferences.isProtocolAutomatic(getApplicationContext())) {
      autoRadioBtn.setChecked(true);
      oudpRadioBtn.setChecked(false);
      otcpRadioBtn.setChecked(false);
    } else {
      String previousValue = LampPreferences.getGhostPort(getApplicationContext());

      // These checks are not exclusive branches. A stored value other than the three named ones
      // leaves every button at its layout default.
      if (previousValue.equals("ghost_oudp")) {
        autoRadioBtn.setChecked(false);
        oudpRadioBtn.setChecked(true);
        otcpRadioBtn.setChecked(false);
      }

      if (previousValue.equals("ghost_otcp")) {
        autoRadioBtn.setChecked(false);
        oudpRadioBtn.setChecked(false);
        otcpRadioBtn.setChecked(true);
      }

      // "ghost_wire" has no radio button of its own, so all three are left unchecked.
      if (previousValue.equals("ghost_wire")) {
        autoRadioBtn.setChecked(false);
        oudpRadioBtn.setChecked(false);
        otcpRadioBtn.setChecked(false);
      }
    }

    // Listeners are attached after the initial setChecked calls above, so restoring the state does
    // not trigger the preference writes or tunnel stops below.
    backBtn.setOnClickListener(view -> {
      finish();
      overridePendingTransition(R.anim.enter, R.anim.exit);
    });

    autoRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Unchecking auto, including through the setChecked(false) calls made by the other
        // listeners, is ignored here.
        if (b) {
          LampPreferences.setProtocolAutomatic(getApplicationContext(), true);
          autoRadioBtn.setChecked(true);
          oudpRadioBtn.setChecked(false);
          otcpRadioBtn.setChecked(false);
          // Automatic mode restores the port saved under the auto preference rather than keeping
          // the manual one.
          String previousValue = LampPreferences.getGhostPortAuto(getApplicationContext());

          if (AppState.isTrackingEnabled) {
            // A tunnel running with wire while the auto port is oudp or otcp is stopped at once.
            if (AppUtils.isGhostWire(getApplicationContext())
                && (previousValue.equals("ghost_oudp") || previousValue.equals("ghost_otcp"))) {
              GoBackend.stopRunningTunnel();
              showDisconnectedToast();
            }

            // Going the other way, from not wire to an auto port of "ghost_wire", only warns that
            // the connection will drop; no tunnel is stopped here.
            if (!AppUtils.isGhostWire(getApplicationContext()) && previousValue.equals("ghost_wire")) {
              showDisconnectingToast();
            }
          }

          // Saved after the checks above, which compared the auto port against the current wire
          // state before it changed.
          LampPreferences.setGhostPort(getApplicationContext(), previousValue);
        }
      }
    });

    oudpRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          LampPreferences.setProtocolAutomatic(getApplicationContext(), false);
          autoRadioBtn.setChecked(false);
          oudpRadioBtn.setChecked(true);
          otcpRadioBtn.setChecked(false);

          // Picking a manual port stops the tunnel only when tracking is on and wire is in use.
          if (AppState.isTrackingEnabled && AppUtils.isGhostWire(getApplicationContext())) {
            GoBackend.stopRunningTunnel();
            showDisconnectedToast();
          }

          LampPreferences.setGhostPort(getApplicationContext(), "ghost_oudp");
        }
      }
    });

    otcpRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Mirrors the oudp listener, with "ghost_otcp" as the stored port.
        if (b) {
          LampPreferences.setProtocolAutomatic(getApplicationContext(), false);
          autoRadioBtn.setChecked(false);
          oudpRadioBtn.setChecked(false);
          otcpRadioBtn.setChecked(true);

          if (AppState.isTrackingEnabled && AppUtils.isGhostWire(getApplicationContext())) {
            GoBackend.stopRunningTunnel();
            showDisconnectedToast();
          }

          LampPreferences.setGhostPort(getApplicationContext(), "ghost_otcp");
        }
      }
    });
  }

  /**
   * Warns of a disconnect that this screen does not itself perform.
   */
  private void showDisconnectingToast() {
    Toast.makeText(getApplicationContext(), "Your current VPN Connection will be disconnected.", Toast.LENGTH_SHORT).show();
  }

  private void showDisconnectedToast() {
    Toast.makeText(getApplicationContext(), "Your current VPN Connection is disconnected.", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.enter, R.anim.exit);
  }

}
