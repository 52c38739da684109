/*
 * Drives each special item type through the real MainActivity. A test writes menu.json with a few
 * nodes, starts the activity and taps or long-presses rows of its apps list. It then checks the
 * rows, the next started intent or the latest toast. Device state comes from Robolectric shadows:
 * packages installed through MainActivityTest.install, tasks and processes set on the
 * ActivityManager shadow, memory from ShadowMemoryActivityManager, and other apps' data from
 * Provider under a chosen authority. settle follows every step, because lists load in background
 * tasks and post results to the main looper.
 */
package jp.pellelor.start.adapter.data;

import static jp.pellelor.start.activity.MainActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Debug;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.ConfigActivity;
import jp.pellelor.start.activity.MainActivity;
import jp.pellelor.start.activity.TerminalActivity;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.ManagedTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The special groups and item types, each from a tap or long press on its menu row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpecialItemsTest.ShadowMemoryActivityManager.class)
public class SpecialItemsTest {

	/** The device's memory report: 12345 KB a process; `left` KB private dirty once its package is killed. */
	@Implements(ActivityManager.class)
	public static class ShadowMemoryActivityManager extends ShadowActivityManager {
		/**
		 * Static and never reset here, so its value carries over between tests; the kill test sets
		 * it before each long press.
		 */
		static int left;

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			info.otherPss = 12345;
			// The shadow's killBackgroundProcesses records the package, so every process reports
			// 100 before any kill and reports left after one.
			info.otherPrivateDirty = getBackgroundPackage() == null ? 100 : left;
			// One entry, whatever pids holds.
			return new Debug.MemoryInfo[] { info };
		}
	}

	/** Another app's provider: the browser's bookmarks, or the auto-category add-on's tables. */
	public static class Provider extends ContentProvider {
		/**
		 * Holds the last query's projection, selection and sort order, which the bookmarks test
		 * reads back.
		 */
		static String query;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			query = Arrays.toString(projection) + " " + selection + " " + order;
			MatrixCursor c = new MatrixCursor(projection);
			// Rows are chosen by the URI's last segment plus the first selection argument.
			// categories and applications with no argument give the top level, and
			// applications:games lists that category's apps.
			String key = uri.getLastPathSegment() + ":" + (args == null ? "" : args[0]);
			if (key.equals("bookmarks:")) c.addRow(new Object[] { "News", "https://news.example.com/", null });
			// The two bookmarks differ only in favicon, null or empty, and both are expected to
			// list.
			if (key.equals("bookmarks:")) c.addRow(new Object[] { "Mail", "https://mail.example.com/", new byte[0] });
			if (key.equals("categories:")) c.addRow(new Object[] { "games", "Games", 2 });
			if (key.equals("applications:")) c.addRow(new Object[] { "com.example.mail/com.example.mail.Main", 1 });
			if (key.equals("applications:games")) c.addRow(new Object[] { "com.example.chess/com.example.chess.Main", 1 });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A device that refuses CALL_PRIVILEGED to apps, and CALL without the CALL_PHONE permission. */
	public static class DenyingApp extends App {
		@Override
		public void startActivity(Intent intent) {
			// && binds tighter than ||, so CALL_PRIVILEGED is always refused and CALL only without
			// CALL_PHONE. The SecurityException reaches whoever called startActivity.
			if ("android.intent.action.CALL_PRIVILEGED".equals(intent.getAction()) || Intent.ACTION_CALL.equals(intent.getAction())
					&& checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				throw new SecurityException("Permission Denial: " + intent.getAction());
			}
			super.startActivity(intent);
		}
	}

	static RunningAppProcessInfo process(String name, int uid, int importance) {
		// The constructor's second argument is the pid, so the uid value also serves as a distinct
		// pid. uid and importance are then set on the fields.
		RunningAppProcessInfo info = new RunningAppProcessInfo(name, uid, new String[] { name });
		info.uid = uid;
		info.importance = importance;
		return info;
	}

	static ShadowActivityManager am() {
		// Under the class's Config this shadow is a ShadowMemoryActivityManager, returned through
		// its base type.
		return Shadow.extract(App.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
	}

	static void pref(String key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit();
		// Only Boolean and String values are handled; any other type fails the String cast.
		if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else editor.putString(key, (String) value);
		editor.commit();
		// commit writes synchronously, so AppSettings.load reads the new value.
		AppSettings.load();
	}

	private static String node(String type, String data) {
		// data is a JSON object held inside a JSON string, so its quotes are escaped. childs is
		// null, unlike the empty arrays ItemGen writes.
		return "{\"type\":\"" + type + "\",\"data\":\"" + data.replace("\"", "\\\"") + "\",\"childs\":null,\"option\":null}";
	}

	private ListView list;

	/** Writes menu.json with these rows and opens the menu from the launcher. */
	private void open(String... nodes) throws Exception {
		// menu.json is the main menu's file, the one a plain MenuAdapter reads.
		FileOutputStream out = App.getInstance().openFileOutput("menu.json", Context.MODE_PRIVATE);
		out.write(("{\"type\":\"RootItem\",\"data\":\"\",\"childs\":[" + String.join(",", nodes) + "],\"option\":null}").getBytes("UTF-8"));
		out.close();
		// setup takes the activity through create, start and resume, so the list is attached and
		// its first load has begun.
		list = (ListView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.apps);
		settle();
	}

	/** Lets background loads, posted results and animations finish. */
	private static void settle() throws InterruptedException {
		// Runs at least five rounds, then up to 100 while a ManagedTask still runs. Each round
		// sleeps 5 ms of real time for worker threads and advances the main looper 300 ms. The
		// longest settle therefore sleeps 0.5 s and idles 30 s of looper time.
		for (int i = 0; i < 5 || (!ManagedTask.getRunningTasks().isEmpty() && i < 100); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
	}

	private void tap(int row) throws Exception {
		// getChildAt counts laid-out children, so a row index matches a child only while the list
		// shows its top rows.
		list.performItemClick(list.getChildAt(row), row, 0);
		settle();
	}

	private void longPress(int row) throws Exception {
		// The listener is called directly, and its return value is ignored.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
		settle();
	}

	private String rows() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(i == 0 ? "" : ",").append(((Item) list.getAdapter().getItem(i)).getTitle());
		}
		return sb.toString();
	}

	/**
	 * Pops the next started intent, or null if none is left.
	 */
	private static Intent started() {
		return shadowOf(App.getInstance()).getNextStartedActivity();
	}

	private static String toast(int id) {
		return App.getInstance().getString(id);
	}

	@Test
	public void recentAppsListExportedOnesButThisAppAndHome() throws Exception {
		ComponentName mail = install("com.example.mail", "Mail", true, null);
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		// Of home, mail, this app's MainActivity and a non-exported activity, only Mail is
		// expected to list.
		for (ComponentName cn : Arrays.asList(install("com.example.home", "Home", true, home), mail,
				new ComponentName(App.getInstance(), MainActivity.class), install("com.example.hidden", "Hidden", false, null))) {
			ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
			task.baseIntent = new Intent().setComponent(cn);
			tasks.add(task);
		}
		am().setRecentTasks(tasks);
		open(node("RecentItem", "Recent"));
		// The first tap opens the group; its entries load in the background and show under it.
		tap(0);
		assertEquals("Recent,Mail", rows());
		tap(1);
		assertEquals(mail, started().getComponent());
	}

	@Test
	public void runningTasksListTheirInstalledBaseActivities() throws Exception {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		// The second base activity has no installed package, so only Mail lists.
		for (ComponentName cn : Arrays.asList(install("com.example.mail", "Mail", true, null), new ComponentName("com.example.gone", "Main"))) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.baseActivity = cn;
			tasks.add(task);
		}
		am().setTasks(tasks);
		open(node("RunningTaskItem", "Tasks"));
		tap(0);
		assertEquals("Tasks,Mail", rows());
	}

	@Test
	public void runningProcessesShowMemoryAndAreKilledByLongPress() throws Exception {
		install("com.example.mail", "Mail", true, null);
		am().setProcesses(Arrays.asList(process("com.example.mail", 10042, RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				process(App.getInstance().getPackageName(), 10007, RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
		pref("pref_process_description_type", "1");
		pref("pref_process_long_click_action", "11");
		open(node("RunningItem", "Processes"));
		tap(0);
		assertEquals("Processes,Mail,Start Menu", rows());
		// With description type "1" each process shows its memory: the shadow's 12345 prints as
		// "12,345 KB".
		assertEquals("12,345 KB", ((Item) list.getAdapter().getItem(1)).getDescription());

		// With 8 KB still private dirty after the kill, the item reports it could not kill and
		// keeps the row. At 0, the row goes.
		ShadowMemoryActivityManager.left = 8;
		longPress(1);
		assertEquals("com.example.mail", am().getBackgroundPackage());
		assertEquals(toast(R.string.err_could_not_kill), ShadowToast.getTextOfLatestToast());
		assertEquals("Processes,Mail,Start Menu", rows());
		ShadowMemoryActivityManager.left = 0;
		longPress(1);
		assertEquals("Processes,Start Menu", rows());

		// killing this app's own process ends it: System.exit(0), stopped here by a security manager
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only exit is stopped. The SecurityException from
		// checkExit comes back out of longPress.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			longPress(1);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so that later tests run without this manager.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void bookmarksListTheMostVisitedAndOpen() throws Exception {
		// create registers the provider under the authority browser, where the bookmarks item
		// sends its query.
		Robolectric.buildContentProvider(Provider.class).create("browser");
		open(node("FavoriteBookmarksItem", "Bookmarks"));
		tap(0);
		// The top ten bookmarks by visits, descending, with the limit carried inside the sort
		// order.
		assertEquals("[title, url, favicon] bookmark = 1 visits DESC LIMIT 10", Provider.query);
		assertEquals("Bookmarks,News,Mail", rows());
		tap(1);
		assertEquals(Uri.parse("https://news.example.com/"), started().getData());
	}

	@Test
	public void addingBookmarksWithoutTheAddonPromptsForIt() throws Exception {
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		settle();
		ListView editor = (ListView) config.findViewById(R.id.dslv);
		// The editor's last row is its plus row.
		int plus = editor.getAdapter().getCount() - 1;
		editor.performItemClick(editor.getChildAt(plus), plus, 0);
		settle();
		((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, 11, 0);
		settle();
		// With the bookmarks add-on not installed, choosing that entry opens an AlertDialog asking
		// for it. Its positive button starts a market link to the add-on.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(toast(R.string.ui_require_favorite_bookmarks_addon_msg), shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Uri.parse("market://details?id=jp.pellelor.start.addon.bookmarks"), shadowOf(config).getNextStartedActivity().getData());
	}

	@Test
	public void folderListsDirectoriesFirstWithoutHiddenOnes() throws Exception {
		File dir = new File(App.getInstance().getCacheDir(), "box");
		new File(dir, "sub").mkdirs();
		new File(dir, ".hidden").createNewFile();
		new File(dir, "a.txt").createNewFile();
		open(node("DirItem", dir.getPath()));
		// A folder's title is its name after a slash, as is each subfolder's; files show their
		// bare name.
		assertEquals("/box", rows());
		tap(0);
		// sub lists before a.txt, and .hidden is left out.
		assertEquals("/box,/sub,a.txt", rows());
	}

	@Test
	public void fileOpensInAViewerOfAnyTypeOrSaysItIsMissing() throws Exception {
		File notes = new File(App.getInstance().getCacheDir(), "notes.txt");
		notes.createNewFile();
		// Any start that no activity resolves throws, so the file opens only when the installed
		// viewer matches.
		shadowOf(App.getInstance()).checkActivities(true);
		IntentFilter any = new IntentFilter(Intent.ACTION_VIEW);
		any.addCategory(Intent.CATEGORY_DEFAULT);
		any.addDataType("application/octet-stream");
		install("com.example.viewer", "Viewer", true, any);
		open(node("FileItem", "{\"title\":\"Notes\",\"path\":\"" + notes.getPath() + "\"}"),
				node("FileItem", "{\"title\":\"Gone\",\"path\":\"/no/such.txt\"}"));
		tap(0);
		Intent view = started();
		assertEquals("*/*", view.getType());
		assertEquals(Uri.fromFile(notes), view.getData());
		tap(1);
		// The missing path gives a toast and starts nothing.
		assertEquals(toast(R.string.msg_launch_file_not_found), ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void urlOpens() throws Exception {
		open(node("UrlItem", "{\"title\":\"Android\",\"url\":\"https://www.android.com/\"}"));
		tap(0);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://www.android.com/"), view.getData());
	}

	@Test
	@Config(application = DenyingApp.class)
	public void shortcutCallFallsBackToDial() throws Exception {
		open(node("ShortcutItem", "{\"title\":\"Mom\",\"type\":\"Direct dial\",\"package_name\":\"com.android.contacts\","
				+ "\"icon\":\"\",\"uri\":\"tel:123#Intent;action=android.intent.action.CALL;end\"}"));
		tap(0);
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The refused CALL comes back as DIAL on the same tel: number.
		assertEquals(Uri.parse("tel:123"), dial.getData());
	}

	@Test
	public void scriptRunsInTheBuiltInTerminalOrInTerminalEmulatorWhenChosen() throws Exception {
		open(node("ScriptItem", "{\"title\":\"Clean\",\"path\":\"/data/clean.sh\",\"exec\":\"sh\",\"rooted\":true}"));
		tap(0);
		Intent run = started();
		assertEquals(TerminalActivity.class.getName(), run.getComponent().getClassName());
		// The path is put in double quotes after the exec command.
		assertEquals("sh \"/data/clean.sh\"", run.getStringExtra("command"));
		assertTrue(run.getBooleanExtra("rooted", false));

		pref("pref_script_use_ate", true);
		// Same row again: a script row has no children, so row 0 is still the script.
		tap(0);
		assertEquals(toast(R.string.msg_launch_script_require_ate), ShadowToast.getTextOfLatestToast());
		assertNull(started());
		install("jackpal.androidterm", "Terminal Emulator", true, null);
		tap(0);
		run = started();
		assertEquals("jackpal.androidterm.RUN_SCRIPT", run.getAction());
		// A rooted script gets su and a newline before the command.
		assertEquals("su\nsh \"/data/clean.sh\"", run.getStringExtra("jackpal.androidterm.iInitialCommand"));
	}

	@Test
	public void autoCategoryGroupsAppsFromTheAddon() throws Exception {
		install("com.example.mail", "Mail", true, null);
		install("com.example.chess", "Chess", true, null);
		CacheManager.getInstance().clear(); // a static: drop what an earlier test cached
		Robolectric.buildContentProvider(Provider.class).create("jp.pellelor.start.addon.autocategory");
		open(node("AutoCategoryItem", "{\"title\":\"Auto\",\"path\":\"\",\"category\":\"\"}"));
		tap(0);
		// Mail comes from the applications table with no category, and Games from categories.
		// Tapping Games queries applications with games as the argument and shows Chess.
		assertEquals("Auto,Mail,Games", rows());
		tap(2);
		assertEquals("Auto,Mail,Games,Chess", rows());
	}
}
