/*
 * Drives MainActivity's item detail panel, action buttons, options menu, background gestures,
 * flipping and shaking, often through the numbered actions its handler takes. It checks rows,
 * started intents and shadow state. AsyncTasks run inline, so settle only idles the main looper
 * for 2 s. started() takes the next recorded intent and prints its short class name and hex flags,
 * which most assertions compare. ShadowMemory replaces the activity manager's memory report for
 * the running process panel.
 */
package jp.pellelor.start.activity;

import static jp.pellelor.start.activity.MainActivityTest.install;
import static jp.pellelor.start.activity.MainActivityTest.node;
import static jp.pellelor.start.activity.MainActivityTest.set;
import static jp.pellelor.start.activity.MainActivityTest.url;
import static jp.pellelor.start.activity.MainActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.DonationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Detail panel, action buttons, options menu, background gestures, flip and shake. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuActionsTest.ShadowMemory.class)
public class MenuActionsTest {

	/** The device's memory report: a process holds no memory once asked about. */
	@Implements(ActivityManager.class)
	public static class ShadowMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			// One zeroed MemoryInfo is returned whatever pids holds, so index 0 always exists and
			// every size reads 0.
			return new Debug.MemoryInfo[] { new Debug.MemoryInfo() };
		}
	}

	/** Lets the installed activity handle action on data of the given scheme or type. */
	static IntentFilter handles(String activity, String action, String scheme, String type) throws Exception {
		// The action is required, while scheme and type are each optional; this filter is added
		// beside the launcher one that install gave.
		IntentFilter filter = new IntentFilter(action);
		if (scheme != null) filter.addDataScheme(scheme);
		if (type != null) filter.addDataType(type);
		shadowOf(App.getInstance().getPackageManager()).addIntentFilterForActivity(ComponentName.unflattenFromString(activity), filter);
		return filter;
	}

	/** A JSON object as the escaped data string of a node; true and false stay bare. */
	static String obj(String... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// kv must come in pairs, or kv[i + 1] throws; example: obj("title", "Web", "rooted",
			// "false") gives {\"title\":\"Web\",\"rooted\":false}, escaped to sit inside node's
			// quoted data.
			String v = kv[i + 1].matches("true|false") ? kv[i + 1] : "\\\"" + kv[i + 1] + "\\\"";
			sb.append(i == 0 ? "{" : ",").append("\\\"").append(kv[i]).append("\\\":").append(v);
		}
		return sb.append("}").toString();
	}

	/** Runs what the main thread has queued for the next 2 s (tasks run at once, see setUp). */
	static void settle() {
		// idleFor also advances the clock, so posts delayed by up to 2 s run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static MainActivity launch(String... menu) throws Exception {
		// Each launch replaces menu.json; with no arguments the root is empty.
		write("menu.json", node("RootItem", "", menu));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.apps);
	}

	static String rows(MainActivity activity) {
		MenuAdapter adapter = (MenuAdapter) list(activity).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) sb.append(i == 0 ? "" : ", ").append(adapter.getItemAt(i).getTitle());
		// Uses the same "[a, b]" form as List.toString.
		return "[" + sb + "]";
	}

	/** The started activity's class and flags. */
	static String started() {
		// The shadow hands out each started intent once, so a second call gives the next one or
		// null.
		Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
		// Example: com.t.alpha/com.t.alpha.Main started with FLAG_ACTIVITY_NEW_TASK prints ".Main
		// 10000000", since getShortClassName drops the package prefix.
		return intent == null ? null : intent.getComponent().getShortClassName() + " " + Integer.toHexString(intent.getFlags());
	}

	static String send(MainActivity activity, int action) {
		// Settles before reading, so whatever the action posts has run.
		activity.getHandler().sendAction(action);
		settle();
		return started();
	}

	static String press(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
		return started();
	}

	/** Long-presses the row and returns the panel's action rows by title. */
	static Map<String, View> panel(MainActivity activity, int position) {
		ListView list = list(activity);
		// Calls the listener directly; position also serves as the child index, so the row must be
		// in view counted from the top.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
		settle();
		// The panel is the view of itemFragment, which the long press opens.
		return actions(activity.itemFragment.getView(), new LinkedHashMap<String, View>());
	}

	static Map<String, View> actions(View view, Map<String, View> out) {
		// A view with both a tag and a click listener counts as an action row, keyed by its title;
		// LinkedHashMap keeps layout order, and a repeated title keeps the later view.
		if (view.getTag() != null && view.hasOnClickListeners()) out.put(((TextView) view.findViewById(R.id.title)).getText().toString(), view);
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) actions(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	static String titles(MainActivity activity, int position) {
		String titles = panel(activity, position).keySet().toString();
		// Back closes the panel, so the next call starts from the menu alone.
		activity.onBackPressed();
		settle();
		assertNull(activity.itemFragment);
		return titles;
	}

	static void clickAction(MainActivity activity, int position, String title) {
		// A title the panel lacks gives null here and a NullPointerException.
		panel(activity, position).get(title).performClick();
		settle();
		assertNull(activity.itemFragment);
	}

	@Before
	public void setUp() {
		CacheManager.getInstance().clear();
		// background tasks run at once; a list's layout animation needs drawn frames, which
		// Robolectric does not draw, so the item animations are off
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		set("pref_menu_use_item_animation", false);
	}

	@Test
	public void longPressOpensTheDetailPanelOfEachTypeAndItsActionsLaunchAndClose() throws Exception {
		String alpha = install("alpha", true);
		// Three activities take application/gzip, the type notes.gz is expected to resolve to, so
		// the file panel lists them ahead of More….
		for (String viewer : new String[] { "v1", "v2", "v3" }) handles(install(viewer, true), Intent.ACTION_VIEW, null, "application/gzip");
		handles(install("web", true), Intent.ACTION_VIEW, "http", null);
		write("notes.gz", "hello");
		// A foreground process of alpha with pid 42, which the running item lists once opened.
		RunningAppProcessInfo process = new RunningAppProcessInfo("com.t.alpha", 42, new String[] { "com.t.alpha" });
		process.uid = 10042;
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ShadowActivityManager am = shadowOf((ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
		am.setProcesses(Arrays.asList(process));
		MainActivity activity = launch(node("AppItem", alpha),
				node("FileItem", obj("title", "Notes", "path", App.getInstance().getFileStreamPath("notes.gz").getPath())),
				node("UrlItem", obj("title", "Web", "url", "http://example.com/")),
				node("ShortcutItem", obj("title", "Dial", "type", "call", "package_name", "com.t.alpha", "uri", "tel:1#Intent;action=android.intent.action.DIAL;end")),
				node("ScriptItem", obj("title", "Clean", "path", "a.sh", "exec", "sh", "rooted", "false")),
				node("RunningItem", "Processes"));
		// Positions follow launch order: app 0, file 1, url 2, shortcut 3, script 4, running 5.
		assertEquals("[Open, App info, Store page]", titles(activity, 0));
		assertEquals("[v1, v2, v3, More…]", titles(activity, 1));
		// Open: the web viewer; Share: this app's own link target
		assertTrue(titles(activity, 2).startsWith("[web, "));
		assertEquals("[Open, Start app]", titles(activity, 3));
		assertEquals("[Run script]", titles(activity, 4));
		// Opens the running item so its process appears as row 6.
		list(activity).performItemClick(null, 5, 0);
		settle();
		assertEquals("[Open, App info, Stop process]", titles(activity, 6));

		// the panel sits beside the narrowed menu; a tap on the background closes it first
		panel(activity, 1);
		// With the panel open, the menu's width is the screen width less the panel width.
		assertEquals(AppSettings.getScreenWidth() - AppSettings.getInstance().getPanelWidth(), activity.findViewById(R.id.frame_apps).getLayoutParams().width);
		activity.findViewById(R.id.frame_root).performClick();
		settle();
		assertNull(activity.itemFragment);
		assertFalse(shadowOf(activity).isTaskMovedToBack());

		clickAction(activity, 0, "Open");
		// Open launches alpha's Main as a new task, then closes the menu.
		assertEquals(".Main 10000000", started());
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		clickAction(activity, 1, "More…");
		// More… hands the file to the system chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(App.getInstance()).getNextStartedActivity().getAction());
		clickAction(activity, 6, "Stop process");
		// Stop process must pass the process's package to the activity manager, whose shadow
		// records it.
		assertEquals("com.t.alpha", am.getBackgroundPackage());
	}

	@Test
	public void actionButtonsFollowTheirSettingsAndSendTheirActions() throws Exception {
		set("pref_ap_button_script_runner", true);
		set("pref_ap_button_collapse_groups", false);
		set("pref_ap_orientation", "0");
		MainActivity activity = launch();
		StringBuilder shown = new StringBuilder();
		// Collects the visible buttons in this fixed order; flip and both group buttons are
		// expected hidden.
		for (int id : new int[] { R.id.flip, R.id.edit, R.id.settings, R.id.scriptrunner, R.id.overflow, R.id.exit, R.id.up_groups, R.id.down_groups }) {
			if (activity.findViewById(id).getVisibility() == View.VISIBLE) shown.append(activity.getResources().getResourceEntryName(id)).append(" ");
		}
		assertEquals("edit settings scriptrunner overflow exit ", shown.toString());
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id._actions)).getOrientation());
		// new task, clear top, clear task
		assertEquals(".activity.preference.AppPreferenceActivity 14008000", press(activity, R.id.settings));
		// The script runner starts as a new task and closes the menu.
		assertEquals(".activity.TerminalActivity 10000000", press(activity, R.id.scriptrunner));
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void optionsMenuShowsItsItemsBySettingsAndDonation() throws Exception {
		// DonationStore keeps purchases between tests, so it is reset before and after.
		DonationStore.reset();
		set("pref_enable_multi_menu", true);
		MainActivity activity = launch();
		press(activity, R.id.overflow);
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Multi-menu on shows flip, while the rebuild item is expected hidden.
		assertTrue(menu.findItem(R.id.menu_flip).isVisible());
		assertFalse(menu.findItem(R.id.menu_rebuild_cache).isVisible());
		assertTrue(menu.findItem(R.id.menu_ads).isVisible());
		DonationStore.getInstance().addPurchase(DonationStore.productSkus[0]);
		// Called directly so the items are evaluated again after the purchase without reopening
		// the menu.
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.menu_ads).isVisible());
		DonationStore.reset();
		shadowOf(activity).clickMenuItem(R.id.menu_config);
		settle();
		assertEquals(".activity.ConfigActivity 14008000", started());
	}

	static void touch(View view, int action, float x, float y, long at) {
		MotionEvent e = MotionEvent.obtain(at, at, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Touches the background beside the menu and below the buttons; a null dx is a long press. */
	static void swipe(MainActivity activity, Integer dx, int dy) {
		View root = activity.findViewById(R.id.frame_root);
		long t = SystemClock.uptimeMillis();
		// (20, 400) lies on the background beside the menu and below the buttons.
		touch(root, MotionEvent.ACTION_DOWN, 20, 400, t);
		if (dx != null) {
			// Move and up follow 10 ms apart; with dx and dy both 0 this is a tap in one spot.
			touch(root, MotionEvent.ACTION_MOVE, 20 + dx / 2, 400 + dy / 2, t + 10);
			touch(root, MotionEvent.ACTION_UP, 20 + dx, 400 + dy, t + 20);
		}
		// A null dx sends no up, so the finger stays down while settle's 2 s pass the long-press
		// timeout.
		settle();
	}

	@Test
	public void gesturesOnTheBackgroundSendTheirConfiguredActions() throws Exception {
		set("pref_ap_use_gesture", true);
		// Pairs of gesture name and action code, each stored as pref_ap_gesture_NAME.
		String[] gestures = { "swipe_right", "2", "swipe_left", "1", "swipe_up", "6", "swipe_down", "12", "click", "7", "long_click", "8" };
		for (int i = 0; i < gestures.length; i += 2) set("pref_ap_gesture_" + gestures[i], gestures[i + 1]);
		MainActivity activity = launch(node("GroupItem", "Tools", url("One")));
		// 120 px right runs action 2 and opens Tools; 120 px left then runs 1 and closes it.
		swipe(activity, 120, 0);
		assertEquals("[Tools, One]", rows(activity));
		swipe(activity, -120, 0);
		assertEquals("[Tools]", rows(activity));
		swipe(activity, 0, -120);
		assertEquals(".activity.ConfigActivity 14008000", started());
		swipe(activity, 0, 120);
		// AdsActivity starts with no flags.
		assertEquals(".activity.AdsActivity 0", started());
		swipe(activity, 0, 0);
		assertEquals(".activity.preference.AppPreferenceActivity 14008000", started());
		swipe(activity, null, 0);
		assertEquals(".activity.TerminalActivity 10000000", started());
	}

	@Test
	public void flipSwitchesBetweenTheMainAndSecondMenu() throws Exception {
		set("pref_enable_multi_menu", true);
		write("menu2.json", node("RootItem", "", url("Second")));
		MainActivity activity = launch(url("Main"));
		assertEquals("[Main]", rows(activity));
		press(activity, R.id.flip);
		assertEquals("[Second]", rows(activity));
		send(activity, 4);
		assertEquals("[Main]", rows(activity));
	}

	@Test
	public void shakeSwitchesTheMenu() throws Exception {
		set("pref_enable_multi_menu", true);
		set("pref_enable_multi_menu_sensor", true);
		ShadowSensorManager sensors = shadowOf((SensorManager) App.getInstance().getSystemService(Context.SENSOR_SERVICE));
		// Adds an accelerometer so the activity has a sensor to register its listener on.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		write("menu2.json", node("RootItem", "", url("Second")));
		MainActivity activity = launch(url("Main"));
		assertTrue(sensors.hasListener(activity));
		// a change above 17 - sensitivity (12) shakes; another within 1 s is ignored
		tilt(sensors, 0, 3, 10, 0);
		settle();
		assertEquals("[Second]", rows(activity));
		// After settle's 2 s, the change from 0 to 10 shakes again and flips back.
		tilt(sensors, 10);
		settle();
		assertEquals("[Main]", rows(activity));
	}

	static void tilt(ShadowSensorManager sensors, float... xs) {
		// Only x changes; z holds gravity at 9.8.
		for (float x : xs) sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 0, 9.8f }).build());
	}

	/** The codes the other tests leave out (6-10 and 12 start from the buttons, menu and gestures). */
	@Test
	public void actionCodesReachTheirTargets() throws Exception {
		set("pref_enable_multi_menu", true);
		write("menu2.json", node("RootItem", "", url("Second")));
		MainActivity activity = launch(node("GroupItem", "Tools", node("GroupItem", "Sub", url("One"))));
		// each expand opens the closed groups in sight; each collapse closes the deepest level
		activity.getHandler().sendAction(2);
		send(activity, 2);
		assertEquals("[Tools, Sub, One]", rows(activity));
		send(activity, 1);
		assertEquals("[Tools, Sub]", rows(activity));
		// 5 shows the second menu and 3 brings back the main one.
		send(activity, 5);
		assertEquals("[Second]", rows(activity));
		send(activity, 3);
		assertEquals("[Tools, Sub]", rows(activity));
		// without multi-menu the flips do nothing
		set("pref_enable_multi_menu", false);
		// 3 and 4 are both queued, and neither changes the rows.
		activity.getHandler().sendAction(3);
		send(activity, 4);
		assertEquals("[Tools, Sub]", rows(activity));
		// 13 starts no activity.
		assertNull(send(activity, 13));
		String late = install("late", true);
		// 11 rebuilds the list, so the app installed after launch is now in the cache.
		send(activity, 11);
		assertTrue(CacheManager.getInstance().getActivities().contains(CacheManager.getInstance().getActivityInfo(late)));
	}
}
