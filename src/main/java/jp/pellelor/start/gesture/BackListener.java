/*
 * Click handler bound when gestures are off; each click sends the fixed action 10 through the
 * binder's controller, ignoring the settings.
 */
package jp.pellelor.start.gesture;

import android.view.View;

/**
 * クリック時に固定のアクションを実行するリスナークラス
 */
final class BackListener implements View.OnClickListener {
    final GestureBinder binder;

    BackListener(GestureBinder gesture_binder) {
        binder = gesture_binder;
    }

    @Override
    public final void onClick(View view) {
        // アクション 10 を実行
        binder.controller.sendAction(10);
    }
}
