/*
 * Builds a FileChooserDialog from the "showHidden" argument and gives it this fragment's target
 * request code, which the dialog passes back with the chosen file.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Hosts a FileChooserDialog. The target fragment is preferred over the activity as the listener.
 */
public final class FileChooserFragment extends android.support.v4.app.DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        FileChooserDialog dialog = new FileChooserDialog(getActivity(), args.getBoolean("showHidden"));
        dialog.setRequestCode(getTargetRequestCode());
        // When neither the target fragment nor the activity implements OnFileChosenListener, no
        // listener is set on the dialog.
        if (getTargetFragment() instanceof OnFileChosenListener) {
            dialog.setListener((OnFileChosenListener) getTargetFragment());
        } else if (getActivity() instanceof OnFileChosenListener) {
            dialog.setListener((OnFileChosenListener) getActivity());
        }
        return dialog;
    }

    public static FileChooserFragment newInstance() {
        FileChooserFragment fragment = new FileChooserFragment();
        Bundle args = new Bundle();

        // newInstance lists hidden entries by default.
        args.putBoolean("showHidden", true);
        fragment.setArguments(args);
        return fragment;
    }
}
