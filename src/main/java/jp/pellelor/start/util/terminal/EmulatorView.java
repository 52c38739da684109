/*
 * A minimal terminal screen on a pty. A reader thread decodes the process's output as UTF-8 and
 * passes each char to write, a small state machine that drops escape sequences and keeps printable
 * text in line buffers; onDraw paints those lines and a block cursor. The lines, cursor and escape
 * state are shared by that thread and the UI thread, so they are changed and drawn while holding
 * the lines lock. updateSize fits rows and columns to the view and text size and reports them to
 * the pty. Keys go out through TerminalModifiers, or straight to the process for arrows, Enter and
 * Delete.
 */
package jp.pellelor.start.util.terminal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.util.Exec;

/**
 * A plain terminal screen on a process's pty: shows printable text, CR, LF, backspace and tab;
 * other control characters and escape sequences are read and dropped. Typed keys go to the
 * process.
 */
public class EmulatorView extends View {

    private final Paint textPaint = new Paint();

    private final Paint cursorPaint = new Paint();

    /** The screen's lines, at most {@link #rows}; the cursor is on the last one. */
    private final List<StringBuilder> lines = new ArrayList<StringBuilder>();

    /**
     * Cursor column on the last line. It may equal columns after the last cell is written, and
     * wraps only when the next printable character arrives.
     */
    private int column;

    private int columns = 80;

    private int rows = 24;

    /**
     * charWidth and lineHeight are set by setTextSize, and updateSize divides by them, so
     * setTextSize must run before the view is laid out.
     */
    private int charWidth;

    private int lineHeight;

    private int ascent;

    /** 0 text, 1 after ESC, 2 in ESC [ ... (CSI), 3 in ESC ] ... (OSC), 4 one more character to drop */
    private int escapeState;

    private FileDescriptor processFd;

    private FileOutputStream processOutput;

    private TerminalModifiers keyModifiers;

    public EmulatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        cursorPaint.setColor(Color.GRAY);
        // Starts with one empty line. newLine adds before trimming and rows is at least 1, so the
        // last line always exists.
        lines.add(new StringBuilder());
    }

    /**
     * Shows the output read from fd (on a thread of its own) and writes typed keys to out.
     */
    public void attachProcess(FileDescriptor fd, FileOutputStream out) {
        processFd = fd;
        processOutput = out;
        // The reader keeps partial UTF-8 sequences between reads, so a character split across two
        // reads is still decoded whole.
        final Reader in = new InputStreamReader(new FileInputStream(fd), java.nio.charset.Charset.forName("UTF-8"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                char[] buffer = new char[4096];
                try {
                    int count;
                    while ((count = in.read(buffer)) >= 0) {
                        synchronized (lines) {
                            for (int i = 0; i < count; i++) {
                                write(buffer[i]);
                            }
                        }
                        // postInvalidate is used because this runs off the UI thread; it redraws
                        // once per chunk read, not once per character.
                        postInvalidate();
                    }
                } catch (IOException e) {
                    // The pty reports an I/O error once the process has ended.
                }
            }
        }, "EmulatorView").start();
        updateSize();
    }

    public void setKeyModifiers(TerminalModifiers modifiers) {
        keyModifiers = modifiers;
    }

    /**
     * @param size in px
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Width of "m" in the monospace face, rounded up so the columns never overflow the view:
        // 7.2 px gives 8, and an 800 px view then holds 100 columns.
        charWidth = Math.max(1, (int) Math.ceil(textPaint.measureText("m")));
        // Font ascent is negative: ascent -22 and descent 6 give a lineHeight of 28 and a baseline
        // 22 px below each row's top.
        lineHeight = Math.max(1, metrics.descent - metrics.ascent);
        ascent = -metrics.ascent;
        updateSize();
    }

    public void updateScreen() {
        invalidate();
    }

    /**
     * Fits the rows and columns to the view's size and sets the pty's window size to them. Before
     * the view is laid out, the screen stays 80x24.
     */
    public void updateSize() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        synchronized (lines) {
            columns = Math.max(1, getWidth() / charWidth);
            rows = Math.max(1, getHeight() / lineHeight);
            // Shrinking drops the oldest lines, so the cursor line stays last and on screen.
            while (lines.size() > rows) {
                lines.remove(0);
            }
        }
        if (processFd != null) {
            Exec.setPtyWindowSize(processFd, rows, columns, getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize();
    }

    /** Puts one character of the process's output on the screen. */
    private void write(char c) {
        switch (escapeState) {
        case 1:
            // ESC [ opens CSI and ESC ] opens OSC. ESC followed by one of ( ) # % * + needs one
            // more character, as in ESC ( B. Any other character ends the sequence.
            escapeState = c == '[' ? 2 : c == ']' ? 3 : "()#%*+".indexOf(c) >= 0 ? 4 : 0;
            return;
        case 2:
            // Parameters such as digits and ';' are below 0x40, so ESC [ 2 J ends at 'J'.
            if (c >= 0x40 && c <= 0x7e) {
                escapeState = 0;
            }
            return;
        case 3:
            // ended by BEL or by ESC \
            if (c == 7 || c == 27) {
                // For ESC \ the ESC moves to state 1, where '\' matches none of the cases and
                // returns to 0.
                escapeState = c == 27 ? 1 : 0;
            }
            return;
        case 4:
            escapeState = 0;
            return;
        }
        switch (c) {
        case 27:
            escapeState = 1;
            break;
        case '\r':
            // CR and LF act separately: LF keeps the column, so "a\nb" puts b in column 1 of the
            // new line, after one padding space.
            column = 0;
            break;
        case '\n':
            newLine();
            break;
        case '\b':
            if (column > 0) {
                column--;
            }
            break;
        case '\t':
            // Moves to the next multiple of 8, capped at the last column: column 3 goes to 8, and
            // 8 goes to 16.
            column = Math.min(columns - 1, (column / 8 + 1) * 8);
            break;
        default:
            // Drops C0 controls below space and DEL; anything from space up, non-ASCII included,
            // is shown.
            if (c >= ' ' && c != 127) {
                // Deferred wrap: with 80 columns the 81st character starts a new line, but CR LF
                // after exactly 80 leaves no empty line.
                if (column >= columns) {
                    column = 0;
                    newLine();
                }
                StringBuilder line = lines.get(lines.size() - 1);
                // Pads with spaces when the cursor is past the end of the line, as after a tab or
                // a bare LF.
                while (line.length() < column) {
                    line.append(' ');
                }
                if (column < line.length()) {
                    line.setCharAt(column, c);
                } else {
                    line.append(c);
                }
                column++;
            }
        }
    }

    private void newLine() {
        lines.add(new StringBuilder());
        while (lines.size() > rows) {
            lines.remove(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        synchronized (lines) {
            // Lines fill from the top, so the cursor sits on the row of the last line, not
            // necessarily the bottom row.
            int cursorTop = (lines.size() - 1) * lineHeight;
            canvas.drawRect(column * charWidth, cursorTop, (column + 1) * charWidth, cursorTop + lineHeight, cursorPaint);
            for (int i = 0; i < lines.size(); i++) {
                canvas.drawText(lines.get(i).toString(), 0, i * lineHeight + ascent, textPaint);
            }
        }
    }

    /**
     * Sends a key to the process: arrows as ESC [ A-D, Enter as CR, Delete as DEL, other keys as
     * their character through the key modifiers. Keys without a character (Back...) are left to the
     * rest of the view tree.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String sequence = null;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP: sequence = "\033[A"; break;
        case KeyEvent.KEYCODE_DPAD_DOWN: sequence = "\033[B"; break;
        case KeyEvent.KEYCODE_DPAD_RIGHT: sequence = "\033[C"; break;
        case KeyEvent.KEYCODE_DPAD_LEFT: sequence = "\033[D"; break;
        case KeyEvent.KEYCODE_ENTER: sequence = "\r"; break;
        case KeyEvent.KEYCODE_DEL: sequence = "\177"; break;
        }
        // getUnicodeChar is 0 for keys without a character and already applies the event's meta
        // state, such as Shift.
        int c = event.getUnicodeChar();
        try {
            if (sequence != null) {
                processOutput.write(sequence.getBytes());
                processOutput.flush();
                return true;
            }
            if (c != 0) {
                // keyModifiers must be set with setKeyModifiers before any key arrives.
                keyModifiers.sendChar(c);
                return true;
            }
        } catch (IOException e) {
        }
        // Reached for keys without a character and when writing to the process failed.
        return super.onKeyDown(keyCode, event);
    }

    /** The soft keyboard types into this view. */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // TYPE_NULL asks the soft keyboard for plain input without composing or suggestions.
        outAttrs.inputType = InputType.TYPE_NULL;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                try {
                    for (int i = 0; i < text.length(); ) {
                        // Steps by code point, so a surrogate pair such as an emoji is sent as one
                        // character.
                        int c = Character.codePointAt(text, i);
                        keyModifiers.sendChar(c);
                        i += Character.charCount(c);
                    }
                } catch (IOException e) {
                }
                return true;
            }
        };
    }

}
