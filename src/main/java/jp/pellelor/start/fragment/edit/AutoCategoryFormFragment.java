/*
 * Edit form for an automatic category: a title field, a read-only path and a picker button shown
 * only when add-on 4 is installed. The picker starts an add-on activity for a result, and a
 * successful result copies the returned path and name into the held Category. On OK the trimmed
 * title is written into that same object, which is returned.
 */
package jp.pellelor.start.fragment.edit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.Category;
import jp.pellelor.start.util.AddonPackages;

/**
 * 自動カテゴリの編集に利用するフラグメント
 */
public class AutoCategoryFormFragment extends FormFragment {
    /** テキストを編集するEditText */
    EditText titleEdit;

    /** パスを表示するTextView */
    TextView pathView;

    /** カテゴリ選択画面を開くImageView */
    ImageView pickerView;

    /** カテゴリ情報 */
    Category category;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.flg_form_auto_category, container, false);

        getActivity().setTitle(R.string.ui_title_edit_auto_category_activity);
        titleEdit = (EditText)v.findViewById(R.id.title);
        pathView = (TextView)v.findViewById(R.id.path);

        pickerView = (ImageView)v.findViewById(R.id.picker);
        // The button is hidden rather than disabled when the add-on check fails.
        if (AddonPackages.isAddonInstalled(4)) {
            pickerView.setVisibility(View.VISIBLE);
            pickerView.setOnClickListener(this);
        } else {
            pickerView.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 1 differs from the icon view's tag 0, so picker results land here and icon
            // results go to the base class.
            case DIRECTORY_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // category is already set because setData runs during view creation; the title
                    // is left alone so typed text survives.
                    category.path = data.getStringExtra("path");
                    category.category = data.getStringExtra("name");
                    pathView.setText(data.getStringExtra("path"));
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public final void setData(Object data) {
        // Null means a new entry, so the fields stay blank and a fresh Category collects the
        // result.
        Category category = (Category)data;
        if (category != null) {
            this.titleEdit.setText(category.title);
            this.pathView.setText(category.path);
            this.category = category;
        } else {
            // 新規カテゴリ項目
            this.category = new Category();
        }
    }

    @Override
    public final Drawable getIconDrawable(int iconIndex) {
        Resources res = getActivity().getApplicationContext().getResources();
        Drawable icon = null;
        // Indexes 0, 1 and 2 map to the collapsed, expanded and loading images; any other index
        // gives null.
        switch (iconIndex) {
            case 0: icon = res.getDrawable(R.drawable.ic_ui_collapsed); break;
            case 1: icon = res.getDrawable(R.drawable.ic_ui_expanded); break;
            case 2: {
                icon = res.getDrawable(R.drawable.ic_ui_loading);
                break;
            }
        }
        return icon;
    }

    @Override
    public final Serializable getResultData() {
        // Only the title is copied back; the path and category name come from the original data or
        // from the picker result.
        category.title = titleEdit.getText().toString().trim();
        return category;
    }

    /** カテゴリ選択画面を表示するリクエストコード */
    private static final int DIRECTORY_REQUEST = 1;
    @Override
    public void onClick(View v) {
        // Other ids, such as OK and Cancel, go to the base class.
        switch (v.getId()) {
            case R.id.picker: {
                Intent intent = new Intent();
                intent.setClassName(
                     "jp.pellelor.start.addon.autocategory",
                     "jp.pellelor.start.addon.autocategory.CategoryPicker"
                );
                try {
                    startActivityForResult(intent, DIRECTORY_REQUEST);
                } catch (ActivityNotFoundException e) {
                    // If the add-on activity cannot be resolved, a short toast is shown and the
                    // form stays open.
                    App.showShortToastRes(R.string.msg_launch_app_not_found);
                }
                break;
            }

            default:
                super.onClick(v);
                break;
        }
    }
}
