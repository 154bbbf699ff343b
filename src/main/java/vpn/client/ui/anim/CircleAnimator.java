/*
 * Runs a centred scale and fade pulse on one view, shaped by the mode that is set before start.
 */
package vpn.client.ui.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Pulses a decorative circle around the connect character. Modes: 0 ready, 1 connected,
 * 2 connecting (faster pulse), 3 error (one short pulse).
 */
public class CircleAnimator {
    private final View view;
    /**
     * Read only by start, so a new mode takes effect on the next start.
     */
    private int mode;

    public CircleAnimator(View view) {
        this.view = view;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start() {
        // Stops any running pulse so that the new one replaces it.
        view.clearAnimation();
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, mode == 3 ? 0.3f : 0.6f));
        set.setDuration(mode == 2 ? 500 : 1500);
        for (Animation a : set.getAnimations()) {
            a.setRepeatMode(Animation.REVERSE);
            // Mode 3 reverses once, giving one pulse out and back; every other mode repeats
            // forever, and mode 2 takes 500 ms per pass instead of 1500.
            a.setRepeatCount(mode == 3 ? 1 : Animation.INFINITE);
        }
        view.startAnimation(set);
    }

    public void startDelayed(int delayMs) {
        // The delayed start reads whatever mode is set when it finally runs.
        view.postDelayed(this::start, delayMs);
    }
}
