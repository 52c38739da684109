/*
 * Dispatches taps on the terminal's on-screen keys through the held TerminalFragment. Each button
 * id maps to one action: finishing the activity, writing a control sequence, setting a Ctrl or Alt
 * modifier state, sending a D-pad key, or showing or hiding the soft keyboard.
 */
package jp.pellelor.start.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import jp.pellelor.start.R;

final class TerminalKeyListener implements View.OnClickListener {

    final TerminalFragment terminalFragment;

    TerminalKeyListener(TerminalFragment terminalFragment) {
        this.terminalFragment = terminalFragment;
    }

    @Override
    public void onClick(View v) {
        // Mediate key operations to its processors.
        switch (v.getId()) {
        case R.id.exit:
            terminalFragment.getActivity().finish();
            break;

            // OTHER TERMINAL KEYS
        case R.id.esc: terminalFragment.writeString("\033"); break;	// ESC
        case R.id.etx: TerminalFragment.writeCodes(terminalFragment, new Integer[]{3}); break;		// ETX(= Ctrl+C)
        case R.id.tab: terminalFragment.writeString("\t"); break;
        case R.id.enter: terminalFragment.writeString("\r"); break;	// CR

            // Modifiers (ctrl, alt)
        case R.id.ctrl: terminalFragment.keyWriter.ctrl.setState(((ToggleButton) v).isChecked() ? 4 : 0); break;
        case R.id.alt: terminalFragment.keyWriter.alt.setState(((ToggleButton) v).isChecked() ? 4 : 0); break;

            // Arrow keys
        case R.id.up: TerminalFragment.sendKeyDown(terminalFragment, KeyEvent.KEYCODE_DPAD_UP); break;
        case R.id.down: TerminalFragment.sendKeyDown(terminalFragment, KeyEvent.KEYCODE_DPAD_DOWN); break;
        case R.id.left: TerminalFragment.sendKeyDown(terminalFragment, KeyEvent.KEYCODE_DPAD_LEFT); break;
        case R.id.right: TerminalFragment.sendKeyDown(terminalFragment, KeyEvent.KEYCODE_DPAD_RIGHT); break;

            // Keyboard (and switch)
        case R.id.keyboard: TerminalFragment.setSoftKeyboardVisible(terminalFragment, ((ToggleButton) v).isChecked()); break;

        default:
            break;
        }
    }

}
