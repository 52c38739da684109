package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;

public final class MenuTypeFragment extends android.support.v4.app.DialogFragment {

    public static MenuTypeFragment newInstance() {
        return new MenuTypeFragment();
    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        MenuTypeDialog dialog = new MenuTypeDialog(getActivity());
        dialog.setRequestCode(getTargetRequestCode());
        // The target fragment is preferred. Otherwise the activity must implement ItemPicker, or this cast throws.
        if (getTargetFragment() instanceof ItemPicker) {
            dialog.setListener((ItemPicker) getTargetFragment());
        } else {
            dialog.setListener((ItemPicker) getActivity());
        }
        return dialog;
    }
}
