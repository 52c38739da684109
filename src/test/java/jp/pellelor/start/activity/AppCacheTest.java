/*
 * Drives the app list cache of CacheManager through MainActivity and App for each value of
 * pref_cache_mode. It checks whether an app installed at a given moment is already in the cache. A
 * list loaded earlier lacks later installs, while a dropped or unloaded list reads the package
 * manager afresh on the next read. Background tasks run inline and the main looper is idled after
 * each step, so loading and dropping have ended before each check.
 */
package jp.pellelor.start.activity;

import static jp.pellelor.start.activity.MainActivityTest.install;
import static jp.pellelor.start.activity.MainActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CacheManager;

/** The app list cache as the menu's opening and closing, the app's start and the menu item drive it. */
@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {

	/**
	 * The singleton survives from test to test, hence the clear in setUp and again at the start of
	 * each loop round.
	 */
	private final CacheManager cache = CacheManager.getInstance();

	/**
	 * AppSettings.load follows the commit so that code reading AppSettings, not the raw
	 * preferences, sees the new mode.
	 */
	private static void mode(String mode) {
		App.getPreferences().edit().putString("pref_cache_mode", mode).commit();
		AppSettings.load();
	}

	private static MainActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs what setup posted to the main thread, so a load started on opening has ended before
		// the test installs anything.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Before
	public void setUp() throws Exception {
		// AsyncTasks run on the calling thread, so a cache load ends inside the call that started
		// it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a menu that reads no app, with no closing animation: only the cache modes touch the list
		write("menu.json",
				"{\"type\":\"RootItem\",\"data\":\"\",\"childs\":[{\"type\":\"GroupItem\",\"data\":\"G\",\"childs\":[]}]}");
		App.getPreferences().edit().putBoolean("pref_menu_use_item_animation", false).commit();
		// the cache outlives App between tests: start from none, as a new process does
		cache.clear();
	}

	@Test
	public void openingLoadsTheListInModes2And3_closingDropsItInModes1And2() {
		for (String mode : new String[] {"1", "2", "3"}) {
			cache.clear();
			mode(mode);
			MainActivity main = open();
			String early = install("early" + mode, true);
			// loaded when the menu opened (2, 3): an app installed since is not in it
			assertEquals(mode, !"1".equals(mode), cache.getActivityInfo(early) == null);
			// the menu's back action closes it (Robolectric's onBackPressed skips the activity's finish)
			main.getHandler().sendAction(10);
			// Worked case for mode "2": !"1".equals("2") is true, so early must be missing, and
			// "3".equals("2") is false, so late must be found after the close.
			shadowOf(Looper.getMainLooper()).idle();
			// The task moving back shows the close ran, which the cache check below depends on.
			assertEquals(true, shadowOf(main).isTaskMovedToBack());
			String late = install("late" + mode, true);
			// dropped when the menu closed (1, 2): the next read loads the apps as they are now
			assertEquals(mode, "3".equals(mode), cache.getActivityInfo(late) == null);
		}
	}

	@Test
	public void appStartLoadsTheListOnlyInMode3() {
		mode("3");
		// Calls onCreate again on the running App, as a process start would, now with mode 3 in
		// the settings.
		App.getInstance().onCreate();
		assertNull(cache.getActivityInfo(install("after3", true)));

		cache.clear();
		mode("2");
		App.getInstance().onCreate();
		// In mode 2 nothing was loaded at start, so this first read sees the app installed after
		// it.
		assertNotNull(cache.getActivityInfo(install("after2", true)));
	}

	@Test
	public void menuItemRebuildsTheListInMode3() {
		mode("3");
		MainActivity main = open();
		String added = install("added", true);
		// Mode 3 loaded the list on opening and keeps it, so the new app stays missing until a
		// rebuild.
		assertNull(cache.getActivityInfo(added));
		main.getHandler().sendAction(9);
		shadowOf(Looper.getMainLooper()).idle();
		// After action 9 the options menu must exist with its rebuild item shown in mode 3;
		// clicking that item reloads the list.
		assertEquals(true, shadowOf(main).getOptionsMenu().findItem(R.id.menu_rebuild_cache).isVisible());
		shadowOf(main).clickMenuItem(R.id.menu_rebuild_cache);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(cache.getActivityInfo(added));
	}
}
