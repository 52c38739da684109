/*
 * Starts AppService from the start intent the application queued and checks what it builds from
 * the overlay settings: the hit button's placement, size and color, its foreground or plain
 * notification, and start on boot. Touches and flings must open MainActivity per trigger code,
 * inside the velocity window when that option is on. Helpers pop Robolectric's queues of started
 * services and activities, so each check sees only the latest start.
 */
package jp.pellelor.start.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.pellelor.start.App;
import jp.pellelor.start.activity.MainActivity;
import jp.pellelor.start.activity.OperateActivity;
import jp.pellelor.start.activity.preference.AppPreferenceActivity;
import jp.pellelor.start.util.AppSettings;

/**
 * The floating hit button, its notification and boot start; the fling's velocity
 * window. The overlay's size and gravity codes are AppSettingsTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

	/**
	 * Commits one string setting and reloads AppSettings so the change applies before the next
	 * touch or fling.
	 */
	private static AppSettings set(String key, String value) {
		App.getPreferences().edit().putString(key, value).commit();
		return AppSettings.load();
	}

	/** Runs the start command that App.onCreate sent. */
	private static AppService start(boolean overlay) {
		App.getPreferences().edit().putBoolean("pref_overlay_run_service", overlay)
				.putBoolean("pref_overlay_run_notification", true).putString("pref_overlay_gravity", "5")
				.putBoolean("pref_overlay_width_is_absolute", true).putString("pref_overlay_width_px", "40")
				.putInt("pref_overlay_horizontal_margin", 10).putInt("pref_overlay_color", 0xff336699)
				.putInt("pref_overlay_opacity", 50).commit();
		AppSettings.load();
		// Pops the queued start; it is null, and the test fails, if nothing was queued since the
		// last pop.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AppService.class.getName(), started.getComponent().getClassName());
		// Runs onCreate, then onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(AppService.class, started).create().startCommand(0, 1).get();
	}

	private static void touch(View v, int action, long down, long at, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 5, y, 0));
	}

	private static boolean menuOpened() {
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A start from the service needs FLAG_ACTIVITY_NEW_TASK, so the flag is part of the check;
		// null means nothing was started since the last pop.
		return opened != null && opened.getComponent().getClassName().equals(MainActivity.class.getName())
				&& (opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
	}

	private static String target(PendingIntent pi) {
		return shadowOf(pi).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void overlayFollowsTheSettingsAndEachTriggerOpensTheMenu() {
		AppService service = start(true);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.overlayView.getLayoutParams();
		assertTrue(service.overlayView.isAttachedToWindow());
		// Gravity code 5 is right-bottom, and the margin 10 becomes the fraction 0.1.
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, lp.gravity);
		assertEquals(0.1f, lp.horizontalMargin, 1e-6);
		assertEquals(40, service.hitButton.getLayoutParams().width);
		// Opacity 50 halves the alpha: 0xff becomes 0x7f.
		assertEquals(0x7f336699, ((ColorDrawable) service.hitButton.getBackground()).getColor());
		View hit = service.hitButton;

		set("pref_overlay_trigger", "2");
		// Code 2: a 50 ms tap is enough.
		long t = SystemClock.uptimeMillis();
		touch(hit, MotionEvent.ACTION_DOWN, t, t, 5);
		touch(hit, MotionEvent.ACTION_UP, t, t + 50, 5);
		assertTrue(menuOpened());

		set("pref_overlay_trigger", "0");
		t = SystemClock.uptimeMillis();
		touch(hit, MotionEvent.ACTION_DOWN, t, t, 5);
		// Code 0: the finger stays down while the main looper runs 2 s of delayed work, and the
		// menu is open by the time of the up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(hit, MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis(), 5);
		assertTrue(menuOpened());

		// fling: a tap does not count then
		set("pref_overlay_trigger", "1");
		t = SystemClock.uptimeMillis();
		touch(hit, MotionEvent.ACTION_DOWN, t, t, 5);
		touch(hit, MotionEvent.ACTION_UP, t, t + 50, 5);
		assertFalse(menuOpened());
		// A new gesture: y goes from 5 to 180 in 30 ms, about 5800 px/s downward, fast enough to
		// open the menu.
		touch(hit, MotionEvent.ACTION_DOWN, t, t + 100, 5);
		touch(hit, MotionEvent.ACTION_MOVE, t + 100, t + 110, 60);
		touch(hit, MotionEvent.ACTION_MOVE, t + 100, t + 120, 120);
		touch(hit, MotionEvent.ACTION_UP, t + 100, t + 130, 180);
		assertTrue(menuOpened());
	}

	@Test
	public void notificationOpensTheMenuAndCarriesToggleAndSettings() {
		AppService service = start(true);
		assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals(MainActivity.class.getName(), target(n.contentIntent));
		assertEquals(OperateActivity.class.getName(), target(n.actions[0].actionIntent));
		// The toggle goes through OperateActivity, named by the OPERATION extra.
		assertEquals("TOGGLE_OVERLAY", shadowOf(n.actions[0].actionIntent).getSavedIntent()
				.getStringExtra("jp.pellelor.start.extra.OPERATION"));
		assertEquals(AppPreferenceActivity.class.getName(), target(n.actions[1].actionIntent));

		// without the overlay the notification is posted on its own and the service stops
		App.getPreferences().edit().putBoolean("pref_compat_notification_buttons", false).commit();
		// Queues a new start intent, which start(false) pops after turning the overlay setting
		// off.
		AppService.start(App.getInstance()); // as leaving a settings screen does
		service = start(false);
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Without the foreground service the notification is posted with id 2, and with the
		// buttons option off it has no actions.
		n = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		assertEquals(MainActivity.class.getName(), target(n.contentIntent));
		assertNull(n.actions);
	}

	@Test
	public void bootStartsTheService() {
		// Emptied first, so the start that start(true) pops can only come from the boot broadcast.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Robolectric delivers the broadcast only when the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(start(true)).getLastForegroundNotificationId());
	}

	private static boolean fling(AppService service, float vx, float vy) {
		// The events are null, so only the velocities decide; the return value must agree with
		// whether MainActivity was started.
		boolean consumed = service.gestureListener.onFling(null, null, vx, vy);
		assertEquals(consumed, menuOpened());
		return consumed;
	}

	/** Both axes must lie in their min..max window, bounds included, direction ignored. */
	@Test
	public void flingCountsOnlyWithinTheVelocityWindow() {
		AppService service = start(true);
		set("pref_overlay_trigger", "1");
		assertTrue(fling(service, 6000, 9000));
		App.getPreferences().edit().putBoolean("pref_overlay_gesture_use_velocity", true)
				.putString("pref_overlay_gesture_min_velocity_x", "100")
				.putString("pref_overlay_gesture_max_velocity_x", "5000")
				.putString("pref_overlay_gesture_max_velocity_y", "200").commit();
		AppSettings.load();
		// No minimum y is set, yet 0 passes; the x sign is ignored.
		assertTrue(fling(service, -3000, 0));
		// Both at their bounds: 100 is the x minimum and |−200| the y maximum.
		assertTrue(fling(service, 100, -200));
		assertFalse(fling(service, 5001, 0));
		assertFalse(fling(service, 3000, 201));
		set("pref_overlay_trigger", "2");
		assertFalse(fling(service, 3000, 0));
	}
}
