/*
 * A listener that brackets an animation with layer changes on one view: start sets a hardware
 * layer, end removes it, and a repeat changes nothing.
 */
package jp.pellelor.start.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * Draws the animated view on a hardware layer while the animation runs. Subclasses that override
 * a method call super.
 */
public class ViewAnimationListener implements Animation.AnimationListener {

    private final View view;

    public ViewAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Sets LAYER_TYPE_NONE, not whatever layer type the view had before the animation.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
