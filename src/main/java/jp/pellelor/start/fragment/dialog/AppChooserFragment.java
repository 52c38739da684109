/*
 * Builds an AppChooserDialog from the "multi" and "force" arguments and wires it to the caller.
 * The request code handed to the listener is this fragment's target request code, which is 0 when
 * no target was set.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

public final class AppChooserFragment extends android.support.v4.app.DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AppChooserDialog dialog = new AppChooserDialog(
                getActivity(),
                args.getBoolean("multi"),
                args.getBoolean("force"));

        dialog.setRequestCode(getTargetRequestCode());
        // The target fragment is tried before the activity. If neither implements OnAppsChosenListener, the dialog has no
        // listener and choices are dropped.
        if (getTargetFragment() instanceof OnAppsChosenListener) {
            dialog.setListener((OnAppsChosenListener) getTargetFragment());
        } else if (getActivity() instanceof OnAppsChosenListener) {
            dialog.setListener((OnAppsChosenListener) getActivity());
        }
        return dialog;
    }

    /**
     * These defaults give single selection with mode switching allowed.
     */
    public static AppChooserFragment newInstance() {

        AppChooserFragment fragment = new AppChooserFragment();
        Bundle args = new Bundle();

        args.putBoolean("multi", false);
        args.putBoolean("force", false);
        fragment.setArguments(args);
        return fragment;
    }
}
