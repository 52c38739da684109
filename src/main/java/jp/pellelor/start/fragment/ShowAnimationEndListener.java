/*
 * Handles the end of the list's show animation. After the base end handling, it detaches itself
 * from the fragment's appList and, if the fragment has an eventHandler, reports that the apps are
 * shown.
 */
package jp.pellelor.start.fragment;

import android.view.View;
import android.view.animation.Animation;

import jp.pellelor.start.util.ViewAnimationListener;

final class ShowAnimationEndListener extends ViewAnimationListener {
    
    /**
     * It reads and changes the fragment's appList and eventHandler fields directly.
     */
    final MenuFragment owner;
    
    ShowAnimationEndListener(final MenuFragment fragment,
            final View listView) {
        super(listView);
        owner = fragment;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        super.onAnimationEnd(animation);
        // Clears appList's layout animation listener; the onward callback fires only if
        // eventHandler is set.
        owner.appList.setLayoutAnimationListener(null);
        
        if (owner.eventHandler != null) {
            owner.eventHandler.onAppsShown();
        }
    }
    
}
