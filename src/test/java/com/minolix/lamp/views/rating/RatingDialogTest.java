/*
 * Tests RatingDialog hosted in a minimal activity that records each listener callback by name. The
 * @Before method shows a dialog with a title, a description, neutral and single buttons and
 * cancelling turned off, then runs the main looper forward in virtual time. tapStar clicks a star
 * by its one-based count and idles again so delayed reactions happen. Low ratings are expected to
 * open a feedback mail without calling the host, and high ratings and buttons to reach the host.
 */
package com.minolix.lamp.views.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.minolix.lamp.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    /**
     * Implements the dialog's listener so the dialog can call back into its host; calls keeps the
     * arrival order so a test can compare the whole sequence at once.
     */
    public static class Host extends AppCompatActivity implements RatingDialog.RatingDialogListener {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the AppCompat views are built with it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onRatingDone() {
            calls.add("done");
        }

        @Override
        public void onSingleClick() {
            calls.add("single");
        }

        @Override
        public void onNeutralClick() {
            calls.add("neutral");
        }
    }

    private Host host;
    private RatingDialog dialog;

    @Before
    public void showDialog() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        dialog = new RatingDialog.Builder().setTitle("Rate").setDesc("Like it?")
                .setNeutralTitle("Later").setSingleTitle("Never").setCancelable(false).build();
        dialog.show(host.getSupportFragmentManager(), "rate");
        // Runs 2000 ms of posted and delayed main-looper work from showing the dialog before any
        // test taps it.
        idle(2000);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void tapStar(int stars) {
        ViewGroup row = dialog.getView().findViewById(R.id.layout_rating_stars);
        // Star n is child n-1 of the row; the 1500 ms idle afterwards lets delayed handling of the
        // tap, such as closing the dialog, complete.
        row.getChildAt(stars - 1).performClick();
        idle(1500);
    }

    @Test
    public void lowRatingOpensFeedbackMail() {
        tapStar(2);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        // The started activity is a chooser; the mail intent sits in its EXTRA_INTENT, and its
        // subject starts with "Rate = " and the star count.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Rate = 2"));
        // A low rating calls no listener method and still removes the dialog.
        assertTrue(host.calls.isEmpty());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void highRatingAndButtonsReachTheHost() {
        dialog.getView().findViewById(R.id.dialog_button_neutral).performClick();
        dialog.getView().findViewById(R.id.dialog_button_solo).performClick();
        tapStar(4);
        assertEquals(List.of("neutral", "single", "done"), host.calls);
        // The builder's setCancelable(false) reaches the fragment.
        assertFalse(dialog.isCancelable());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void tapStopsThePulsingPointer() {
        RatingDialog again = new RatingDialog.Builder().build();
        again.show(host.getSupportFragmentManager(), "again");
        View[] pointer = new View[1];
        float[] scaleAtTap = new float[1];
        // The tap is posted 1500 ms after show so it lands while the pointer is animating; the
        // scale read at that moment must be unchanged after 3000 ms of idling, which shows that
        // the tap stopped the animation.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            RatingStarView stars = again.getView().findViewById(R.id.rating_view);
            ((ViewGroup) stars.findViewById(R.id.layout_rating_stars)).getChildAt(3).performClick();
            pointer[0] = stars.clickPoint;
            scaleAtTap[0] = stars.clickPoint.getScaleX();
        }, 1500);
        idle(3000);
        assertEquals(scaleAtTap[0], pointer[0].getScaleX(), 0f);
    }
}
