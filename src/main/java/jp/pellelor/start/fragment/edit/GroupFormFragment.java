/*
 * Edit form for a group whose data is just its title string; the default icons for indexes 0 to 2
 * are the collapsed, expanded and loading images.
 */
package jp.pellelor.start.fragment.edit;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.Serializable;

import jp.pellelor.start.R;

/**
 * グループの編集に利用するフラグメント
 */
public class GroupFormFragment extends FormFragment {
    /** テキストを編集するEditText */
    EditText titleEdit;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // The base Fragment result of this call is discarded, and the form's view comes from
        // flg_form_group.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.flg_form_group, container, false);
        getActivity().setTitle(R.string.ui_title_edit_group_activity);
        titleEdit = (EditText)v.findViewById(R.id.title);
        return v;
    }

    @Override
    public final void setData(Object data) {
        String title = (String)data;
        // A null title leaves the field empty for a new group.
        this.titleEdit.setText(title);
    }

    @Override
    public final Drawable getIconDrawable(int iconIndex) {
        Resources res = getActivity().getApplicationContext().getResources();
        Drawable icon = null;
        // Any index above 2 gives null.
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
        String title = titleEdit.getText().toString().trim();
        // A blank or all-space title, e.g. '   ', falls back to the item_group string, so a group
        // is never saved without a name.
        if ("".equals(title)) {
            title = getString(R.string.item_group);
        }
        return title;
    }
}
