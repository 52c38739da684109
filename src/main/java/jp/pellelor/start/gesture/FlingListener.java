/*
 * Turns detector callbacks into controller actions: a fast fling that is mostly horizontal or
 * vertical picks one of four swipe actions from AppSettings, and a long press sends the long-click
 * action.
 */
package jp.pellelor.start.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.pellelor.start.util.AppSettings;

/**
 * フリック/ロングクリック検出時のリスナークラス
 */
final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    final AppSettings app_settings;

    final GestureBinder binder;

    /**
     * コンストラクタ
     * 
     * @param gesture_binder 親クラス
     * @param app_settings アプリ設定
     */
    FlingListener(GestureBinder gesture_binder, AppSettings app_settings) {
        super();
        this.binder = gesture_binder;
        this.app_settings = app_settings;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        // フリック検出時

        final float MIN_LENGTH = 600; // フリックとみなす最低速度
        final double BIAS = 1.2; // XY算出のマージン

        // X軸/Y軸のどちらの動作かを決定
        float ax = Math.abs(vx);
        float ay = Math.abs(vy);
        boolean direction_x;
        // An axis wins only if its speed exceeds 600 and is more than 1.2 times the other. With
        // vx=800, vy=500, 800>600 and 800>600, so the fling is horizontal and, vx being positive,
        // swipe right; vx=700, vy=650 passes neither test and sends nothing.
        if (ax > MIN_LENGTH && ax > ay * BIAS) {
            direction_x = true;
        } else if (ay > MIN_LENGTH && ay > ax * BIAS) {
            direction_x = false;
        } else {
            // どれでもない場合はフリック判定しない
            return true;
        }

        if (direction_x) {
            // X軸
            if (vx > 0) {
                binder.controller.sendAction(
                        app_settings.apGestureSwipeRight);
            } else {
                binder.controller.sendAction(
                        app_settings.apGestureSwipeLeft);
            }
        } else {
            // Y軸
            if (vy > 0) {
                binder.controller.sendAction(
                        app_settings.apGestureSwipeDown);
            } else {
                binder.controller.sendAction(
                        app_settings.apGestureSwipeUp);
            }
        }

        // true is returned whether or not an action was sent.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        binder.controller.sendAction(
                app_settings.apGestureLongClick);
    }
}
