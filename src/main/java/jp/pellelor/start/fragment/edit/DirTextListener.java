/*
 * Re-validates the directory field after each edit; only afterTextChanged acts, and the other two
 * callbacks do nothing.
 */
package jp.pellelor.start.fragment.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.io.File;

/**
 * ディレクトリ入力フィールドのテキスト変更時処理
 */
final class DirTextListener implements TextWatcher {

    /** 親フラグメント */
    final DirFormFragment fragment;

    /**
     * コンストラクタ
     */
    DirTextListener(DirFormFragment context) {
        this.fragment = context;
    }

    /**
     * The trimmed text is tested with File.exists, so an existing file passes as well as a
     * directory, and an empty field fails.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // 入力されたパスが存在するか
        boolean enable = new File(s.toString().trim()).exists();

        // OKボタンの有効化と入力エラー時のメッセージ表示/非表示
        fragment.setOkEnabled(enable);
        // A valid path hides the error text and an invalid one shows it.
        fragment.errorView.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
        // nop.
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // nop.
    }
}
