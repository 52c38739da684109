/*
 * Launches MainActivity under Robolectric against a menu.json written to the app's private files
 * and apps registered with the shadow package manager. It drives the menu with item clicks, view
 * clicks and synthetic touches, and reads the rows back through MenuAdapter. The static helpers
 * install, write, node and set are shared with AppCacheTest and MenuActionsTest. Unlike those
 * tests, this one leaves the AsyncTask executor as it is, so settle waits in real time for
 * ManagedTask's running tasks and idles the main looper to run what they post.
 */
package jp.pellelor.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.ManagedTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity: opening and closing the menu, launching, groups, all apps.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Installs a launcher app com.t.NAME with activity com.t.NAME.Main labelled NAME. */
	public static String install(String name, boolean exported) {
		// Example: "alpha" yields "com.t.alpha/com.t.alpha.Main", the full flattened name that
		// menu nodes and started intents are compared with.
		return install("com.t." + name, name, exported, null).flattenToString();
	}

	/** Installs a package with one activity PKG.Main labelled LABEL answering filter (a launcher one when null). */
	public static ComponentName install(String pkg, String label, boolean exported, IntentFilter filter) {
		// The application and the activity both get the label, so a list showing either one reads
		// NAME.
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.nonLocalizedLabel = label;
		ActivityInfo a = new ActivityInfo();
		a.packageName = pkg;
		a.name = pkg + ".Main";
		a.exported = exported;
		a.nonLocalizedLabel = label;
		a.applicationInfo = p.applicationInfo;
		// The package and the activity are registered first; the filter is then attached to the
		// activity's component name.
		ShadowPackageManager pm = shadowOf(App.getInstance().getPackageManager());
		pm.installPackage(p);
		pm.addOrUpdateActivity(a);
		// A null filter makes the activity answer MAIN with CATEGORY_LAUNCHER, as a launchable app
		// does.
		if (filter == null) {
			filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
		}
		ComponentName cn = new ComponentName(pkg, a.name);
		pm.addIntentFilterForActivity(cn, filter);
		return cn;
	}

	/** A menu node as ItemGen writes it. */
	static String node(String type, String data, String... childs) {
		// data is pasted in unescaped between quotes, so object data must arrive already escaped,
		// as url and MenuActionsTest.obj give it.
		StringBuilder sb = new StringBuilder("{\"type\":\"" + type + "\",\"data\":\"" + data + "\",\"childs\":[");
		// Children are joined by commas; with none the result holds "childs":[].
		for (int i = 0; i < childs.length; i++) sb.append(i == 0 ? "" : ",").append(childs[i]);
		return sb.append("],\"option\":null}").toString();
	}

	static String url(String title) {
		// The data is escaped JSON, so url("A") carries {\"title\":\"A\",\"url\":\"about:blank\"}
		// as one JSON string inside the node.
		return node("UrlItem", "{\\\"title\\\":\\\"" + title + "\\\",\\\"url\\\":\\\"about:blank\\\"}");
	}

	static void writeMenu(String file, String... childs) throws Exception {
		write(file, node("RootItem", "", childs));
	}

	public static void write(String file, String text) throws Exception {
		// MODE_PRIVATE replaces any existing file, so each call sets the whole content.
		FileOutputStream out = App.getInstance().openFileOutput(file, Context.MODE_PRIVATE);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	public static void set(String key, Object value) {
		// Booleans are stored as booleans and anything else is cast to String, so another type
		// throws ClassCastException; AppSettings.load then refreshes the values read from these
		// preferences.
		if (value instanceof Boolean) App.getPreferences().edit().putBoolean(key, (Boolean) value).commit();
		else App.getPreferences().edit().putString(key, (String) value).commit();
		AppSettings.load();
	}

	/**
	 * Runs 2 s of the main thread, 50 ms at a time, letting the background
	 * tasks started meanwhile end and post their results after each step.
	 */
	static void settle(MainActivity activity) throws Exception {
		// One real-time deadline of 10 s covers the whole call, not each step, so a task that
		// never ends costs at most 10 s in total.
		long deadline = System.currentTimeMillis() + 10000;
		// 40 steps of 50 ms give 2 s of main looper time.
		for (int step = 0; step < 40; step++) {
			// Waits in real time while tasks run, idling the looper so each finished task's posted
			// result runs and any task it starts is seen too.
			while (!ManagedTask.getRunningTasks().isEmpty() && System.currentTimeMillis() < deadline) {
				Thread.sleep(5);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// idleFor moves the looper's clock, so delayed posts such as long-press checks come
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static MainActivity launch() throws Exception {
		// a list's layout animation needs drawn frames, which Robolectric does not draw
		set("pref_menu_use_item_animation", false);
		// setup() runs create, start and resume in one go; the menu loads in the background, so
		// settle follows.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(activity);
		return activity;
	}

	static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.apps);
	}

	/** The titles of the menu's rows. */
	static List<String> rows(MainActivity activity) {
		// Titles come from the adapter, not from the views, so rows scrolled out of sight still
		// count.
		MenuAdapter adapter = (MenuAdapter) list(activity).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) titles.add(adapter.getItemAt(i).getTitle());
		return titles;
	}

	static void click(MainActivity activity, int position) throws Exception {
		ListView list = list(activity);
		// The position minus the first visible position gives the child index; the row must be on
		// screen, or getChildAt returns null.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		settle(activity);
	}

	/** A finger on the view at x, y: down, then to x + dx after ms (a long press when dx is 0), up. */
	static void touch(MainActivity activity, View view, int x, int y, int dx, long ms) throws Exception {
		// All events share one down time, so the view sees them as one gesture; uptimeMillis is
		// the clock that idleFor advances.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for ms lets the long-press check fire once ms passes the long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// One move halfway in both place and time gives the gesture a path between down and up.
		if (dx != 0) view.dispatchTouchEvent(MotionEvent.obtain(down, down + ms / 2, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, x + dx, y, 0));
		settle(activity);
	}

	/** A finger on the row at position. */
	static void touchRow(MainActivity activity, int position, int dx, long ms) throws Exception {
		View row = list(activity).getChildAt(position - list(activity).getFirstVisiblePosition());
		// The event goes to the list at x 20 and the row's vertical middle, so the list routes it
		// to that row.
		touch(activity, list(activity), 20, row.getTop() + row.getHeight() / 2, dx, ms);
	}

	@Before
	public void setUp() {
		CacheManager.getInstance().clear();
	}

	@Test
	public void openingWritesTheDefaultMenuAndShowsItsRows() throws Exception {
		// No file exists yet, so opening must create the default menu.
		assertFalse(App.getInstance().getFileStreamPath("menu.json").exists());
		MainActivity activity = launch();
		assertEquals("[Favorites, Tools, Recent apps, Running tasks, Running processes, All apps]", rows(activity).toString());
		// All six rows must be laid out as views, not only held by the adapter.
		assertEquals(6, list(activity).getChildCount());
		assertTrue(App.getInstance().getFileStreamPath("menu.json").exists());
		assertEquals(App.getResString(R.string.msg_save_default_menu_conf), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_apps).getVisibility());
		assertFalse(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void tapOutsideOrExitClosesTheMenu() throws Exception {
		// Loads the cache before the app is installed, so the menu opens on a list that lacks it.
		CacheManager.getInstance().getActivities();
		String late = install("late", true);
		MainActivity activity = launch();
		assertNull(CacheManager.getInstance().getActivityInfo(late));
		activity.findViewById(R.id.frame_root).performClick();
		settle(activity);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		// the app list is read again after a close
		assertNotNull(CacheManager.getInstance().getActivityInfo(late));

		activity = launch();
		activity.findViewById(R.id.exit).performClick();
		settle(activity);
		assertTrue(shadowOf(activity).isTaskMovedToBack());

		// a tap on the panel below its rows presses back (which Robolectric's activity takes as finish)
		activity = launch();
		View panel = activity.findViewById(R.id.frame_apps);
		// 40 px above the panel's bottom lies below its rows; a 50 ms hold with no move is a tap.
		touch(activity, panel, panel.getWidth() / 2, panel.getHeight() - 40, 0, 50);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapOnAnAppLaunchesItAndClosesTheMenu() throws Exception {
		String alpha = install("alpha", true);
		writeMenu("menu.json", node("AppItem", alpha));
		MainActivity activity = launch();
		assertEquals("[alpha]", rows(activity).toString());
		// Row 0 is alpha; the started intent is read back from the application's shadow.
		click(activity, 0);
		Intent started = shadowOf(App.getInstance()).getNextStartedActivity();
		assertEquals(alpha, started.getComponent().flattenToString());
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void longPressAndFlickRunTheirConfiguredActions() throws Exception {
		set("pref_app_long_click_action", "1");
		set("pref_app_flick_action", "3");
		String alpha = install("alpha", true);
		writeMenu("menu.json", node("GroupItem", "Apps", node("AppItem", alpha)), url("Web"));
		MainActivity activity = launch();
		// Opening the group puts alpha at row 1, which the touches below target.
		click(activity, 0);
		assertEquals("[Apps, alpha, Web]", rows(activity).toString());
		// long press: collapse the parent group
		touchRow(activity, 1, 0, ViewConfiguration.getLongPressTimeout() + 200);
		assertEquals("[Apps, Web]", rows(activity).toString());
		// The long press must not also launch the app.
		assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
		// flick sideways: run it
		click(activity, 0);
		// 200 px in 60 ms, far under the long-press timeout; the group must stay open after the
		// launch.
		touchRow(activity, 1, 200, 60);
		assertEquals(alpha, shadowOf(App.getInstance()).getNextStartedActivity().getComponent().flattenToString());
		assertEquals("[Apps, alpha, Web]", rows(activity).toString());
	}

	@Test
	public void tapOpensAGroupScrollingItToTheTopAndCloses() throws Exception {
		String[] items = new String[12];
		for (int i = 0; i < items.length; i++) items[i] = url("Item" + i);
		// Four rows come before the group, so it sits at position 4; open, its 12 children make 6
		// + 12 = 18 rows.
		writeMenu("menu.json", url("A"), url("B"), url("C"), url("D"), node("GroupItem", "Tools", items), url("Last"));
		MainActivity activity = launch();
		assertEquals(0, list(activity).getFirstVisiblePosition());
		click(activity, 4);
		assertEquals(18, rows(activity).size());
		assertEquals("Item0", rows(activity).get(5));
		// The opened group is scrolled to the top, so position 4 becomes the first visible row.
		assertEquals(4, list(activity).getFirstVisiblePosition());
		// Position 4 is now child 0 of the list, and a tap on the open group closes it.
		click(activity, 4);
		assertEquals("[A, B, C, D, Tools, Last]", rows(activity).toString());
	}

	@Test
	public void allAppsListsTheAppsAndItsIndexBarJumpsToALetter() throws Exception {
		// Labels App through Zpp, one per letter, each a launcher activity.
		for (char c = 'A'; c <= 'Z'; c++) install(c + "pp", true);
		writeMenu("menu.json", node("AllAppsItem", "All apps"));
		MainActivity activity = launch();
		click(activity, 0);
		List<String> rows = rows(activity);
		// the launcher activities by label, this app's own among them
		assertEquals(28, rows.size());
		assertEquals("[All apps, App, Bpp]", rows.subList(0, 3).toString());
		assertTrue(rows.contains(App.getResString(R.string.app_name)));

		View bar = activity.findViewById(R.id.root);
		// Polls in real time, up to 500 × 10 ms, until the index bar shows.
		for (int i = 0; i < 500 && bar.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The cell for a letter carries that letter in lower case as its tag.
		View m = bar.findViewWithTag("m");
		touch(activity, bar, m.getLeft() + m.getWidth() / 2, m.getTop() + m.getHeight() / 2, 0, 50);
		// The tap on "m" must bring Mpp to the top of the list.
		assertEquals(rows.indexOf("Mpp"), list(activity).getFirstVisiblePosition());

		// back closes the index bar first
		activity.onBackPressed();
		settle(activity);
		// The bar's root view is gone from the layout while the menu stays open.
		assertNull(activity.findViewById(R.id.root));
		assertFalse(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void collapseAllClosesTheDeepestLevelAndExpandAllOpensTheClosed() throws Exception {
		set("pref_ap_button_expand_groups", true);
		writeMenu("menu.json", node("GroupItem", "A", node("GroupItem", "B", url("x")), url("y")),
				node("GroupItem", "C", url("z")));
		MainActivity activity = launch();
		View expand = activity.findViewById(R.id.down_groups);
		View collapse = activity.findViewById(R.id.up_groups);
		// The first expand opens A and C, the closed groups in sight, but not B, which was hidden
		// inside A.
		expand.performClick();
		settle(activity);
		assertEquals("[A, B, y, C, z]", rows(activity).toString());
		expand.performClick();
		settle(activity);
		assertEquals("[A, B, x, y, C, z]", rows(activity).toString());
		// The first collapse closes only B, the deepest open level; the second closes A and C.
		collapse.performClick();
		settle(activity);
		assertEquals("[A, B, y, C]", rows(activity).toString());
		collapse.performClick();
		settle(activity);
		assertEquals("[A, C]", rows(activity).toString());
	}

	@Test
	public void collapseAllAfterScrollingClosesEveryGroupWhoseRowWasRecycled() throws Exception {
		set("pref_ap_button_expand_groups", true);
		String[] links = new String[8];
		for (int i = 0; i < links.length; i++) links[i] = url("Link" + i);
		writeMenu("menu.json", node("GroupItem", "Work", url("Mail"), url("Calendar"), node("GroupItem", "Docs", url("Notes"), url("Wiki"))),
				node("GroupItem", "Games", url("Chess"), url("Sudoku")), url("Camera"), url("News"), url("Music"),
				node("GroupItem", "Tools", links), node("AllAppsItem", "All apps"));
		MainActivity activity = launch();
		// The first expand opens Work, Games and Tools; the second opens Docs inside Work.
		activity.findViewById(R.id.down_groups).performClick();
		settle(activity);
		activity.findViewById(R.id.down_groups).performClick();
		settle(activity);
		ListView list = list(activity);
		// down to the end, 100 px at a time, so that rows are recycled
		for (int i = 0; i < 20; i++) list.scrollListBy(100);
		settle(activity);
		set("pref_menu_use_item_animation", true);
		activity.findViewById(R.id.up_groups).performClick();
		// Robolectric draws no frames: run each row's icon turn from its start to its end
		for (int i = 0; i < list.getChildCount(); i++) {
			Animation turn = list.getChildAt(i).findViewById(R.id.icon).getAnimation();
			if (turn != null) {
				// Time 0 starts each animation and a time far past its length ends it, so its end
				// handling runs.
				turn.getTransformation(0, new Transformation());
				turn.getTransformation(60000, new Transformation());
			}
		}
		settle(activity);
		// Every group must be closed, including those whose rows were off screen when the collapse
		// ran.
		assertEquals("[Work, Mail, Calendar, Docs, Games, Camera, News, Music, Tools, All apps]", rows(activity).toString());
	}

	// Rules and error paths of the menu's loading

	@Test
	public void brokenMenuFileShowsItsErrorAndIsKept() throws Exception {
		// cut after a comma, and inside a string
		for (String broken : new String[] {"{\"type\":\"RootItem\",",
				"{\"type\":\"RootItem\",\"data\":null,\"childs\":[{\"type\":\"GroupItem\",\"data\":\"Fav"}) {
			// Cleared each round so the toast read below comes from this round.
			ShadowToast.reset();
			write("menu.json", broken);
			MainActivity activity = launch();
			// Nothing is shown from a broken file.
			assertEquals("[]", rows(activity).toString());
			assertEquals(App.getResString(R.string.msg_error_load_broken_menu_config), ShadowToast.getTextOfLatestToast());
			// The length is unchanged, so the broken file was not replaced by the default menu.
			assertEquals(broken.length(), App.getInstance().getFileStreamPath("menu.json").length());
		}
	}

	@Test
	public void withoutAnAllAppsItemLeavingOutAddedAppsStillReadsTheAppListOnLoading() throws Exception {
		set("pref_all_apps_excludes_added", true);
		writeMenu("menu.json", url("Web"));
		launch();
		String late = install("late", true);
		// Loading the menu read the app list although no AllAppsItem needs it, so an app installed
		// afterwards is missing.
		assertNull(CacheManager.getInstance().getActivityInfo(late));
	}

	@Test
	public void withMultiMenuAllAppsLeavesOutTheAppsOfBothMenusWhenSet() throws Exception {
		set("pref_enable_multi_menu", true);
		set("pref_all_apps_excludes_added", true);
		set("pref_all_apps_show_index_scroll_bar", false);
		String alpha = install("alpha", true);
		String beta = install("beta", true);
		install("gamma", true);
		// alpha sits in a group of the first menu and beta in the second, so both are left out;
		// gamma and this app remain.
		writeMenu("menu.json", node("AllAppsItem", "All apps"), node("GroupItem", "G", node("AppItem", alpha)));
		writeMenu("menu2.json", node("AppItem", beta));
		MainActivity activity = launch();
		// Row 0 is the AllAppsItem; with the index bar off, the rows are final after settle.
		click(activity, 0);
		assertEquals("[All apps, gamma, " + App.getResString(R.string.app_name) + ", G]", rows(activity).toString());
	}
}
