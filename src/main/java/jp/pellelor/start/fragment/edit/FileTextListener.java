/*
 * Re-validates the file path field after each edit; only afterTextChanged acts, and when the path
 * exists it also refreshes the form's icons so the MIME-based default follows the new file.
 */
package jp.pellelor.start.fragment.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.io.File;

/**
 * ファイル入力フィールドのテキスト変更時処理
 */
final class FileTextListener implements TextWatcher {

    /** 親フラグメント */
    final FileFormFragment fragment;

    /** コンストラクタ */
    FileTextListener(FileFormFragment context) {
        this.fragment = context;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // 入力されたパスが存在するか
        boolean enable = new File(s.toString().trim()).exists();

        // OKボタンの有効化と入力エラー時のメッセージ表示/非表示
        fragment.setOkEnabled(enable);
        // A blank field fails, since an empty path does not exist.
        fragment.errorView.setVisibility(enable ? View.GONE : View.VISIBLE);

        // アイコンを再設定
        if (enable) {
            // The icons stay unchanged while the path does not exist.
            fragment.refreshIcons();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nop.
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // nop.
    }
}
