/*
 * Builds a DirectoryChooserDialog from the "showHidden" argument, stores this fragment's target
 * request code on it and picks its listener.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

public final class DirectoryChooserFragment extends android.support.v4.app.DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        DirectoryChooserDialog dialog = new DirectoryChooserDialog(getActivity(), getArguments().getBoolean("showHidden"));
        dialog.setRequestCode(getTargetRequestCode());
        // The target fragment wins over the activity. With neither implementing OnDirectoryChosenListener, choices are dropped.
        if (getTargetFragment() instanceof OnDirectoryChosenListener) {
            dialog.setListener((OnDirectoryChosenListener) getTargetFragment());
        } else if (getActivity() instanceof OnDirectoryChosenListener) {
            dialog.setListener((OnDirectoryChosenListener) getActivity());
        }
        return dialog;
    }

    public static DirectoryChooserFragment newInstance() {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();

        // newInstance lists hidden entries; a caller wanting them hidden must supply its own false
        // "showHidden" argument.
        args.putBoolean("showHidden", true);
        fragment.setArguments(args);
        return fragment;
    }
}
