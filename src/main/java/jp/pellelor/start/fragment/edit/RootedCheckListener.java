/*
 * Rebuilds the preview in ScriptFormFragment whenever the run-as-root checkbox is toggled, because
 * buildScript copies that flag into the previewed Script.
 */
package jp.pellelor.start.fragment.edit;

import android.widget.CompoundButton;

/** root 実行チェック監視 */
final class RootedCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ScriptFormFragment owner;

    RootedCheckListener(ScriptFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.owner.updatePreview();
    }
}
