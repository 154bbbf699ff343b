/*
 * Binds the about screen's version label into versionTv. findRequiredViewAsType throws if the view
 * is missing or has another type. unbind releases nothing.
 */
package com.minolix.lamp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minolix.lamp.R;

public class AboutUsActivity_ViewBinding implements Unbinder {
  public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_label, "field 'versionTv'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
