package jp.pellelor.start.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

public final class TutorialDialog extends DialogFragment {

    @Override
    public final Dialog b() {
        View view = View.inflate(this.C.getApplicationContext(),
                R.layout.dlg_config_tutorial, null);
        AlertDialog.Builder ldr = new AlertDialog.Builder(this.C)
                .setTitle(App.getResString(R.string.tutorial_title))
                .setPositiveButton(a(android.R.string.ok),
                        null).setView(view);

        return ldr.show();
    }
}
