/*
 * Builds an IconPickerDialog that carries this fragment's target request code, with the target
 * fragment or the activity as its listener.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;

public final class IconPickerFragment extends android.support.v4.app.DialogFragment {

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        IconPickerDialog dialog = new IconPickerDialog(getActivity());
        dialog.setRequestCode(getTargetRequestCode());
        if (getTargetFragment() instanceof OnIconPickedListener) {
            dialog.setListener((OnIconPickedListener) getTargetFragment());
        } else {
            // When the target fragment is not a listener, the activity must implement
            // OnIconPickedListener, or this cast throws.
            dialog.setListener((OnIconPickedListener) getActivity());
        }
        return dialog;
    }

    public static IconPickerFragment newInstance() {
        return new IconPickerFragment();
    }
}
