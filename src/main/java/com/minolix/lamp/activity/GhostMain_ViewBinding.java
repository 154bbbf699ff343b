/*
 * Binds the dashboard layout of GhostMain into that activity's fields when ButterKnife.bind runs.
 * Each view is looked up by id in the source view. The typed lookups throw if a view is missing or
 * of another class, so the layout must contain all of these ids. The menu icon is wired to
 * launchMenuActivity through a debouncing listener. unbind leaves the fields and the listener in
 * place.
 */
package com.minolix.lamp.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minolix.lamp.R;

public class GhostMain_ViewBinding implements Unbinder {
  public GhostMain_ViewBinding(final GhostMain target, View source) {
    target.dialogText = Utils.findRequiredViewAsType(source, R.id.dashboard_txt_status, "field 'dialogText'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.dashboard_layout, "field 'container'", ViewGroup.class);
    target.characterImage = Utils.findRequiredViewAsType(source, R.id.dashboard_character, "field 'characterImage'", AppCompatImageView.class);
    // These three are held only as plain View, so no type check is made. Note that circleTop maps
    // to circle_2 and circleMiddle maps to circle_1.
    target.circleTop = Utils.findRequiredView(source, R.id.circle_2, "field 'circleTop'");
    target.circleMiddle = Utils.findRequiredView(source, R.id.circle_1, "field 'circleMiddle'");
    target.circleStatus = Utils.findRequiredView(source, R.id.circle_status, "field 'circleStatus'");
    target.locationTitle = Utils.findRequiredViewAsType(source, R.id.dashboard_location_title, "field 'locationTitle'", TextView.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.dashboard_location_icon, "field 'locationIcon'", AppCompatImageView.class);
    target.adFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'adFrameLayout'", FrameLayout.class);
    target.badgeIv = Utils.findRequiredViewAsType(source, R.id.red_badge, "field 'badgeIv'", AppCompatImageView.class);
    target.helpBtn = Utils.findRequiredViewAsType(source, R.id.help_ic, "field 'helpBtn'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.menu_ic, "method 'launchMenuActivity'");
    // The debouncing listener drops rapid repeat clicks, so a double tap does not launch the menu
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.launchMenuActivity(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
