/*
 * Edit form for a Shortcut entry with title and type inputs. setData keeps the Shortcut it is
 * given, or a new one for null. getResultData writes the trimmed inputs back into that same object
 * and returns it. Both getResultData and getIconDrawable therefore need setData to have run first,
 * and setData in turn needs the views from onCreateView.
 */
package jp.pellelor.start.fragment.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.Serializable;

import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.ShortcutItem;
import jp.pellelor.start.data.Shortcut;

public class ShortcutFormFragment extends FormFragment {

    // HINT: UI 
    EditText titleInput;
    EditText typeInput;
    /**
     * The instance being edited; getResultData changes it in place rather than building a copy.
     */
    Shortcut shortcut;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.flg_form_shortcut, container, false);

        getActivity().setTitle(R.string.ui_title_edit_shortcut_activity);

        this.titleInput = (EditText) view.findViewById(R.id.title);
        this.typeInput = (EditText) view.findViewById(R.id.type);

        return view;
    }

    @Override
    public final void setData(Object data) {
        Shortcut sc = (Shortcut) data;
        if (sc == null) {
            sc = new Shortcut();
        }
        this.titleInput.setText(sc.title);
        this.typeInput.setText(sc.type);
        this.shortcut = sc;
    }

    @Override
    public final Serializable getResultData() {
        // Title and type keep their trimmed text as typed, with no fallback for empty values.
        this.shortcut.setTitle(this.titleInput.getText().toString().trim());
        this.shortcut.setType(this.typeInput.getText().toString().trim());
        return this.shortcut;
    }

    @Override
    public final Drawable getIconDrawable(int position) {
        // The icon comes from the held Shortcut, whose title and type match the inputs only after
        // setData or getResultData has run.
        return new ShortcutItem(this.shortcut).getIcon();
    }

}
