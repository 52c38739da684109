/*
 * Watches the command input so that each finished edit rebuilds the preview in the owning
 * ScriptFormFragment. The before-change and on-change callbacks are left empty.
 */
package jp.pellelor.start.fragment.edit;

import android.text.Editable;
import android.text.TextWatcher;

/** スクリプト入力監視 */
final class ExecTextWatcher implements TextWatcher {
    final ScriptFormFragment owner;

    ExecTextWatcher(ScriptFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.owner.updatePreview();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
