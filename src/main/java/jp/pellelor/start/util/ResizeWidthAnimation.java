/*
 * An Animation that writes an interpolated width into the view's LayoutParams on every frame and
 * requests layout. willChangeBounds returns true to tell the animation system that the view's
 * bounds change.
 */
package jp.pellelor.start.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes the view's layout width from its current width to toWidth.
 */
public class ResizeWidthAnimation extends Animation {

    final View view;
    final int fromWidth;
    final int toWidth;

    public ResizeWidthAnimation(View view, int toWidth) {
        this.view = view;
        // The start width is read once, here, so construct the animation after layout; before
        // layout it is 0.
        this.fromWidth = view.getWidth();
        this.toWidth = toWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Width moves linearly with interpolated time: going from 100 to 300, time 0.25 gives 100
        // + 200 * 0.25 = 150 px.
        view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
