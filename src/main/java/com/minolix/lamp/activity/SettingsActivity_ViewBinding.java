/*
 * Binds the settings screen's three protocol radio buttons and its dismiss icon into
 * SettingsActivity's fields. Each lookup throws if the id is missing or the view is of another
 * type. The dismiss id, button_dismiss, is the same one the help screen binds. unbind does
 * nothing.
 */
package com.minolix.lamp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minolix.lamp.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    target.autoRadioBtn = Utils.findRequiredViewAsType(source, R.id.auto_radiobtn, "field 'autoRadioBtn'", RadioButton.class);
    target.oudpRadioBtn = Utils.findRequiredViewAsType(source, R.id.oudp_radiobtn, "field 'oudpRadioBtn'", RadioButton.class);
    target.otcpRadioBtn = Utils.findRequiredViewAsType(source, R.id.otcp_radiobtn, "field 'otcpRadioBtn'", RadioButton.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.button_dismiss, "field 'backBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
