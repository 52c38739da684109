/*
 * Shows the configuration tutorial as an alert with a localized title, the tutorial layout as its
 * body and an OK button that only dismisses it.
 */
package jp.pellelor.start.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

public final class TutorialDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        // The layout is inflated with the application context, so its styling comes from that
        // context and not from the activity.
        View view = View.inflate(this.getActivity().getApplicationContext(),
                R.layout.dlg_config_tutorial, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity())
                .setTitle(App.getResString(R.string.tutorial_title))
                .setPositiveButton(getString(android.R.string.ok),
                        null).setView(view);

        // show() puts the built dialog on screen and returns it as this fragment's dialog.
        return builder.show();
    }
}
