/*
 * Edit form for a directory entry whose path can be typed or chosen in a directory dialog; the OK
 * button and the error text track whether the typed path exists. The result is the trimmed path
 * string, and the default icons for indexes 0 to 2 are the closed, open and loading folder images.
 */
package jp.pellelor.start.fragment.edit;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;

import jp.pellelor.start.R;
import jp.pellelor.start.fragment.dialog.OnDirectoryChosenListener;

/**
 * ディレクトリ編集フラグメント
 */
public class DirFormFragment extends FormFragment implements OnDirectoryChosenListener {

    /** 入力エラー時に表示するテキスト */
    TextView errorView;

    /** ディレクトリパスを編集するEditText */
    EditText pathEdit;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.flg_form_dir, container, false);
        getActivity().setTitle(R.string.ui_title_edit_dir_activity);

        // ディレクトリ選択ダイアログ表示ボタンの処理
        View open = v.findViewById(R.id.open);
        // The listener makes this fragment the dialog's target, which is how a choice reaches
        // onDirectoryChosen.
        open.setOnClickListener(new DirOpenListener(this));

        // 入力エラー時表示テキストの取得
        this.errorView = (TextView)v.findViewById(R.id.path_error);

        // pathEdit::入力時処理を登録
        this.pathEdit = (EditText)v.findViewById(R.id.path);
        this.pathEdit.addTextChangedListener(new DirTextListener(this));
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // super calls setData, whose setText fires the text watcher; the error text is then hidden
        // whatever that check found, while the OK state it set stays.
        super.onViewCreated(view, savedInstanceState);

        // 入力エラー表示は初期状態は非表示
        this.errorView.setVisibility(View.GONE);
    }

    @Override
    public final void setData(Object data) {
        String path = (String)data;
        // Passing the path through File normalizes it, e.g. 'a//b/' becomes 'a/b'; null clears the
        // field.
        this.pathEdit.setText(path != null ? new File(path).getPath() : null);
    }

    @Override
    public final void onDirectoryChosen(String path) {
        File file = new File(path);
        // Choices that are not existing directories are ignored and the field keeps its text.
        if (file.exists() && file.isDirectory()) {
            this.pathEdit.setText(file.getPath());
        }
    }

    @Override
    public final Drawable getIconDrawable(int iconIndex) {
        Resources res = getActivity().getApplicationContext().getResources();
        Drawable icon = null;
        switch (iconIndex) {
            case 0: icon = res.getDrawable(R.drawable.ic_ui_folder_close); break;
            case 1: icon = res.getDrawable(R.drawable.ic_ui_folder_open); break;
            case 2: {
                icon = res.getDrawable(R.drawable.ic_ui_folder_loading);
                break;
            }
        }
        return icon;
    }

    @Override
    public final Serializable getResultData() {
        // The text is trimmed, e.g. ' /sdcard ' gives '/sdcard'.
        return this.pathEdit.getText().toString().trim();
    }
}
