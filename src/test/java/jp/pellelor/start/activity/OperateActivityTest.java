/*
 * Drives OperateActivity the way launcher shortcuts do, and checks the service it starts and what
 * that service leaves behind. operate builds the activity from an intent, requires it to finish at
 * once and returns the service it started. run then creates that OperateIntentService, drains its
 * worker looper and lists the backup folder, so tests chain run(operate(operation(name))). pick
 * goes through ShortcutActivity to get the intent a launcher would store, which operate can then
 * replay. write puts menu files in app-private storage first, so an export has something to copy.
 */
package jp.pellelor.start.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.preference.AppPreferenceActivity;
import jp.pellelor.start.service.AppService;
import jp.pellelor.start.service.OperateIntentService;

/** Operations from outside and the launcher shortcuts that start them. */
@RunWith(RobolectricTestRunner.class)
public class OperateActivityTest {

	/**
	 * Every helper uses this one application, so started-service records and private files carry
	 * over between calls within a test.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens OperateActivity as a shortcut does; returns the service it started, or null. */
	private static Intent operate(Intent intent) {
		// Clearing first makes getNextStartedService return only what this launch started, not a
		// service left over from an earlier operate call.
		shadowOf(app()).clearStartedServices();
		// setup runs the activity through resume; it must already be finishing by then, since it
		// shows no screen of its own.
		assertTrue(Robolectric.buildActivity(OperateActivity.class, intent).setup().get().isFinishing());
		return shadowOf(app()).getNextStartedService();
	}

	/**
	 * A null name still adds the extra, with no value, which the activity must turn down without
	 * starting anything.
	 */
	private static Intent operation(String name) {
		return new Intent(app(), OperateActivity.class).putExtra("jp.pellelor.start.extra.OPERATION", name);
	}

	/** Runs the service's worker as the system does; returns the names in the backup folder. */
	private static String run(Intent started) {
		// Emptying the folder first makes the listing show only this run's files, so EXPORT_PREF
		// run after EXPORT_MENU lists just pref.json.
		File dir = Environment.getExternalStoragePublicDirectory("jp.pellelor.start/data");
		for (File f : dir.exists() ? dir.listFiles() : new File[0]) {
			f.delete();
		}
		// startCommand hands the intent over with start id 1; the work is only queued on the
		// service's own looper at this point.
		OperateIntentService service = Robolectric.buildService(OperateIntentService.class, started).create()
				.startCommand(0, 1).get();
		// The worker looper is private to the service, so it is read by reflection and idled until
		// the queued intent has been handled.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		// A TreeSet sorts the names so the string is stable, as in "[menu.json, menu2.json,
		// pref.json]"; a missing folder gives "[]".
		return new TreeSet<String>(Arrays.asList(dir.exists() ? dir.list() : new String[0])).toString();
	}

	private static void write(String name, String text) throws Exception {
		FileOutputStream out = app().openFileOutput(name, Context.MODE_PRIVATE);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void toggleOverlayFlipsTheSettingAndStartsTheButton() {
		// The first toggle turns the overlay setting on from its false default and starts
		// AppService.
		Intent started = operate(operation("TOGGLE_OVERLAY"));
		assertTrue(App.getPreferences().getBoolean("pref_overlay_run_service", false));
		assertEquals(App.getResString(R.string.msg_overlay_on), ShadowToast.getTextOfLatestToast());
		// Running the started intent shows that the service goes to the foreground with
		// notification id 1.
		AppService service = Robolectric.buildService(AppService.class, started).create().startCommand(0, 1).get();
		assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
		operate(operation("TOGGLE_OVERLAY"));
		assertEquals(App.getResString(R.string.msg_overlay_off), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportAllFillsTheBackupFolderAndRebuildTellsTheUser() throws Exception {
		// Exports check that storage is mounted, so the state is set before any run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		write("menu.json", "main");
		write("menu2.json", "sub");
		// EXPORT_ALL copies both menu files and also writes pref.json from the preferences.
		assertEquals("[menu.json, menu2.json, pref.json]", run(operate(operation("EXPORT_ALL"))));
		File dir = Environment.getExternalStoragePublicDirectory("jp.pellelor.start/data");
		assertEquals("sub", new String(Files.readAllBytes(new File(dir, "menu2.json").toPath()), "UTF-8"));
		// The version-code key must be in the settings export even though this test stored no
		// preferences of its own.
		assertTrue(new String(Files.readAllBytes(new File(dir, "pref.json").toPath()), "UTF-8")
				.contains("pref_last_version_code"));

		// REBUILD_CACHE writes no backup, and its message is posted to the main looper, hence the
		// idle before the toast is read.
		run(operate(operation("REBUILD_CACHE")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(App.getResString(R.string.msg_cache_rebuilt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachOperationWritesOnlyItsOwnFilesFromWhatExists() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		write("menu.json", "main");
		assertEquals("[menu.json]", run(operate(operation("EXPORT_MENU"))));
		assertEquals("[pref.json]", run(operate(operation("EXPORT_PREF"))));
		// no sub menu stored: nothing to copy
		assertEquals("[]", run(operate(operation("EXPORT_MENU_SUB"))));
		// An unknown name and a missing name both finish the activity without starting a service.
		assertNull(operate(operation("FORMAT_DISK")));
		assertNull(operate(operation(null)));
		// With storage removed, the service still runs but leaves the folder empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("[]", run(operate(operation("EXPORT_ALL"))));
	}

	/** Opens the chooser as the launcher does and picks a row; returns the shortcut's intent. */
	private static Intent pick(int row, String label) {
		Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		// Resolving ACTION_CREATE_SHORTCUT through the package manager confirms the manifest
		// offers the chooser for it, as a launcher requires.
		create.setComponent(app().getPackageManager().resolveActivity(create, 0).getComponentInfo().getComponentName());
		ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class, create).setup().get();
		((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, row, row);
		assertTrue(activity.isFinishing());
		// The chooser answers with RESULT_OK and puts the shortcut name, icon and intent in the
		// result's extras.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(label, result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// The icon resource must name this app's package so the launcher can load it.
		assertEquals("jp.pellelor.start", icon.packageName);
		return result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
	}

	@Test
	public void launcherShortcutsOpenTheScreensAndRunTheOperations() {
		// Row 1 is a screen shortcut: its intent opens the settings directly rather than going
		// through OperateActivity.
		assertEquals(AppPreferenceActivity.class.getName(), pick(1, "Settings").getComponent().getClassName());
		// Row 7's intent goes through OperateActivity, which passes the operation name on
		// unchanged to OperateIntentService.
		Intent started = operate(pick(7, "Export all"));
		assertEquals(OperateIntentService.class.getName(), started.getComponent().getClassName());
		assertEquals("EXPORT_ALL", started.getStringExtra("jp.pellelor.start.extra.OPERATION"));
	}
}
