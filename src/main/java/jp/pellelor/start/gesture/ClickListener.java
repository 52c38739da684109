/*
 * On each click sends the action held in apGestureClick to the binder's controller; GestureBinder
 * installs it only when gestures are enabled.
 */
package jp.pellelor.start.gesture;

import android.view.View;

import jp.pellelor.start.util.AppSettings;

/**
 * クリック検出時のリスナークラス
 */
final class ClickListener implements View.OnClickListener {
    final AppSettings app_settings;

    final GestureBinder binder;

    /**
     * コンストラクタ
     * 
     * @param gesture_binder 親クラス
     * @param app_settings アプリ設定
     */
    ClickListener(GestureBinder gesture_binder, AppSettings app_settings) {
        super();
        this.binder = gesture_binder;
        this.app_settings = app_settings;
    }

    @Override
    public final void onClick(View view) {
        // The setting is read at click time, so a change to this AppSettings object's field
        // applies without rebinding.
        binder.controller.sendAction(
                app_settings.apGestureClick);
    }
}
