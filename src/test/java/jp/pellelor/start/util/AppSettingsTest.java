/*
 * Stores settings the way the settings screens do, reloads AppSettings and checks the values it
 * derives. The qualifiers give a 360 × 640 dp screen at xxhdpi, so 1080 × 1920 px at density 3,
 * which every percentage below is taken of; unreadable strings and out-of-range codes must fall
 * back to fixed values.
 */
package jp.pellelor.start.util;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.pellelor.start.App;

/** What AppSettings turns the stored settings into: widths, gravities, speeds and fallbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppSettingsTest {

	/** Stores key/value pairs as the settings screens do (String, int or boolean) and reloads. */
	private static AppSettings set(Object... pairs) {
		SharedPreferences.Editor editor = App.getPreferences().edit();
		for (int i = 0; i < pairs.length; i += 2) {
			String key = (String) pairs[i];
			Object value = pairs[i + 1];
			// The value's type picks the editor call, so an int setting must be passed as Integer
			// and a text one as String.
			if (value instanceof Integer) editor.putInt(key, (Integer) value);
			else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
			else editor.putString(key, (String) value);
		}
		editor.commit();
		return AppSettings.load();
	}

	@Test
	public void widthsArePercentOfTheScreenOrPixels() {
		AppSettings s = set("pref_menu_use_fixed_width", false, "pref_menu_width", 80, "pref_panel_min_width", 50,
				"pref_overlay_width_per", 5, "pref_overlay_height_per", 30);
		// 80 % of 1080 = 864; 50 % gives 540 and 5 % gives 54.
		assertEquals(864, s.getMenuWidth());
		assertEquals(540, s.getPanelWidth());
		assertEquals(54, s.getOverlayWidth());
		assertEquals(1920 * 30 / 100, s.getOverlayHeight());

		s = set("pref_menu_use_fixed_width", true, "pref_menu_width_px", "123", "pref_panel_min_width", 10,
				"pref_overlay_width_is_absolute", true, "pref_overlay_width_px", "40",
				"pref_overlay_height_is_absolute", true, "pref_overlay_height_px", "x");
		assertEquals(123, s.getMenuWidth());
		// Both panel widths fit the larger of the minimum percentage and the space the menu
		// leaves: max(540, 216) = 540 before, max(108, 957) = 957 here.
		assertEquals(1080 - 123, s.getPanelWidth());
		assertEquals(40, s.getOverlayWidth());
		// The unreadable "x" falls back to 200 px, as does "wide" for the menu.
		assertEquals(200, s.getOverlayHeight());
		assertEquals(200, set("pref_menu_width_px", "wide").getMenuWidth());
	}

	@Test
	public void gravityCodes() {
		AppSettings s = set("pref_menu_gravity", "0");
		// Codes 0 and 1 give opposite direction and side.
		assertEquals(Gravity.LEFT, s.getMenuDirection());
		assertEquals(Gravity.RIGHT, s.getMenuSide());
		s = set("pref_menu_gravity", "1");
		assertEquals(Gravity.RIGHT, s.getMenuDirection());
		assertEquals(Gravity.LEFT, s.getMenuSide());

		int[] ap = {Gravity.LEFT | Gravity.TOP, Gravity.LEFT | Gravity.BOTTOM, Gravity.RIGHT | Gravity.TOP,
				Gravity.RIGHT | Gravity.BOTTOM, Gravity.LEFT | Gravity.BOTTOM};
		for (int code = 0; code < ap.length; code++) {
			assertEquals("ap " + code, ap[code], set("pref_ap_gravity", String.valueOf(code)).getApGravity());
		}
		// The ap setting is still code 4, which follows the menu: the bottom corner on the menu's
		// side, left for menu code 1 and right for code 0.
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, set("pref_menu_gravity", "0").getApGravity());
		assertEquals(Gravity.LEFT | Gravity.TOP, set("pref_ap_gravity", "top").getApGravity());

		int[] overlay = {Gravity.LEFT | Gravity.TOP, Gravity.LEFT, Gravity.LEFT | Gravity.BOTTOM,
				Gravity.RIGHT | Gravity.TOP, Gravity.RIGHT, Gravity.RIGHT | Gravity.BOTTOM, Gravity.TOP, Gravity.BOTTOM};
		for (int code = 0; code < overlay.length; code++) {
			assertEquals("overlay " + code, overlay[code],
					set("pref_overlay_gravity", String.valueOf(code)).getOverlayGravity());
		}
		// An unknown number and an unreadable string fall back differently: 9 gives LEFT, "?"
		// gives LEFT | TOP.
		assertEquals(Gravity.LEFT, set("pref_overlay_gravity", "9").getOverlayGravity());
		assertEquals(Gravity.LEFT | Gravity.TOP, set("pref_overlay_gravity", "?").getOverlayGravity());
	}

	@Test
	public void speedsOpacityMarginsAndFallbacks() {
		AppSettings s = set("pref_menu_item_animation_speed", 301, "pref_overlay_color", 0xff336699,
				"pref_overlay_opacity", 50, "pref_overlay_vertical_margin", 25,
				"pref_menu_text_size_factor", "1.2", "pref_cache_mode", "3", "pref_app_flick_action", "2");
		// 301 × 0.5 = 150.5 ends as 150, the fraction dropped.
		assertEquals(150, s.scaleItemAnimationSpeed(0.5f));
		assertEquals(0x7f336699, s.getOverlayColorWithOpacity());
		assertEquals(0.25f, s.getOverlayVerticalMargin(), 1e-6);
		assertEquals(1.2f, s.menuTextSizeFactor, 1e-6);
		assertEquals(3, s.cacheMode);
		assertEquals(2, s.appFlickAction);

		s = set("pref_menu_text_size_factor", "big", "pref_cache_mode", "fast", "pref_app_flick_action", "");
		// Unreadable text gives factor 1.0, cache mode 2 and flick action 0.
		assertEquals(1.0f, s.menuTextSizeFactor, 0);
		assertEquals(2, s.cacheMode);
		assertEquals(0, s.appFlickAction);
	}
}
