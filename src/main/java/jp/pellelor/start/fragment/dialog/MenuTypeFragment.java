package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;

public final class MenuTypeFragment extends android.support.v4.app.d {

    public static MenuTypeFragment newInstance() {
        return new MenuTypeFragment();
    }

    @Override
    public final Dialog b() {
        MenuTypeDialog dialog = new MenuTypeDialog(C);
        dialog.setRequestCode(t);
        // r is preferred. Otherwise C must implement ItemPicker, or this cast throws.
        if (r instanceof ItemPicker) {
            dialog.setListener((ItemPicker) r);
        } else {
            dialog.setListener((ItemPicker) C);
        }
        return dialog;
    }
}
