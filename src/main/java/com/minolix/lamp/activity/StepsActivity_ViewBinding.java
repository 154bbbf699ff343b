/*
 * Fills the view fields of a StepsActivity from an inflated view tree and wires its start button
 * to startButtonPressed; each lookup throws if its id is missing, and the quoted text names the
 * field in that error.
 */
package com.minolix.lamp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minolix.lamp.R;

public class StepsActivity_ViewBinding implements Unbinder {
  public StepsActivity_ViewBinding(StepsActivity target, View source) {
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.layoutDots, "field 'dotsLayout'", LinearLayout.class);
    target.privacyPolicyTv = Utils.findRequiredViewAsType(source, R.id.privacy_policy_label, "field 'privacyPolicyTv'", TextView.class);
    // The view is looked up once and reused, so the field and the click listener refer to the same
    // button.
    View view = Utils.findRequiredView(source, R.id.start_button, "field 'startBtn' and method 'startButtonPressed'");
    target.startBtn = Utils.castView(view, R.id.start_button, "field 'startBtn'", Button.class);
    // The debouncing listener filters rapid repeated clicks before they reach startButtonPressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startButtonPressed(clicked);
      }
    });
  }

  /**
   * Nothing is released here, so the activity fields keep their views.
   */
  @Override
  public void unbind() {
  }
}
