/*
 * Forwards every touch event on the view to the GestureDetector.
 */
package jp.pellelor.start.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * タッチ時のリスナークラス
 */
final class TouchListener implements View.OnTouchListener {
    final GestureDetector detector;

    final GestureBinder binder;

    TouchListener(GestureBinder gesture_binder, GestureDetector detector) {
        binder = gesture_binder;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The detector's result decides consumption: true stops the view's own handling of that
        // event, and false lets it go on, so ClickListener can still receive clicks.
        return detector.onTouchEvent(event);
    }
}
