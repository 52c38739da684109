/*
 * Passes every touch on the overlay button to the service's current GestureDetector and returns
 * whether it consumed the event. The detector is read from the service on each touch, so the one
 * most recently made by addOverlay is used.
 */
package jp.pellelor.start.service;

import android.view.MotionEvent;
import android.view.View;

final class ServiceTouchListener implements View.OnTouchListener {

    final AppService service;

    ServiceTouchListener(AppService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.service.gestureDetector.onTouchEvent(event);
    }
}
