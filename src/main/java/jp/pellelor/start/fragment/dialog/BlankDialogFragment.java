/*
 * Shows a plain Dialog on the host activity with no content or buttons set.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;

public final class BlankDialogFragment extends android.support.v4.app.DialogFragment {

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

}
