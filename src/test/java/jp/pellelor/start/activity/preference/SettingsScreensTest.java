/*
 * Opens each settings screen from its row on the settings home and follows a choice made there to
 * what the menu or a service does with it. open relies on two started services: pausing the source
 * screen starts the overlay service, and the newly shown screen stops it with ACTION_SHUTDOWN, so
 * both intents are checked on every hop. Each test pauses a screen before it reads AppSettings or
 * opens MainActivity, and resumes a source screen before opening from it again. forgetDonation
 * runs after every test so that no test inherits a stored donation.
 */
package jp.pellelor.start.activity.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.OutputStream;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.MainActivity;
import jp.pellelor.start.activity.MainActivityTest;
import jp.pellelor.start.service.AppService;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.DonationStore;

/** The settings screens, each opened from its row on the settings home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * A menu holding one URL item whose data is itself an escaped JSON string; one row is enough
	 * for the long click in the action button test.
	 */
	private static final String MENU = "{\"type\":\"RootItem\",\"data\":\"\",\"option\":null,\"childs\":[{\"type\":"
			+ "\"UrlItem\",\"data\":\"{\\\"title\\\":\\\"Example\\\",\\\"url\\\":\\\"http://example.com/\\\"}\","
			+ "\"childs\":null,\"option\":null}]}";

	/**
	 * Every screen built in a test shares this application, so started services and added windows
	 * are read from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void forgetDonation() {
		// Also called in the middle of a test to drop the donation before the menu is opened
		// again.
		App.getPreferences().edit().remove("pref_donate").commit();
		DonationStore.reset();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ActivityController<AppPreferenceActivity> home() {
		return Robolectric.buildActivity(AppPreferenceActivity.class).setup();
	}

	/** Taps, as a user does, the row with this key or the row that opens the activity of this name. */
	private static void tap(PreferenceActivity screen, String keyOrTarget) {
		idle();
		// Unlike the tap shared from the backup test, this one uses the list view's adapter and
		// matches a row by key or by the class its intent opens, so screens are reached without
		// relying on their titles.
		ListAdapter rows = screen.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Categories and other non-preference items are skipped.
			Preference row = rows.getItem(i) instanceof Preference ? (Preference) rows.getItem(i) : null;
			if (row != null && (keyOrTarget.equals(row.getKey()) || row.getIntent() != null
					&& keyOrTarget.equals(row.getIntent().getComponent().getClassName()))) {
				screen.getListView().performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + keyOrTarget);
	}

	/** Opens a screen from its row on another: that one pauses, which starts the overlay service, and
	 *  the new one, while shown, stops it. */
	private <T extends Activity> ActivityController<T> open(ActivityController<? extends PreferenceActivity> from,
			Class<T> type) {
		tap(from.get(), type.getName());
		// The intent is read from the source screen's shadow and then used to build the target.
		Intent started = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Clearing just before the pause makes the next two started services exactly the start
		// from this pause and the stop from the new screen.
		shadowOf(app).clearStartedServices();
		from.pause();
		ActivityController<T> screen = Robolectric.buildActivity(type, started).setup();
		// The start intent has no action; the stop intent follows it with ACTION_SHUTDOWN.
		assertNull(shadowOf(app).getNextStartedService().getAction());
		assertEquals(Intent.ACTION_SHUTDOWN, shadowOf(app).getNextStartedService().getAction());
		return screen;
	}

	/** Picks a value in a list preference's dialog. */
	private static void choose(PreferenceActivity screen, String key, String value) {
		tap(screen, key);
		// findIndexOfValue turns the wanted value into the dialog row to click.
		ListPreference list = (ListPreference) screen.findPreference(key);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView()
				.performItemClick(null, list.findIndexOfValue(value), 0);
		idle();
		// The saved value must be the picked entry's value, read back from the preference.
		assertEquals(value, list.getValue());
	}

	/** Installs an app whose activity answers MAIN with this category. */
	private void install(String pkg, String category) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		// The category decides how the app is found: the theme category lists it as an icon pack,
		// and the launcher category makes it a launchable app.
		MainActivityTest.install(pkg, "Pack", true, filter);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// Icon id 1 is mapped to a 96 px bitmap drawable, so this app's icon resolves to a bitmap.
		pm.getInternalMutablePackageInfo(pkg).applicationInfo.icon = 1;
		pm.addDrawableResolution(pkg, 1, new BitmapDrawable(app.getResources(),
				Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
	}

	/** The overlay button's view that the service or the preview added to the window manager, or null. */
	private View overlay() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
		for (View v : wm.getViews()) {
			// The overlay button is recognized by its hit view, since the window manager can hold
			// other views.
			if (v.findViewById(R.id.hit) != null) return v;
		}
		return null;
	}

	private static MainActivity openMenu() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling lets the menu's posted loading finish before its views are read.
		idle();
		return menu;
	}

	@Test
	public void homeGuidesAndOverlaySwitchReachTheService() {
		ActivityController<AppPreferenceActivity> home = home();
		// The guide row opens a dialog whose text view holds the guide message.
		tap(home.get(), "pref_panel_guide");
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		assertEquals(app.getString(R.string.ui_panel_guide_message),
				((TextView) guide.findViewById(R.id.text)).getText().toString());
		guide.dismiss();

		Preference notification = home.get().findPreference("pref_overlay_run_notification");
		assertTrue(notification.isEnabled());
		tap(home.get(), "pref_overlay_run_service");
		// Switching the overlay service on disables the notification row.
		assertFalse(notification.isEnabled());

		shadowOf(app).clearStartedServices();
		// Pausing the home saves the switch and starts AppService; running that intent adds the
		// overlay button's window.
		home.pause();
		assertTrue(AppSettings.getInstance().overlayRunService);
		Intent start = shadowOf(app).getNextStartedService();
		Robolectric.buildService(AppService.class, start).create().startCommand(0, 1);
		assertNotNull(overlay());
	}

	@Test
	public void menuSideChosenInSettingsShowsOnTheNextMenuOpen() {
		ActivityController<MenuPreferenceActivity> screen = open(home(), MenuPreferenceActivity.class);
		// Value 0 must place the menu at Gravity.LEFT, which is checked on the menu opened after
		// the pause.
		choose(screen.get(), "pref_menu_gravity", "0");
		// two widths in pixels in a row: the row shows each
		tap(screen.get(), "pref_menu_use_fixed_width");
		EditTextPreference width = (EditTextPreference) screen.get().findPreference("pref_menu_width_px");
		for (String px : new String[] {"200", "333"}) {
			tap(screen.get(), "pref_menu_width_px");
			// The text is put in the dialog's edit field and saved with its positive button, as
			// typing would do.
			width.getEditText().setText(px);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			// The summary is the value with a px suffix: 333 gives "333 px".
			assertEquals(px + " px", width.getSummary().toString());
		}
		screen.pause();
		View apps = openMenu().findViewById(R.id.frame_apps);
		assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) apps.getLayoutParams()).gravity);
	}

	@Test
	public void iconPackListShowsThePacksAndTerminalSwitchNeedsTheTerminalApp() {
		// With two packs installed the dialog has three rows; the loop skips row 0 and requires
		// both pack rows to show a bitmap icon.
		install("com.t.pack", "com.anddoes.launcher.THEME");
		// a pack that declares no icon has the default one, which is not a bitmap
		IntentFilter theme = new IntentFilter(Intent.ACTION_MAIN);
		theme.addCategory("com.anddoes.launcher.THEME");
		MainActivityTest.install("com.t.plain", "Plain", true, theme);
		ActivityController<AppPreferenceActivity> home = home();
		ActivityController<DetailPreferenceActivity> screen = open(home, DetailPreferenceActivity.class);
		DetailPreferenceActivity detail = screen.get();
		Preference blank = detail.findPreference("pref_app_icon_pack_blank");
		// The blank row and the terminal switch start disabled, since no pack is chosen and no
		// terminal app is installed.
		assertFalse(blank.isEnabled());
		assertFalse(detail.findPreference("pref_script_use_ate").isEnabled());

		tap(detail, "pref_app_icon_pack");
		ListAdapter packs = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		assertEquals(3, packs.getCount());
		int pack = 0;
		for (int i = 1; i < 3; i++) {
			TextView row = (TextView) packs.getView(i, null, null).findViewById(android.R.id.text1);
			// The pack's row is found by its label rather than by its position.
			if (row.getText().toString().equals("Pack")) pack = i;
			assertTrue(row.getCompoundDrawables()[0] instanceof BitmapDrawable);
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, pack, pack);
		idle();
		// Choosing a pack enables the blank row and names the pack in the summary; pausing then
		// saves its package.
		assertTrue(blank.isEnabled());
		assertTrue(detail.findPreference("pref_app_icon_pack").getSummary().toString().contains("Pack"));
		screen.pause();
		assertEquals("com.t.pack", AppSettings.getInstance().appIconPack);

		// After the terminal app's package is installed, reopening the screen must enable the
		// terminal switch.
		install("jackpal.androidterm", Intent.CATEGORY_LAUNCHER);
		// open pauses the source screen, so the home is resumed first.
		home.resume();
		detail = open(home, DetailPreferenceActivity.class).get();
		assertTrue(detail.findPreference("pref_script_use_ate").isEnabled());
	}

	@Test
	public void overlayPreviewShowsTheChosenPlaceForThreeSecondsAndGesturesReachTheMenu() {
		ActivityController<OverlayPreferenceActivity> screen = open(home(), OverlayPreferenceActivity.class);
		// Value 5 must place the button at the right bottom, as the preview's layout params show.
		choose(screen.get(), "pref_overlay_gravity", "5");
		tap(screen.get(), "pref_overlay_preview");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The preview adds the button as a system alert window with the chosen gravity.
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) overlay().getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, lp.type);
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, lp.gravity);
		// A long click in the preview only answers with a toast.
		overlay().findViewById(R.id.hit).performLongClick();
		assertEquals(app.getString(R.string.msg_preview_handled), ShadowToast.getTextOfLatestToast());
		// After three seconds of looper time, both the preview dialog and its window must be gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(dialog.isShowing());
		assertNull(overlay());

		// Resumed so that open can pause it again.
		screen.resume();
		ActivityController<GesturePreferenceActivity> gestures = open(screen, GesturePreferenceActivity.class);
		tap(gestures.get(), "pref_ap_use_gesture");
		// Gesture value 7 for a click on the menu's empty area must open the settings home, as the
		// started activity shows.
		choose(gestures.get(), "pref_ap_gesture_click", "7");
		gestures.pause();
		MainActivity menu = openMenu();
		menu.findViewById(R.id.frame_root).performClick();
		idle();
		assertEquals(AppPreferenceActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void actionButtonCornerAndPanelWidthChosenInSettingsShowOnTheMenu() throws Exception {
		ActivityController<AppPreferenceActivity> home = home();
		ActivityController<ActionPanelPreference> buttons = open(home, ActionPanelPreference.class);
		// The flip row starts disabled; corner value 3 must then place the action bar at the right
		// bottom.
		assertFalse(buttons.get().findPreference("pref_ap_button_flip").isEnabled());
		choose(buttons.get(), "pref_ap_gravity", "3");
		buttons.pause();
		home.resume();
		ActivityController<PanelPreferenceActivity> panel = open(home, PanelPreferenceActivity.class);
		// The first list child is the minimum width row, and its seek bar is the first child of
		// the container.
		ViewGroup minWidthRow = (ViewGroup) panel.get().getListView().getChildAt(0);
		((SeekBar) ((ViewGroup) minWidthRow.findViewById(R.id.seek_bar_container)).getChildAt(0)).setProgress(90);
		// Progress 90 is read as a percent of the screen width once the screen pauses.
		panel.pause();

		// The menu file is written before the menu opens, so there is one row to long click.
		OutputStream menuFile = app.openFileOutput("menu.json", 0);
		menuFile.write(MENU.getBytes("UTF-8"));
		menuFile.close();
		MainActivity menu = openMenu();
		View bar = menu.findViewById(R.id.action);
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
		ListView rows = (ListView) menu.findViewById(R.id.apps);
		// The listener is called directly, and three seconds of looper time let the panel it opens
		// appear.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ViewGroup root = (ViewGroup) menu.findViewById(R.id.frame_root);
		// The panel is the root's last child, 90 percent of the screen wide: a 320 px screen gives
		// (int) 288.
		assertEquals((int) (AppSettings.getScreenWidth() * 90 * 0.01),
				root.getChildAt(root.getChildCount() - 1).getLayoutParams().width);
	}

	@Test
	public void cacheRebuildTellsWhenDoneAndModeOffDisablesIt() {
		ActivityController<PerformancePreferenceActivity> screen = open(home(), PerformancePreferenceActivity.class);
		Preference rebuild = screen.get().findPreference("pref_cache_rebuild");
		tap(screen.get(), "pref_cache_rebuild");
		// The rebuild runs inline and reports with a toast.
		assertEquals(app.getString(R.string.msg_cache_rebuilt), ShadowToast.getTextOfLatestToast());
		choose(screen.get(), "pref_cache_mode", "0");
		// Mode 0 disables the rebuild row and is saved as cacheMode 0 when the screen pauses.
		assertFalse(rebuild.isEnabled());
		screen.pause();
		assertEquals(0, AppSettings.getInstance().cacheMode);
	}

	@Test
	public void translucentBarsToggleSavesSchedulesTheScreenAndExits() {
		CompatPreferenceActivity screen = open(home(), CompatPreferenceActivity.class).get();
		// The toggle ends the process with System.exit, so a security manager that turns checkExit
		// into an exception lets the test go on; checkPermission allows everything else, and the
		// old manager is put back in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tap(screen, "pref_compat_translucent_system_bars");
			fail("System.exit was not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		SharedPreferences prefs = App.getPreferences();
		assertTrue(prefs.getBoolean("pref_compat_translucent_system_bars", false));
		// Turning translucent bars on also sets the vertical padding to 48 dp, stored in pixels.
		assertEquals(DensityUtils.dpToPx(app, 48), prefs.getInt("pref_ap_padding_vertical", 0));
		AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
		// Before exiting, the toggle schedules an alarm that reopens CompatPreferenceActivity.
		assertEquals(CompatPreferenceActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());

		// AppSettings is reloaded from the saved preferences, as a new process would do, before
		// the menu's window flags are checked.
		AppSettings.load();
		int flags = openMenu().getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
	}

	@Test
	public void uselessScreenAndItsEffectsNeedAStoredDonation() {
		ActivityController<AppPreferenceActivity> home = home();
		// Without a donation, the useless row is missing from the home.
		assertNull(home.get().findPreference("pref_useless"));

		// A stored purchase of the first product shows the row once the home is paused and
		// resumed.
		DonationStore.getInstance().addPurchase(DonationStore.productSkus[0]).save();
		home.pause().resume();
		ActivityController<UselessPreferenceActivity> screen = open(home, UselessPreferenceActivity.class);
		tap(screen.get(), "pref_useless_hobbit_ui");
		screen.pause();
		View settings = openMenu().findViewById(R.id.settings);
		// With that option on, the settings button is 40 dp wide.
		assertEquals(DensityUtils.dpToPx(app, 40), settings.getLayoutParams().width);

		// Forgetting the donation alone brings the button back to 48 dp on the next menu open,
		// even though the option stays stored.
		forgetDonation();
		settings = openMenu().findViewById(R.id.settings);
		assertEquals(DensityUtils.dpToPx(app, 48), settings.getLayoutParams().width);
	}
}
