package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Hosts a DirectoryChooserDialog. "showHidden" is passed straight to it.
 */
public final class DirectoryChooserFragment extends android.support.v4.app.d {

    @Override
    public final Dialog b() {
        DirectoryChooserDialog dialog = new DirectoryChooserDialog(C, q.getBoolean("showHidden"));
        dialog.setRequestCode(t);
        // r wins over C. With neither implementing OnDirectoryChosenListener, choices are dropped.
        if (r instanceof OnDirectoryChosenListener) {
            dialog.setListener((OnDirectoryChosenListener) r);
        } else if (C instanceof OnDirectoryChosenListener) {
            dialog.setListener((OnDirectoryChosenListener) C);
        }
        return dialog;
    }

    /**
     * Defaults to showing hidden entries.
     */
    public static DirectoryChooserFragment newInstance() {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();

        args.putBoolean("showHidden", true);
        fragment.e(args);
        return fragment;
    }
}
