/*
 * Checks AppItem.click against a Robolectric package manager. An activity is refused with a toast
 * when it isn't exported and isn't in an add-on package, or when its package isn't installed. A
 * launch finishes the tapping screen unless the target is in this app. Each case builds an
 * ActivityInfo, taps it from a fresh activity and reads the next intent the app started.
 */
package jp.pellelor.start.adapter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.MainActivity;
import jp.pellelor.start.activity.MainActivityTest;
import jp.pellelor.start.adapter.MenuAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules of launching an app item: what is refused, and when the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class AppItemTest {

	private static ActivityInfo activity(String pkg, boolean exported, boolean installed) {
		// The ActivityInfo alone tells the device nothing; the package manager only knows the
		// package when installed is true.
		if (installed) MainActivityTest.install(pkg, null, exported, null);
		ActivityInfo a = new ActivityInfo();
		a.packageName = pkg;
		a.name = pkg + ".Main";
		a.exported = exported;
		a.applicationInfo = new ApplicationInfo();
		a.applicationInfo.packageName = pkg;
		return a;
	}

	/** Taps the item from a screen; true if that screen closed. */
	private static boolean tap(ActivityInfo info) {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new AppItem(info).click(screen, new MenuAdapter());
		// isFinishing is true only if click called finish on the screen.
		return screen.isFinishing();
	}

	private static String started() {
		// Each call takes the next intent off the app's queue, so a later call sees the following
		// start, or null.
		Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().flattenToShortString();
	}

	@Before
	public void setUp() {
		// the device refuses to start what no installed activity answers
		shadowOf(App.getInstance()).checkActivities(true);
	}

	@Test
	public void hiddenActivitiesOfOtherAppsAndMissingAppsAreRefused() {
		assertFalse(tap(activity("com.t.hidden", false, true)));
		assertNull(started());
		assertEquals(App.getResString(R.string.msg_error_launch_not_exported_activity), ShadowToast.getTextOfLatestToast());

		assertFalse(tap(activity("com.t.gone", true, false)));
		assertNull(started());
		assertEquals(App.getResString(R.string.msg_launch_app_not_found), ShadowToast.getTextOfLatestToast());

		// an add-on (this app's package prefix) may open its hidden activities
		assertTrue(tap(activity("jp.pellelor.start.addon.test", false, true)));
		// The prefix rule lets the non-exported activity start, and the screen closes as it does
		// for any other app.
		assertEquals("jp.pellelor.start.addon.test/.Main", started());
	}

	@Test
	public void launchingClosesTheScreenUnlessTheTargetIsThisApp() throws Exception {
		assertTrue(tap(activity("com.t.alpha", true, true)));
		assertEquals("com.t.alpha/.Main", started());

		ActivityInfo own = App.getInstance().getPackageManager()
				.getActivityInfo(new ComponentName(App.getInstance(), MainActivity.class), 0);
		// This app's MainActivity is still started, but the tapping screen stays open.
		assertFalse(tap(own));
		assertEquals("jp.pellelor.start/.activity.MainActivity", started());
	}
}
