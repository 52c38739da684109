/*
 * Holds Ctrl and Alt as one-shot modifiers and encodes typed characters for the process. sendChar
 * applies whichever modifiers are on, writes the bytes, then turns those modifiers off, and
 * modifierListener is told of each change through setState.
 */
package jp.pellelor.start.util.terminal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The terminal's Ctrl and Alt, and the typed characters sent to the process with them.
 */
public class TerminalModifiers {

    public static final int CTRL = 1;

    public static final int ALT = 2;

    public final Modifier ctrl = new Modifier(CTRL);

    public final Modifier alt = new Modifier(ALT);

    public TerminalModifierListener modifierListener;

    private final OutputStream out;

    public TerminalModifiers(OutputStream out) {
        this.out = out;
    }

    /**
     * A modifier. State 0 is off; any other state (the key bar sets 4) is on until the next
     * character is sent.
     */
    public final class Modifier {

        private final int modifier;

        /**
         * Read directly by sendChar; changes go through setState so that the listener is told.
         */
        int state;

        Modifier(int modifier) {
            this.modifier = modifier;
        }

        public void setState(int state) {
            this.state = state;
            if (modifierListener != null) {
                modifierListener.onModifierChanged(modifier, state);
            }
        }
    }

    /**
     * Sends a typed character: with Ctrl on as its control code, with Alt on after an ESC. The
     * modifiers that were on are then turned off.
     */
    public void sendChar(int c) throws IOException {
        if (ctrl.state != 0) {
            // Ctrl is applied before the ESC prefix is written, so Ctrl+Alt+c sends ESC followed
            // by 3.
            c = toControlCode(c);
        }
        if (alt.state != 0) {
            out.write(27);
        }
        // A code point above 0xFFFF becomes a surrogate pair here and is encoded as one 4-byte
        // UTF-8 sequence.
        out.write(new String(Character.toChars(c)).getBytes("UTF-8"));
        out.flush();
        // Only a modifier that was on is switched off, so the listener hears no change for one
        // already off.
        if (ctrl.state != 0) {
            ctrl.setState(0);
        }
        if (alt.state != 0) {
            alt.setState(0);
        }
    }

    /**
     * Ctrl+A..Z (either case) and Ctrl+@ [ \ ] ^ _ give 0-31, Ctrl+space 0 and Ctrl+? DEL; other
     * characters are unchanged.
     */
    static int toControlCode(int c) {
        if (c >= 'a' && c <= 'z') {
            // Lowercase is folded to uppercase: 'c' (99) becomes 'C' (67), which gives 67 - 64 =
            // 3.
            c -= 'a' - 'A';
        }
        if (c >= '@' && c <= '_') {
            // '@' (64) through '_' (95) map to 0 through 31; '[' (91) gives 27, which is ESC.
            return c - '@';
        }
        if (c == ' ') {
            return 0;
        }
        if (c == '?') {
            return 127;
        }
        return c;
    }

}
