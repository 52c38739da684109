/*
 * Builds the menu's view animations: a centre rotation, a press pulse, an alpha blink, a slide
 * from a side edge, and a fade-and-slide. Each call returns a new, unstarted animation, so the
 * caller can add listeners before starting it.
 */
package jp.pellelor.start.util;

import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The menu's stock animations. Durations are in milliseconds.
 */
public final class AnimationFactory {

    private AnimationFactory() {
    }

    /**
     * Turns a width x height view about its centre from 0 to toDegrees, or back from toDegrees to
     * 0 when reverse is set.
     */
    public static Animation createRotateAnimation(float toDegrees, int width, int height,
            boolean reverse, float durationMs) {
        // The pivot is in pixels from the view's left and top. Example: toDegrees 90 with reverse
        // set turns from 90 back to 0.
        Animation anim = new RotateAnimation(reverse ? toDegrees : 0f, reverse ? 0f : toDegrees,
                width / 2f, height / 2f);
        // The float duration is truncated: 199.9 becomes 199 ms.
        anim.setDuration((long) durationMs);
        return anim;
    }

    /** A press pulse: the view shrinks by percent and grows back, in durationMs in all. */
    public static Animation createClickAnimation(float durationMs, int percent) {
        // Example: percent 10 and durationMs 200 scale to 0.9 about the centre over 100 ms, then
        // back over 100 ms.
        float to = 1f - percent / 100f;
        Animation anim = new ScaleAnimation(1f, to, 1f, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration((long) (durationMs / 2));
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

    /** Fades out and in, in `times` half-blinks spread over durationMs. */
    public static Animation createBlinkAnimation(int durationMs, int times) {
        Animation anim = new AlphaAnimation(1f, 0.2f);
        // Integer division: 500 ms with times 3 gives three 166 ms steps. times must be at least
        // 1, or the division fails.
        anim.setDuration(durationMs / times);
        anim.setRepeatCount(times - 1);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

    /**
     * Slides the view in from the gravityDirection edge (Gravity.LEFT: from the left, else from the
     * right); the reverse of the slide-out in MenuFragment.animateAppsIn.
     */
    public static Animation createSlideAnimation(int gravityDirection, int durationMs) {
        // The x start is a multiple of the view's own width: -1 starts one width to the left, 1
        // one width to the right. Any value other than Gravity.LEFT slides in from the right.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, gravityDirection == Gravity.LEFT ? -1 : 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(durationMs);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    /** Makes a view appear: it fades in while sliding in from the side edge. */
    public static Animation create(int side, int durationMs) {
        // true shares one interpolator between both parts; the set's duration is passed down to
        // each child.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, side == Gravity.LEFT ? -1 : 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0));
        set.setDuration(durationMs);
        return set;
    }
}
