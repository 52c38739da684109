/*
 * Mirrors terminal modifier state onto the Ctrl and Alt toggle buttons: onModifierChanged finds
 * the matching button in the held view and checks it whenever the state is non-zero.
 */
package jp.pellelor.start.fragment;

import android.view.View;
import android.widget.ToggleButton;

import jp.pellelor.start.R;
import jp.pellelor.start.util.terminal.TerminalModifiers;
import jp.pellelor.start.util.terminal.TerminalModifierListener;

final class ModifierToggleListener implements TerminalModifierListener {

    final TerminalFragment fragment;
    final View view;

    ModifierToggleListener(TerminalFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onModifierChanged(int modifier, int state) {
        boolean checked = (state != 0) ? true : false;
        // Modifiers other than CTRL and ALT fall through with no button change.
        switch (modifier) {
        case TerminalModifiers.CTRL:
            ((ToggleButton) view.findViewById(R.id.ctrl)).setChecked(checked);
            break;

        case TerminalModifiers.ALT:
            ((ToggleButton) view.findViewById(R.id.alt)).setChecked(checked);
            break;
        }
    }

}
