/*
 * Attaches input handling to a view once, at construction, based on apUseGesture: with gestures
 * on, touches feed a GestureDetector holding a FlingListener and clicks go to ClickListener; with
 * gestures off, the touch listener is removed and clicks go to BackListener. Each listener that
 * sends actions reaches the controller through this binder's package-private field.
 */
package jp.pellelor.start.gesture;

import android.view.GestureDetector;
import android.view.View;

import jp.pellelor.start.App;
import jp.pellelor.start.handler.ActionDispatcher;
import jp.pellelor.start.util.AppSettings;

/**
 * ビューにジェスチャー割り当てを行うクラス<br>
 * ジェスチャーが無効の場合はクリックのみ割り当てる
 */
public final class GestureBinder {
    private View view;

    /** コントローラ */
    ActionDispatcher controller;

    /**
     * コンストラクタ
     * 
     * @param view ビュー
     * @param controller コントローラ
     */
    public GestureBinder(View view, ActionDispatcher controller) {
        this.view = view;
        this.controller = controller;

        // A null view binds nothing but still keeps the controller.
        if (view != null) {
            final AppSettings app_settings = AppSettings.getInstance();
            if (app_settings.apUseGesture) {
                // バインドする必要ある場合
                GestureDetector gesture = new GestureDetector(App.getInstance(), new FlingListener(this,
                        app_settings));
                view.setOnTouchListener(new TouchListener(this, gesture));
                view.setOnClickListener(new ClickListener(this, app_settings));
            } else {
                // 不要な場合は解除
                view.setOnTouchListener(null);
                view.setOnClickListener(new BackListener(this));
            }
        }
    }

}
