/*
 * Binds the help screen's dismiss icon, button_dismiss, into backButton. The lookup throws if the
 * view is absent or is not an ImageView.
 */
package com.minolix.lamp.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minolix.lamp.R;

public class HelpActivity_ViewBinding implements Unbinder {
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    target.backButton = Utils.findRequiredViewAsType(source, R.id.button_dismiss, "field 'backButton'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
