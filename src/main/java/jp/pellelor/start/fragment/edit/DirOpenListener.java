/*
 * Opens the directory chooser dialog when its button is tapped, setting the owning directory form
 * as the dialog's target fragment with request code 0, which is how the chosen path can be handed
 * back to that form.
 */
package jp.pellelor.start.fragment.edit;

import android.view.View;

import jp.pellelor.start.fragment.dialog.DirectoryChooserFragment;

/**
 * ディレクトリ選択ダイアログ表示ボタンのリスナ
 */
final class DirOpenListener implements View.OnClickListener {
    /** 親フラグメント */
    final DirFormFragment fragment;

    /** コンストラクタ */
    DirOpenListener(DirFormFragment context) {
        this.fragment = context;
    }

    /**
     * ディレクトリ選択ダイアログを表示します。
     */
    @Override
    public final void onClick(View v) {
        // ディレクトリ選択ダイアログを生成
        DirectoryChooserFragment dialog = DirectoryChooserFragment.newInstance();

        // ディレクトリ選択処理が実行される画面を設定
        dialog.setTargetFragment(fragment, 0);

        // ダイアログを表示
        dialog.show(fragment.getActivity().getSupportFragmentManager(), "directory_chooser");
    }
}
