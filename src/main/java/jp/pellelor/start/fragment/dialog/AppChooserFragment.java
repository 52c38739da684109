package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Hosts an AppChooserDialog. The "multi" and "force" arguments set its starting mode and whether
 * that mode can change.
 */
public final class AppChooserFragment extends android.support.v4.app.d {

    @Override
    public final Dialog b() {
        Bundle args = q;
        AppChooserDialog dialog = new AppChooserDialog(
                C,
                args.getBoolean("multi"),
                args.getBoolean("force"));

        dialog.setRequestCode(t);
        // r is tried before C. If neither implements OnAppsChosenListener, the dialog has no
        // listener and choices are dropped.
        if (r instanceof OnAppsChosenListener) {
            dialog.setListener((OnAppsChosenListener) r);
        } else if (C instanceof OnAppsChosenListener) {
            dialog.setListener((OnAppsChosenListener) C);
        }
        return dialog;
    }

    /**
     * Defaults to single selection with mode switching allowed.
     */
    public static AppChooserFragment newInstance() {

        AppChooserFragment fragment = new AppChooserFragment();
        Bundle args = new Bundle();

        args.putBoolean("multi", false);
        args.putBoolean("force", false);
        fragment.e(args);
        return fragment;
    }
}
