package com.minolix.lamp.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.minolix.lamp.R;

public class HelpActivity_ViewBinding implements Unbinder {
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    target.backButton = c_2.b(source, R.id.button_dismiss, "field 'backButton'", ImageView.class);
  }
}
