/*
 * Opens a file chooser dialog when the script path button is clicked. The form fragment is set as
 * the target, so the chosen file comes back to ScriptFormFragment.onFileChosen with the id
 * R.id.open.
 */
package jp.pellelor.start.fragment.edit;

import android.view.View;

import jp.pellelor.start.R;
import jp.pellelor.start.fragment.dialog.FileChooserFragment;

/** スクリプトのパスチェーザー表示 */
final class OpenClickListener implements View.OnClickListener {
    final ScriptFormFragment owner;

    OpenClickListener(ScriptFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        FileChooserFragment chooser = FileChooserFragment.newInstance();
        // onFileChosen treats R.id.open as a path choice, so this id decides which input the
        // chosen file fills.
        chooser.setTargetFragment(this.owner, R.id.open);
        chooser.show(this.owner.getActivity().getSupportFragmentManager(), "file_chooser");
    }
}
