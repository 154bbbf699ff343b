package com.minolix.lamp.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import com.minolix.lamp.R;

public class GhostMain_ViewBinding implements Unbinder {
  /**
   * Binds GhostMain's views by id from source. The binding object keeps no references of its own.
   */
  public GhostMain_ViewBinding(final GhostMain target, View source) {
    target.dialogText = c_2.b(source, R.id.dashboard_txt_status, "field 'dialogText'", TextView.class);
    target.container = c_2.b(source, R.id.dashboard_layout, "field 'container'", ViewGroup.class);
    target.characterImage = c_2.b(source, R.id.dashboard_character, "field 'characterImage'", AppCompatImageView.class);
    // The three circle views are bound without a type argument.
    target.circleTop = c_2.a(source, R.id.circle_2, "field 'circleTop'");
    target.circleMiddle = c_2.a(source, R.id.circle_1, "field 'circleMiddle'");
    target.circleStatus = c_2.a(source, R.id.circle_status, "field 'circleStatus'");
    target.locationTitle = c_2.b(source, R.id.dashboard_location_title, "field 'locationTitle'", TextView.class);
    target.locationIcon = c_2.b(source, R.id.dashboard_location_icon, "field 'locationIcon'", AppCompatImageView.class);
    target.adFrameLayout = c_2.b(source, R.id.fl_adplaceholder, "field 'adFrameLayout'", FrameLayout.class);
    target.badgeIv = c_2.b(source, R.id.red_badge, "field 'badgeIv'", AppCompatImageView.class);
    target.helpBtn = c_2.b(source, R.id.help_ic, "field 'helpBtn'", FrameLayout.class);
    View view;
    // menu_ic is looked up only to attach the click handler, and no field holds it.
    view = c_2.a(source, R.id.menu_ic, "method 'launchMenuActivity'");
    // Clicks pass the clicked view on to launchMenuActivity.
    view.setOnClickListener(new b() {
      @Override
      public void a(View clickedView) {
        target.launchMenuActivity(clickedView);
      }
    });
  }
}
