package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;

/**
 * Hosts an IconPickerDialog with the fragment's request code.
 */
public final class IconPickerFragment extends android.support.v4.app.d {

    @Override
    public final Dialog b() {
        IconPickerDialog dialog = new IconPickerDialog(C);
        dialog.setRequestCode(t);
        if (r instanceof OnIconPickedListener) {
            dialog.setListener((OnIconPickedListener) r);
        } else {
            dialog.setListener((OnIconPickedListener) C);
        }
        return dialog;
    }

    public static IconPickerFragment newInstance() {
        return new IconPickerFragment();
    }
}
