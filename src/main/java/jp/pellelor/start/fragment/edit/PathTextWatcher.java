/*
 * Validates the script path after each edit. A non-empty trimmed path that does not exist on the
 * file system shows the error view and disables OK. An empty or existing path hides the error and
 * enables OK, and in every case the preview is rebuilt afterwards.
 */
package jp.pellelor.start.fragment.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.io.File;

/** パス入力監視 */
final class PathTextWatcher implements TextWatcher {
    final ScriptFormFragment owner;

    PathTextWatcher(ScriptFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        boolean error = false;
        // Reads the owner's pathInput rather than the Editable argument; they hold the same text
        // because this watcher is attached only to pathInput.
        String path = this.owner.pathInput.getText().toString().trim();
        // An empty path counts as valid, so clearing the field removes the error and re-enables
        // OK.
        if (path.length() != 0) {
            File file = new File(path);
            if (!file.exists()) {
                error = true;
            }
        }
        this.owner.pathErrorView.setVisibility(error ? View.VISIBLE : View.GONE);
        this.owner.setOkEnabled(!error);
        this.owner.updatePreview();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
