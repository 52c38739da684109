/*
 * Edit form for a file entry with a title and a path, which can be typed or taken from a file
 * chooser. A chosen file fills the path and, when the title is blank, the file's name. The default
 * icon follows the MIME type of the current path, and OK returns a new data File with the trimmed
 * title and path.
 */
package jp.pellelor.start.fragment.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;

import jp.pellelor.common.util.FileUtils;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.FileItem;
import jp.pellelor.start.fragment.dialog.OnFileChosenListener;

/**
 * Its views are looked up in onCreateView and must exist before setData or onFileChosen run.
 */
public class FileFormFragment extends FormFragment implements OnFileChosenListener {
    /** ファイルタイトルを編集するEditText */
    EditText titleEdit;

    /** ファイルパスを編集するEditText */
    EditText pathEdit;

    /** 入力エラー時に表示するテキスト */
    TextView errorView;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.flg_form_file, container, false);
        getActivity().setTitle(R.string.ui_title_edit_file_activity);

        // ファイル選択ダイアログ表示ボタンの処理
        View open = v.findViewById(R.id.open);
        open.setOnClickListener(new FileOpenListener(this));

        // タイトル編集フィールドを取得
        this.titleEdit = (EditText)v.findViewById(R.id.title);

        // 入力エラー時表示テキストの取得
        this.errorView = (TextView)v.findViewById(R.id.path_error);

        // pathEdit::入力時処理を登録
        this.pathEdit = (EditText)v.findViewById(R.id.path);
        this.pathEdit.addTextChangedListener(new FileTextListener(this));
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 入力エラー表示は初期状態は非表示
        this.errorView.setVisibility(View.GONE);
    }

    @Override
    public final void onFileChosen(File path, int requestCode) {
        // Setting the path fires FileTextListener, which re-checks that the path exists and
        // refreshes the icons.
        this.pathEdit.setText(path.getPath());

        // タイトルが未入力の場合にはファイル名を設定
        if (TextUtils.isEmpty(this.titleEdit.getText().toString())) {
            // Only a blank title is filled, e.g. '/sdcard/notes.txt' gives 'notes.txt'.
            this.titleEdit.setText(path.getName());
        }
    }

    @Override
    public final void setData(Object data) {
        jp.pellelor.start.data.File file = (jp.pellelor.start.data.File)data;
        // Null means a new entry; an empty data File supplies the initial field values.
        if (file == null) {
            // 新規ファイル項目
            file = new jp.pellelor.start.data.File();
        }

        this.titleEdit.setText(file.title);
        this.pathEdit.setText(file.path);
    }

    @Override
    public final Drawable getIconDrawable(int iconIndex) {
        // Every icon index gets the same MIME-based image.
        String mimeType = FileUtils.getMimeType(this.pathEdit.getText().toString().trim());
        return FileItem.findIcon(mimeType);
    }

    @Override
    public final Serializable getResultData() {
        jp.pellelor.start.data.File file = new jp.pellelor.start.data.File();

        String title = this.titleEdit.getText().toString().trim();
        // Because the title is trimmed first, a title of only spaces also falls back to the
        // item_file string.
        if ("".equals(title)) {
            title = getString(R.string.item_file);
        }
        file.setTitle(title);

        file.setPath(this.pathEdit.getText().toString().trim());
        return file;
    }
}
