/*
 * Exercises export and import of menus and preferences through the backup screen, with live files
 * in app-private storage and backups in a public external folder. The static helpers are shared
 * with the other settings tests: tap clicks a row by its title, openFromSettings reaches a screen
 * from the settings home, and confirm presses the positive button of the latest dialog. setUp runs
 * AsyncTasks inline and mounts storage, so the work and the toast from each tap are finished
 * before the assertions run.
 */
package jp.pellelor.start.activity.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

/** Backup and restore, reached from the settings home. */
@RunWith(RobolectricTestRunner.class)
public class BackupPreferenceActivityTest {

	/**
	 * A menu holding one empty group. The trailing newline is part of the bytes compared after a
	 * round trip.
	 */
	static final String MENU = "{\"type\":\"RootItem\",\"data\":\"\",\"childs\":[{\"type\":\"GroupItem\",\"data\":\"Mine\",\"childs\":[],\"option\":null}],\"option\":null}\n";

	/** Taps the row titled title, as a user does, through the screen's list. */
	static void tap(PreferenceActivity screen, String title) {
		// The root adapter lists categories as well as preferences, so only Preference rows are
		// matched; the index is the list position that performItemClick needs.
		ListAdapter rows = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			if (row instanceof Preference && title.equals(String.valueOf(((Preference) row).getTitle()))) {
				screen.getListView().performItemClick(null, i, i);
				// Idling lets click handlers posted to the main looper run, including the dialogs
				// and toasts they show.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A renamed row fails here by name instead of letting a test pass without tapping
		// anything.
		throw new AssertionError("no row " + title);
	}

	/** Opens a settings screen from the settings home by its row. */
	static <T extends PreferenceActivity> T openFromSettings(String title, Class<T> type) {
		// A fresh home is built on each call, so the next started activity is the one this tap
		// produced.
		AppPreferenceActivity home = Robolectric.buildActivity(AppPreferenceActivity.class).setup().get();
		tap(home, title);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The target is then built from that very intent, as the system would start it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void confirm() {
		// Only the latest dialog is checked, so this must be called right after the tap that shows
		// it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void writeMenu(String name, String text) throws Exception {
		// Mode 0 is private mode; the backup screen exports from these files and imports into
		// them.
		FileOutputStream out = App.getInstance().openFileOutput(name, 0);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	static byte[] readMenu(String name) throws Exception {
		return Files.readAllBytes(App.getInstance().getFileStreamPath(name).toPath());
	}

	static File backup(String name) {
		// The same folder that the export-dir row shows in its summary.
		return new File(Environment.getExternalStoragePublicDirectory("jp.pellelor.start/data"), name);
	}

	@Before
	public void setUp() {
		// With AsyncTasks run inline, the toast is already posted when tap returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void menuIsExportedAndImportedFromTheBackupScreen() throws Exception {
		writeMenu("menu.json", MENU);
		BackupPreferenceActivity screen = openFromSettings("Backup", BackupPreferenceActivity.class);
		assertEquals(backup("menu.json").getParent(), screen.findPreference("pref_backup_export_dir").getSummary());
		// Import and sub menu export start disabled, because no backup exists yet and no
		// menu2.json was written.
		assertFalse(screen.findPreference("pref_backup_import_menu").isEnabled());
		assertFalse(screen.findPreference("pref_backup_export_menu_sub").isEnabled());

		// no backup yet: the export runs without asking
		tap(screen, "Export menu 1");
		assertEquals("Done.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findPreference("pref_backup_import_menu").isEnabled());
		// A finished export puts its time in the row's summary.
		assertTrue(String.valueOf(screen.findPreference("pref_backup_export_menu").getSummary()).startsWith("Last backup: "));

		// The live menu is changed so that the import visibly brings back the backed-up bytes.
		writeMenu("menu.json", "{\"type\":\"RootItem\",\"data\":\"\",\"childs\":[],\"option\":null}");
		tap(screen, "Import menu 1");
		confirm();
		assertEquals("Done.", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(MENU.getBytes(StandardCharsets.UTF_8), readMenu("menu.json"));
	}

	@Test
	public void exportThenImportGivesBackTheSamePreferencesAndMenus() throws Exception {
		SharedPreferences prefs = App.getPreferences();
		// Every preference type is stored, with characters that need escaping in text, to check
		// that export keeps both types and text.
		prefs.edit().putString("s", "a <b> & c").putBoolean("b", true).putInt("i", -3).putLong("l", 1L << 40)
				.putFloat("f", 1.5f).putStringSet("set", new HashSet<String>(Arrays.asList("x", "y"))).commit();
		Map<String, ?> before = prefs.getAll();
		writeMenu("menu.json", MENU);
		// A non-ASCII title checks that the second menu keeps its UTF-8 bytes.
		writeMenu("menu2.json", MENU.replace("Mine", "Sub \u00e9"));
		byte[] menu2 = readMenu("menu2.json");
		BackupPreferenceActivity screen = Robolectric.buildActivity(BackupPreferenceActivity.class).setup().get();
		tap(screen, "Export menu 1");
		tap(screen, "Export menu 2");
		tap(screen, "Export settings");
		// an existing backup is overwritten only after asking
		tap(screen, "Export settings");
		confirm();

		// clear plus a new key checks that import replaces the whole set rather than merging, so
		// later must be gone afterwards.
		prefs.edit().clear().putString("s", "changed").putInt("later", 1).commit();
		writeMenu("menu.json", "{}");
		writeMenu("menu2.json", "{}");
		for (String row : new String[] {"Import menu 1", "Import menu 2", "Import settings"}) {
			tap(screen, row);
			confirm();
			// The row title is the assertion message, so a failure names the import that failed.
			assertEquals(row, "Done.", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(before, prefs.getAll());
		assertArrayEquals(MENU.getBytes(StandardCharsets.UTF_8), readMenu("menu.json"));
		assertArrayEquals(menu2, readMenu("menu2.json"));
	}

	@Test
	public void brokenMenuBackupIsRefusedAndTheCurrentMenuStays() throws Exception {
		writeMenu("menu.json", MENU);
		// The folder is created by hand because no export runs in this test.
		backup("menu.json").getParentFile().mkdirs();
		// cut after a bracket, and inside a string
		for (String broken : new String[] {"{\"type\":\"RootItem\",\"childs\":[", "{\"type\":\"RootItem\",\"data\":\"Fav"}) {
			// Resetting toasts makes sure this pass reads its own toast, not the one from the pass
			// before.
			ShadowToast.reset();
			Files.write(backup("menu.json").toPath(), broken.getBytes(StandardCharsets.UTF_8));
			// A new screen on each pass sees that a backup exists and so enables the import row.
			BackupPreferenceActivity screen = Robolectric.buildActivity(BackupPreferenceActivity.class).setup().get();
			tap(screen, "Import menu 1");
			confirm();
			assertEquals(App.getResString(R.string.err_backup_json_format), ShadowToast.getTextOfLatestToast());
			// The refused import leaves menu.json exactly as it was, byte for byte.
			assertArrayEquals(MENU.getBytes(StandardCharsets.UTF_8), readMenu("menu.json"));
		}
	}

	@Test
	public void missingStorageIsReported() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		BackupPreferenceActivity screen = Robolectric.buildActivity(BackupPreferenceActivity.class).setup().get();
		tap(screen, "Export settings");
		// The export fails before writing anything: no file appears and the row gets no summary.
		assertEquals(App.getResString(R.string.err_external_storage_unavail), ShadowToast.getTextOfLatestToast());
		assertFalse(backup("pref.json").exists());
		assertNull(screen.findPreference("pref_backup_export_pref").getSummary());
	}
}
