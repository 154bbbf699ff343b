/*
 * Onboarding pager built from the steps_pages string array. Each page is a centered TextView
 * created on demand. A row of bullet dots is rebuilt on each page change to highlight the current
 * page. The pages array is loaded before the adapter and the dots use it, since both read its
 * length. Pressing start clears the first-launch flag before opening the dashboard, which is how
 * SplashActivity skips this screen afterwards.
 */
package com.minolix.lamp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.minolix.lamp.R;
import com.minolix.lamp.helpers.LampPreferences;

/**
 * Onboarding shown on the first launch: a few pages with a dot per page, a privacy-policy link,
 * and a start button that records the first launch as done and opens the dashboard.
 */
public class StepsActivity extends AppCompatActivity {
    ViewPager viewPager;
    LinearLayout dotsLayout;
    TextView privacyPolicyTv;
    Button startBtn;

    /**
     * Page texts; their count sets both the number of pages and the number of dots.
     */
    private String[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps);
        ButterKnife.bind(this);

        pages = getResources().getStringArray(R.array.steps_pages);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(StepsActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(20);
                page.setText(pages[position]);
                // The pager expects the page to be added to the container here; destroyItem
                // removes that same view.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
        // ViewPager does not call onPageSelected for the initial page, so the first dot row is
        // drawn by hand.
        showDots(0);

        privacyPolicyTv.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://app.example/privacy-policies.html"))));
    }

    private void showDots(int current) {
        // Dots are rebuilt from scratch each time: with 3 pages and current 1, the colors are
        // inactive, active, inactive.
        dotsLayout.removeAllViews();
        for (int i = 0; i < pages.length; i++) {
            TextView dot = new TextView(this);
            dot.setText("\u2022");
            dot.setTextSize(30);
            dot.setTextColor(ContextCompat.getColor(this, i == current ? R.color.dot_active : R.color.dot_inactive));
            dotsLayout.addView(dot);
        }
    }

    /**
     * The flag is cleared before the dashboard starts, and finish keeps Back from returning to the
     * onboarding.
     */
    void startButtonPressed(View view) {
        LampPreferences.setFirstTimeLaunch(getApplicationContext(), false);
        startActivity(new Intent().setClass(this, GhostMain.class));
        finish();
    }
}
