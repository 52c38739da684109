/*
 * Runs TerminalActivity against a real shell and reads the output back from what the emulator view
 * draws. start passes a title, a command and a non-rooted flag. screen renders the view onto a
 * bitmap-backed canvas and joins the text of its draw calls. waitForScreen polls that up to 100
 * times at 50 ms, about five seconds, because the shell writes from another thread. The tests
 * cover output, key bar input, a recreation that must not rerun the command, and the screen and
 * the shell each ending the other.
 */
package jp.pellelor.start.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import java.io.File;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import jp.pellelor.start.R;

/** The built-in terminal: a real /system/bin/sh on a pty, shown in the EmulatorView. */
@RunWith(RobolectricTestRunner.class)
public class TerminalActivityTest {

	/** Started as ScriptItem.openScriptRunner starts it. */
	private static ActivityController<TerminalActivity> start(String command) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TerminalActivity.class);
		intent.putExtra("title", "Script");
		intent.putExtra("command", command);
		intent.putExtra("rooted", false);
		return Robolectric.buildActivity(TerminalActivity.class, intent).setup();
	}

	/** The text the view draws. */
	private static String screen(View view) {
		// Each call draws onto a fresh canvas, so the text history holds only this frame's draw
		// calls, one output line per drawn run.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			text.append(drawn.getDrawnTextEvent(i).text).append('\n');
		}
		return text.toString();
	}

	private static String waitForScreen(View view, String expected) throws InterruptedException {
		String text = screen(view);
		// The view is drawn again on each try; on timeout the assertion message carries the last
		// screen text.
		for (int i = 0; i < 100 && !text.contains(expected); i++) {
			Thread.sleep(50);
			text = screen(view);
		}
		assertTrue(text, text.contains(expected));
		return text;
	}

	@Test
	public void commandOutputIsShownAndKeyBarDrivesTheShell() throws Exception {
		// raw mode, so that the bytes the keys send reach dd unchanged
		ActivityController<TerminalActivity> controller = start(
				"echo pid-$$; stty raw -echo; echo out-$((6*7)); dd bs=1 count=2 2>/dev/null | od -An -tx1; stty sane");
		TerminalActivity activity = controller.get();
		View screen = activity.findViewById(R.id.emulatorView);
		// out-42 is echoed after stty raw, so once it shows, raw mode is set before any key is
		// sent and dd is waiting for its two bytes.
		String text = waitForScreen(screen, "out-42");
		// The shell's pid, printed from $$, is kept so the test can later check that the process
		// is gone.
		Matcher pid = Pattern.compile("pid-(\\d+)").matcher(text);
		assertTrue(pid.find());

		// Ctrl, then G: BEL (7); Ctrl is then released. Enter: CR (13).
		ToggleButton ctrl = (ToggleButton) activity.findViewById(R.id.ctrl);
		ctrl.performClick();
		// With Ctrl on, G is sent as its control code, and the toggle then turns itself off.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G));
		assertFalse(ctrl.isChecked());
		activity.findViewById(R.id.enter).performClick();
		// od prints the two bytes dd read in hex: BEL, then CR.
		waitForScreen(screen, "07 0d");

		// exit closes the screen, which hangs up the shell
		activity.findViewById(R.id.exit).performClick();
		assertTrue(activity.isFinishing());
		// Destroying the activity hangs up the shell, and /proc is then polled until the pid's
		// entry disappears.
		controller.pause().stop().destroy();
		File process = new File("/proc/" + pid.group(1));
		for (int i = 0; i < 100 && process.exists(); i++) {
			Thread.sleep(50);
		}
		assertFalse(process.exists());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recreatedScreenDoesNotRunTheCommandAgain() throws Exception {
		ActivityController<TerminalActivity> controller = start("echo ran-$((6*7))");
		waitForScreen(controller.get().findViewById(R.id.emulatorView), "ran-42");
		// The recreated instance must not run the command again: its screen shows the new line's
		// output but not ran-42.
		controller.recreate();
		TerminalActivity activity = controller.get();
		// sendLines writes to the shell that is already running, through the fragment the new
		// instance holds.
		activity.terminalFragment.sendLines(Collections.singletonList("echo next-$((2+2))"));
		String text = waitForScreen(activity.findViewById(R.id.emulatorView), "next-4");
		assertFalse(text, text.contains("ran-42"));
		controller.pause().stop().destroy();
	}

	@Test
	public void shellEndingClosesTheScreen() throws Exception {
		TerminalActivity activity = start("exit 3").get();
		// The shell exits on its own; each pass idles the main looper so work posted there can
		// finish the activity.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
	}
}
