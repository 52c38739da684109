/*
 * Turns gestures on the overlay button into calls to AppService.onHitTriggered, according to
 * settings.overlayTrigger. A value of 0 fires on a long press, 1 on a fling and 2 on a single tap;
 * any other value never fires. The settings are read from the service on each event, so changes
 * apply without rebuilding the listener.
 */
package jp.pellelor.start.service;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ServiceGestureListener implements GestureDetector.OnGestureListener {

    final AppService service;

    ServiceGestureListener(AppService service) {
        this.service = service;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // トリガーがフリングの場合のみ反応
        if (this.service.settings.overlayTrigger == 1) {
            // With velocity checking on, the absolute speed on each axis must lie within its
            // inclusive min and max bounds. For example, with X bounds of 500 to 5000, a fling at
            // -3000 px/s gives 3000 and passes, while 6000 fails and nothing fires.
            if (this.service.settings.overlayGestureUseVelocity) {
                float valX = Math.abs(velocityX);
                if (this.service.settings.overlayGestureMinVelocityX > valX
                        || valX > this.service.settings.overlayGestureMaxVelocityX) {
                    return false;
                }
                float valY = Math.abs(velocityY);
                if (this.service.settings.overlayGestureMinVelocityY > valY
                        || valY > this.service.settings.overlayGestureMaxVelocityY) {
                    return false;
                }
            }
            this.service.onHitTriggered();
            return true;
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // A long press fires only in mode 0; no return value is needed.
        if (this.service.settings.overlayTrigger == 0) {
            this.service.onHitTriggered();
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
        // no op
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // A single tap fires only in mode 2, and returning true reports the event as handled.
        if (this.service.settings.overlayTrigger == 2) {
            this.service.onHitTriggered();
            return true;
        }
        return false;
    }

}
