/*
 * Opens the file chooser dialog on a tap, setting the owning file form as its target fragment with
 * request code 0 so the chooser can hand its result back to that form.
 */
package jp.pellelor.start.fragment.edit;

import android.view.View;

import jp.pellelor.start.fragment.dialog.FileChooserFragment;

/**
 * ファイル選択ダイアログ表示ボタンのリスナ
 */
final class FileOpenListener implements View.OnClickListener {
    /** 親フラグメント */
    final FileFormFragment fragment;

    /** コンストラクタ */
    FileOpenListener(FileFormFragment context) {
        this.fragment = context;
    }

    @Override
    public final void onClick(View v) {
        // ファイル選択ダイアログを生成
        FileChooserFragment dialog = FileChooserFragment.newInstance();

        // ファイル選択処理が実行される画面を設定
        dialog.setTargetFragment(this.fragment, 0);

        // ダイアログを表示
        dialog.show(fragment.getActivity().getSupportFragmentManager(), "file_chooser");
    }
}
