/*
 * Keeps the terminal's keyboard toggle button in step with the soft keyboard by checking or
 * unchecking the R.id.keyboard button in the held view as the keyboard is reported shown or
 * hidden.
 */
package jp.pellelor.start.fragment;

import android.view.View;
import android.widget.ToggleButton;

import jp.pellelor.start.R;
import jp.pellelor.start.view.KeyboardListener;

final class KeyboardToggleListener implements KeyboardListener {

    final View view;
    final TerminalFragment fragment;

    KeyboardToggleListener(TerminalFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onKeyboardShown() {
        ToggleButton button = (ToggleButton) view.findViewById(R.id.keyboard);
        button.setChecked(true);
    }

    @Override
    public void onKeyboardHidden() {
        ToggleButton button = (ToggleButton) view.findViewById(R.id.keyboard);
        button.setChecked(false);
    }

}
