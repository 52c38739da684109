/*
 * Delivers a package-added broadcast straight to AppReceiver with System.exit trapped, then checks
 * the exit statuses and the alarm it leaves behind. An add-on install must schedule SplashActivity
 * about 200 ms ahead and exit with 0; any other package, the app's own included, must do neither.
 */
package jp.pellelor.start.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.pellelor.start.activity.SplashActivity;

/** A newly installed add-on restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class AppReceiverTest {

	/** Delivers PACKAGE_ADDED; System.exit is refused and recorded instead of ending the run. */
	private static String installed(String pkg) {
		final List<Integer> exits = new ArrayList<Integer>();
		Context app = RuntimeEnvironment.getApplication();
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		// Robolectric registers manifest receivers by action only, so the intent goes, as the
		// system sends it, to a new instance of the receiver whose filter matches it.
		assertEquals(AppReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
		// checkPermission allows everything, so installing this manager and removing it later are
		// both permitted; only exit is intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				// Throwing keeps the test JVM alive; the status recorded beforehand is what the
				// tests compare.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			new AppReceiver().onReceive(app, added);
		} finally {
			// Reset in finally so later tests never run under this manager, even when onReceive
			// fails.
			System.setSecurityManager(null);
		}
		return exits.toString();
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void installedAddonSchedulesTheSplashAndExits() {
		long before = System.currentTimeMillis();
		assertEquals("[0]", installed("jp.pellelor.start.addon.autocategory"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The trigger time must fall between 200 ms after the start and 200 ms after now, that is
		// about 200 ms after the broadcast.
		assertTrue(alarm.getTriggerAtMs() >= before + 200 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 200);
		assertEquals(SplashActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void otherPackagesAndTheAppItselfAreIgnored() {
		assertEquals("[]", installed("com.example.game"));
		assertEquals("[]", installed("jp.pellelor.start"));
		assertNull(alarms().getNextScheduledAlarm());
	}
}
