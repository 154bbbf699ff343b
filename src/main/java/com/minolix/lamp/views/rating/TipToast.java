/*
 * Shows a full-screen toast with a tip layout after opening the app's store page, and animates the
 * layout as it appears. openPlayStore first tries the store app and falls back to any handler of
 * the web URL, then hands a 1200 ms delayed task to MainThread that creates and shows a new toast.
 * show() attaches the inflated view, shows the toast and starts animateIn, which fades, shrinks
 * and slides the inner layout upward. cancel() stops any running animation before the toast itself
 * is cancelled.
 */
package com.minolix.lamp.views.rating;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.minolix.lamp.R;

public class TipToast extends Toast {

    private final View view;
    public final ViewGroup layout;
    public ValueAnimator animator = null;
    /**
     * Shapes only the upward slide; the main timeline itself runs linearly.
     */
    public Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final Context context;

    public TipToast(Context context) {
        super(context);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.google_play_tip_toast_layout, null);
        layout = (ViewGroup) view.findViewById(R.id.translation_layout);
        // FILL gravity stretches the toast over the whole window, so the slide can move across the
        // screen height.
        setGravity(Gravity.FILL, 0, 0);
        setDuration(LENGTH_LONG);
    }

    public void applyView() {
        super.setView(view);
    }

    /**
     * The page is always built from the calling app's own package name, whatever url is passed in.
     */
    public static void openPlayStore(Activity context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName()));
        try {
            // A copy of the intent is limited to the store app's package first; if no such app is
            // installed, ActivityNotFoundException sends the unrestricted intent to any handler,
            // such as a browser.
            context.startActivity(new Intent(intent).setPackage("com.android.vending"));
        } catch (ActivityNotFoundException e) {
            context.startActivity(intent);
        }
        showTip(context);
    }

    private static void showTip(Context context) {
        if (context != null)
            MainThread.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            new TipToast(context).show();
                        }
                    },
                    1200
            );
    }

    @TargetApi(11)
    public void animateIn() {
        // With integer division, the two quarter terms cancel exactly, so offset is half the
        // display height: a 1600 px display gives 800 + 400 - 400 = 800.
        final int offset = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2 + ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 4 - ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 4;
        if (animator != null && animator.isRunning())
            animator.cancel();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float alpha;
                float scale;
                // Each pass has three phases. In the first quarter the layout fades in and shrinks
                // from 1.5 to 1, so value 0.125 gives alpha 0.5 and scale 1.25. Then it stays
                // fully shown, and in the last quarter it fades out at full size.
                if (value <= 0.25) {
                    alpha = value * 4;
                    scale = 1.5f - 0.5f * alpha;
                } else if (value >= 0.75) {
                    alpha = (1 - value) * 4;
                    scale = 1;
                } else {
                    alpha = 1;
                    scale = 1;
                }
                // The slide starts after the fade-in: value 0.25 maps to 0 and 1 to 1, so value
                // 0.625 is halfway and, eased, moves the layout up by about half of offset.
                float animatedValue = interpolator.getInterpolation(Math.max(value - 0.25f, 0) / 0.75f);
                int tx = (int) (offset * animatedValue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    layout.setAlpha(alpha);
                    layout.setScaleX(scale);
                    layout.setScaleY(scale);
                    layout.setTranslationY(-tx);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                TipToast.this.animator.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // One repeat in RESTART mode plays the 1.5 s pass twice, about 3 s in all.
        animator.setDuration(1500);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @TargetApi(11)
    @Override
    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
        super.cancel();
    }

    @Override
    public void show() {
        // The view must be set before super.show(), and the animation starts right after, so the
        // toast appears already animating.
        applyView();
        super.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animateIn();
        }
    }

}
