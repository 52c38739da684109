package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Hosts a FileChooserDialog. r is preferred over C as the listener.
 */
public final class FileChooserFragment extends android.support.v4.app.d {

    @Override
    public final Dialog b() {
        Bundle args = q;
        FileChooserDialog dialog = new FileChooserDialog(C, args.getBoolean("showHidden"));
        dialog.setRequestCode(t);
        if (r instanceof OnFileChosenListener) {
            dialog.setListener((OnFileChosenListener) r);
        } else if (C instanceof OnFileChosenListener) {
            dialog.setListener((OnFileChosenListener) C);
        }
        return dialog;
    }

    /**
     * Defaults to showing hidden entries.
     */
    public static FileChooserFragment newInstance() {
        FileChooserFragment fragment = new FileChooserFragment();
        Bundle args = new Bundle();

        args.putBoolean("showHidden", true);
        fragment.e(args);
        return fragment;
    }
}
