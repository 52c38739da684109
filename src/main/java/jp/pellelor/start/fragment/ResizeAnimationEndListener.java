/*
 * Applies a resize once its animation finishes. The width is fixed when the listener is made, and
 * the fragment's setAppsWidth runs only after the base end handling.
 */
package jp.pellelor.start.fragment;

import android.view.View;
import android.view.animation.Animation;

import jp.pellelor.start.util.ViewAnimationListener;

/**
 * When the width animation ends, detaches it from appsFrame and sets the stored width on the
 * frame's layout params.
 */
final class ResizeAnimationEndListener extends ViewAnimationListener {
    
    final MenuFragment fragment;
    
    /**
     * The width handed to setAppsWidth at the end, fixed at construction.
     */
    final int width;
    
    ResizeAnimationEndListener(final MenuFragment menuFragment,
            final View container, final int width) {
        super(container);
        fragment = menuFragment;
        this.width = width;
    }
    
    @Override
    public void onAnimationEnd(final Animation animation) {
        super.onAnimationEnd(animation);
        
        // Clears the finished animation before the final width is set.
        fragment.appsFrame.setAnimation(null);
        fragment.setAppsWidth(width);
    }
    
}
