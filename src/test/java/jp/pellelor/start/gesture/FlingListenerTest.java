/*
 * Checks which action FlingListener queues for each fling velocity pair and for a long press.
 * Every gesture key maps to a distinct number, and the queue is drained after each event, so one
 * character per event records the chosen gesture.
 */
package jp.pellelor.start.gesture;

import static org.junit.Assert.assertEquals;

import jp.pellelor.start.App;
import jp.pellelor.start.handler.ActionDispatcher;
import jp.pellelor.start.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fling rule: faster than 600 px/s on one axis and 1.2 times the other, its sign picks the swipe. */
@RunWith(RobolectricTestRunner.class)
public class FlingListenerTest {

	@Test
	public void flingsPickTheirSwipeBySpeedAndAxis() {
		String[] keys = { "pref_ap_gesture_swipe_up", "pref_ap_gesture_swipe_down", "pref_ap_gesture_swipe_left",
				"pref_ap_gesture_swipe_right", "pref_ap_gesture_long_click" };
		// Stored as strings in key order, so up is 1, down 2, left 3, right 4 and long click 5.
		for (int i = 0; i < keys.length; i++) App.getPreferences().edit().putString(keys[i], String.valueOf(i + 1)).commit();
		// the dispatcher only queues; the queue is read here and never run
		ActionDispatcher dispatcher = new ActionDispatcher(null);
		FlingListener listener = new FlingListener(new GestureBinder(null, dispatcher), AppSettings.load());
		// E.g. {1000, 700}: 1000 beats 600 and 1.2 × 700 = 840, so right; {800, 700} fails both,
		// as 800 < 840 and 700 < 1.2 × 800 = 960.
		float[][] flings = { { 1000, 700 }, { 800, 700 }, { 500, 0 }, { -700, 500 }, { 100, -700 }, { 0, 900 }, { -601, 0 }, { 0, -600 } };
		StringBuilder sent = new StringBuilder();
		for (float[] v : flings) {
			listener.onFling(null, null, v[0], v[1]);
			sent.append(queued(dispatcher));
		}
		listener.onLongPress(null);
		sent.append(queued(dispatcher));
		// right, none, none (slow), left, up, down, left, none (not faster than 600)
		assertEquals("4--3123-5", sent.toString());
	}

	/**
	 * Removes what it finds, so each event is judged on an empty queue; "-" means nothing was
	 * queued.
	 */
	private static String queued(ActionDispatcher dispatcher) {
		for (int action = 1; action <= 5; action++) {
			if (dispatcher.hasMessages(action)) {
				dispatcher.removeMessages(action);
				return String.valueOf(action);
			}
		}
		return "-";
	}
}
