/*
 * Shows a row of tappable stars that animate in with a spring chain, highlights the chosen count
 * and reports it to a RatingListener. On start the stars are set to empty and grow from zero
 * scale. After a delay, an animated pointer moves toward the fifth star, and a five-star preview
 * plays if the user has not tapped yet. A tap sets the rating. Then, after a one-second delay, a
 * choice of 3 to 5 stars calls onDismissed, while 1 or 2 calls onRated with the count. The shared
 * rated flag stops the delayed preview steps once the user has chosen.
 */
package com.minolix.lamp.views.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minolix.lamp.R;

import androidx.core.content.ContextCompat;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;

import java.util.List;

public class RatingStarView extends RelativeLayout {

    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private ViewGroup starsLayout;
    /**
     * The pointer image that hints where to tap; hidden on the first accepted star tap.
     */
    public ImageView clickPoint;
    public RatingListener listener;
    /**
     * Time of the last accepted tap in milliseconds; starts at 0, so the first tap always passes
     * the 300 ms check in onStarClicked.
     */
    private long lastClickTime = 0;
    /**
     * Set on the first accepted tap and read by the delayed pointer and preview tasks; setRating
     * alone never sets it.
     */
    public boolean rated = false;
    /**
     * Kept so a tap or detaching the view can cancel the endlessly repeating pointer animation.
     */
    private ValueAnimator clickPointAnimator;

    public interface RatingListener {
        void onRated(int ratingCount);
        void onDismissed();
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    public RatingStarView(Context context) {
        super(context);
        init(context);
    }

    public RatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatingStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * setupViews must run before refreshStars, because refreshStars walks starsLayout, which
     * setupViews looks up.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        rootView = inflater.inflate(R.layout.layout_rating, null, false);
        addView(rootView);
        setupViews();
        refreshStars();
    }

    /**
     * A RatingTheme value of -1 means "not set", and the built-in resource is used instead; the
     * same check applies to the pointer and star colours.
     */
    private void setupViews() {
        if (RatingTheme.backgroundRes() != -1)
            rootView.setBackgroundResource(RatingTheme.backgroundRes());
        else
            rootView.setBackgroundResource(R.drawable.rating_bg);

        starsLayout = (ViewGroup) rootView.findViewById(R.id.layout_rating_stars);
        clickPoint = (ImageView) rootView.findViewById(R.id.rating_click_point);
        if (RatingTheme.clickPointColorRes() != -1)
            clickPoint.setColorFilter(getResources().getColor(RatingTheme.clickPointColorRes()));

        // Every child of the stars layout must be an ImageView whose tag is a whole number, the
        // star's count; a non-numeric tag would throw NumberFormatException on click.
        for (int i = 0; i < starsLayout.getChildCount(); i++) {
            ImageView starView = (ImageView) starsLayout.getChildAt(i);
            starView.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onStarClicked(Integer.valueOf(starView.getTag().toString()));
                        }
                    }
            );
        }

        // The one-second delay lets layout finish first; animateClickPoint reads the fifth star's
        // position and size, which are zero before layout. Skipped once the user has tapped a star.
        clickPoint.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!rated)
                    animateClickPoint();
            }
        }, 1000);

        // Preview a full rating if the user has not picked one yet
        clickPoint.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!rated)
                    setRating(5);
            }
        }, 1800);
    }

    /**
     * Every star starts as the empty image, then the entry animation grows the row from nothing.
     */
    private void refreshStars() {
        for (int i = 0; i < starsLayout.getChildCount(); i++) {
            ImageView starView = (ImageView) starsLayout.getChildAt(i);
            setStarEmpty(starView);
        }
        animateStars(starsLayout);
    }

    private void animateStars(ViewGroup container) {
        // The Rebound chain links springs so each star's motion follows the previous one,
        // producing a left-to-right ripple; the arguments set the tension and friction of the main
        // and attached springs.
        SpringChain sequence = SpringChain.create(50, 6, 50, 6);
        for (int i = 0; i < container.getChildCount(); i++) {
            final View star = container.getChildAt(i);
            sequence.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring tween) {
                    float scale = (float) tween.getCurrentValue();
                    star.setScaleX(scale);
                    star.setScaleY(scale);
                }
            });
        }
        List<Spring> tweens = sequence.getAllSprings();
        for (int j = 0; j < tweens.size(); j++) {
            Spring t = tweens.get(j);
            // Starting every spring at 0 makes each star begin at zero scale, so the stars are
            // hidden until their spring moves.
            t.setCurrentValue(0);
        }
        // Only the first spring is driven to 1; the chain pulls the others after it in turn.
        sequence.setControlSpringIndex(0).getControlSpring().setEndValue(1);
    }


    /**
     * Same ripple as animateStars, with stiffer springs, but only stars whose index is below
     * numberStar react: with 3, indices 0 to 2 re-highlight and grow from 0, while 3 and 4 keep
     * their current scale and look.
     */
    private void animateHighlight(ViewGroup container, final int numberStar) {
        SpringChain sequence = SpringChain.create(70, 7, 70, 7);
        for (int i = 0; i < container.getChildCount(); i++) {
            final ImageView star = (ImageView) container.getChildAt(i);
            final int index = i;
            sequence.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringActivate(Spring tween) {
                    // Highlighting again when the spring starts makes sure the star shows the
                    // filled image at the moment it begins to grow.
                    if (index < numberStar) {
                        setStarHighlight(star);
                    }
                }

                @Override
                public void onSpringUpdate(Spring tween) {
                    if (index < numberStar) {
                        float scale = (float) tween.getCurrentValue();
                        star.setScaleX(scale);
                        star.setScaleY(scale);
                    }
                }
            });
        }
        List<Spring> tweens = sequence.getAllSprings();
        for (int j = 0; j < tweens.size(); j++) {
            Spring t = tweens.get(j);
            t.setCurrentValue(0);
        }
        sequence.setControlSpringIndex(0).getControlSpring().setEndValue(1);
    }


    /**
     * High ratings close after one second, so the user sees the highlight animation before the
     * dialog goes.
     */
    private void scheduleDismiss() {
        rootView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (RatingStarView.this.listener != null)
                            RatingStarView.this.listener.onDismissed();
                    }
                }
                , 1000
        );
    }

    /**
     * Sets each star's image and colour at once, then runs the highlight ripple for the first
     * numberStar stars; 0 leaves all empty and 5 fills all.
     */
    public void setRating(int numberStar) {
        for (int i = 0; i < starsLayout.getChildCount(); i++) {
            ImageView starView = (ImageView) starsLayout.getChildAt(i);
            if (i < numberStar)
                setStarHighlight(starView);
            else
                setStarEmpty(starView);
        }
        animateHighlight(starsLayout, numberStar);

    }

    public void setStarHighlight(ImageView starView) {
        starView.setColorFilter(RatingTheme.highlightStarColorRes() != -1 ? getResources().getColor(RatingTheme.highlightStarColorRes()) : ContextCompat.getColor(getContext(), R.color.star_highlight_color));
        starView.setImageResource(R.mipmap.ic_rating_star);
    }

    private void setStarEmpty(ImageView starView) {
        starView.setColorFilter(RatingTheme.emptyStarColorRes() != -1 ? getResources().getColor(RatingTheme.emptyStarColorRes()) : ContextCompat.getColor(getContext(), R.color.star_empty_color));
        starView.setImageResource(R.mipmap.ic_rating_star_empty);
    }

    /**
     * The listener is captured now, but the null check at run time reads the field; onRated fires
     * on the listener that was set when the tap happened, about one second later.
     */
    public void notifyRated(final int ratingCount) {
        final RatingListener ratingListener = listener;
        if (ratingListener != null)
            rootView.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                ratingListener.onRated(ratingCount);
                        }
                    }
                    , 1000
            );
    }

    private void notifyRatingSelected(int numberStar) {
        notifyRated(numberStar);
    }

    /**
     * The target point is a quarter of the way into the fifth star, e.g. a star at x=400 and 80 px
     * wide gives 420; before layout both position and size are 0.
     */
    public void animateClickPoint() {
        View targetStar = rootView.findViewById(R.id.rating_iv_star_5);
        float targetX = targetStar.getX() + (targetStar.getWidth() / 4);
        float targetY = targetStar.getY() + (targetStar.getHeight() / 4);
        float cacheX = clickPoint.getX();
        float cacheY = clickPoint.getY();

        // The holder names are only keys read back in the update listener, which sets the absolute
        // X and Y of the pointer rather than its translation.
        PropertyValuesHolder pVHX = PropertyValuesHolder.ofFloat("translationX", cacheX, targetX);
        PropertyValuesHolder pVHY = PropertyValuesHolder.ofFloat("translationY", cacheY, targetY);
        // The pointer grows from invisible to full size as it moves, and shrinks back on each
        // reversed pass.
        PropertyValuesHolder pVHScale = PropertyValuesHolder.ofFloat("scale", 0, 1);
        ValueAnimator scaleAnimation = ValueAnimator.ofPropertyValuesHolder(pVHX, pVHY, pVHScale);
        scaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue("translationX");
                float ty = (float) animation.getAnimatedValue("translationY");
                float scale = (float) animation.getAnimatedValue("scale");
                clickPoint.setX(tx);
                clickPoint.setY(ty);
                clickPoint.setScaleX(scale);
                clickPoint.setScaleY(scale);
            }
        });
        scaleAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                clickPoint.setVisibility(VISIBLE);
            }
        });
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatMode(ValueAnimator.REVERSE);
        // Repeats without end, reversing each time, so the pointer keeps moving back and forth
        // until a tap hides it or the view is removed; either cancels it.
        scaleAnimation.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimation.setTarget(clickPoint);
        scaleAnimation.start();
        clickPointAnimator = scaleAnimation;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops an infinite animation from running on a view that is no longer
        // shown.
        super.onDetachedFromWindow();
        if (clickPointAnimator != null)
            clickPointAnimator.cancel();
    }

    /**
     * Taps within 300 ms of the last accepted one are dropped. Example: taps at 1000 and 1200 ms;
     * the second is ignored and lastClickTime stays 1000, so a tap at 1350 ms (350 ms later) is
     * accepted.
     */
    public void onStarClicked(int numberStar) {
        // Ignore clicks that follow the previous one within 300 ms
        long now = System.currentTimeMillis();
        long delay = now - lastClickTime;
        if (delay > 300) {
            lastClickTime = now;
        } else {
            return;
        }

        // Marking rated first stops the pending pointer and five-star preview tasks from
        // overriding the user's choice.
        rated = true;
        clickPoint.setVisibility(INVISIBLE);
        if (clickPointAnimator != null)
            clickPointAnimator.cancel();
        setRating(numberStar);
        // Splits the outcome: 3 to 5 stars lead to onDismissed after one second, and 1 or 2 lead
        // to onRated with the count after one second.
        if (numberStar == 5 || numberStar == 4 || numberStar == 3) {
            scheduleDismiss();
        } else {
            notifyRatingSelected(numberStar);
        }
    }

}
