/*
 * Drives three screens through Robolectric activity lifecycles and checks what each shows: the
 * about screen's version text, the help screen recording that it was seen and closing on dismiss,
 * and the onboarding pager's dot row and privacy-policy link. All tests share the application
 * context, so preference values written by a screen can be read back through it.
 */
package com.minolix.lamp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.minolix.lamp.R;
import com.minolix.lamp.helpers.LampPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsTheVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("Version 1.1.27", about.versionTv.getText().toString());
    }

    @Test
    public void helpMarksTheHelpSeen() {
        // The flag must start false in a fresh Robolectric application, so reading true right
        // after setup proves that creating HelpActivity wrote it.
        assertFalse(LampPreferences.isCheckedHelpSection(context));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(LampPreferences.isCheckedHelpSection(context));
        help.findViewById(R.id.button_dismiss).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void onboardingShowsDotsAndPolicyLink() {
        StepsActivity steps = Robolectric.buildActivity(StepsActivity.class).setup().get();
        // There is one dot per pager page, so the dot row's child count must equal the adapter's
        // page count.
        assertEquals(steps.viewPager.getAdapter().getCount(), steps.dotsLayout.getChildCount());

        steps.privacyPolicyTv.performClick();
        // Clicking the policy text starts an activity, and the intent it started is checked as an
        // ACTION_VIEW.
        Intent policy = shadowOf(steps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
    }
}
