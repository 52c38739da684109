/*
 * Opens a file chooser dialog when the command button is clicked. The form fragment is the target,
 * and R.id.open_exec is the id that onFileChosen matches to put the chosen file's path into the
 * command input.
 */
package jp.pellelor.start.fragment.edit;

import android.view.View;

import jp.pellelor.start.R;
import jp.pellelor.start.fragment.dialog.FileChooserFragment;

/** 起動コマンドのチェーザー表示 */
final class OpenExecClickListener implements View.OnClickListener {
    final ScriptFormFragment owner;

    OpenExecClickListener(ScriptFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        FileChooserFragment chooser = FileChooserFragment.newInstance();
        chooser.setTargetFragment(this.owner, R.id.open_exec);
        chooser.show(this.owner.getActivity().getSupportFragmentManager(), "file_chooser");
    }
}
