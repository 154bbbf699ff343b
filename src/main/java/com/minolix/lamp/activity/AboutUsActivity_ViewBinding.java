package com.minolix.lamp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.minolix.lamp.R;

public class AboutUsActivity_ViewBinding implements Unbinder {
  /**
   * Binds versionTv to the version_label view found under source.
   */
  public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
    target.versionTv = c_2.b(source, R.id.version_label, "field 'versionTv'", TextView.class);
  }
}
