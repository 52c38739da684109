/*
 * Checks that a preset picked in the settings changes what the menu shows. The test turns one
 * preset down, confirms another, and then opens MainActivity to see that every row's title is
 * hidden, matching the menuHideLabel flag the preset set.
 */
package jp.pellelor.start.activity.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import jp.pellelor.start.R;
import jp.pellelor.start.activity.MainActivity;
import jp.pellelor.start.util.AppSettings;

/** Presets: the preset confirmed in the settings is what the menu then shows. */
@RunWith(RobolectricTestRunner.class)
public class PresetPreferenceActivityTest {

	@Test
	public void confirmedPresetIsLoadedAndTheMenuShowsIt() throws Exception {
		PresetPreferenceActivity screen = BackupPreferenceActivityTest.openFromSettings("Presets", PresetPreferenceActivity.class);
		// a preset turned down first: the dialog shown again loads the one then chosen
		BackupPreferenceActivityTest.tap(screen, "Swipe left");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal finish before the next row is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		BackupPreferenceActivityTest.tap(screen, "Icons only");
		// The dialog's title names the preset that confirming will load.
		assertEquals("Icons only", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		BackupPreferenceActivityTest.confirm();
		assertEquals("Preset loaded.", ShadowToast.getTextOfLatestToast());
		// Loading a preset also closes the screen.
		assertTrue(screen.isFinishing());
		assertTrue(AppSettings.getInstance().menuHideLabel);

		// Inline AsyncTasks let the menu fill its list during setup, so there are rows to inspect.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) menu.findViewById(R.id.apps);
		assertTrue(rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.title).getVisibility());
		}
	}
}
