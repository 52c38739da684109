/*
 * Robolectric tests of App.onCreate. They check what a start leaves behind (the stored version
 * code, the write probe file and a started AppService), the path to SplashActivity when the probe
 * cannot be written, and the seeding of the top menu padding. Robolectric runs onCreate once
 * before each test; later tests call it again after arranging files or preferences.
 */
package jp.pellelor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.start.activity.SplashActivity;
import jp.pellelor.start.service.AppService;
import jp.pellelor.start.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The application's start, and the screen it shows when it cannot write its files. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void startRecordsTheVersionAndStartsTheService() throws Exception {
		App app = App.getInstance();
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		assertEquals(version, App.getPreferences().getInt("pref_last_version_code", 0));
		assertTrue(app.getFileStreamPath("write.check").isFile());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AppService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void unwritableStorageShowsTheSplashMessageUntilOk() {
		App app = App.getInstance();
		// the probe file cannot be opened for writing
		File probe = app.getFileStreamPath("write.check");
		// Deleting the file and making a directory at its path is what makes that open fail when
		// onCreate runs again.
		probe.delete();
		probe.mkdir();
		app.onCreate();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
		// The splash is started with type 1, and with that intent it shows msg_could_not_upgrade.
		assertEquals(1, intent.getIntExtra("type", 0));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msg_could_not_upgrade), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs anything the click posted to the main looper before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstStartSeedsTheMarginsTheMenuReadsAndAnUpgradeKeepsThem() {
		App app = App.getInstance();
		SharedPreferences prefs = App.getPreferences();
		// an upgrade: the margin the user set stays
		prefs.edit().putInt("pref_last_version_code", 99).putInt("pref_menu_padding_top", 50).commit();
		// A nonzero last version makes this start an upgrade, so the stored 50 is kept.
		app.onCreate();
		assertEquals(50, AppSettings.getInstance().menuPaddingTop);
		// a first start: the dp default, in pixels
		prefs.edit().putInt("pref_last_version_code", 0).commit();
		// A last version of 0 makes this start a first start, so the padding is seeded again.
		app.onCreate();
		// The resource default is in dp; the seeded value is its pixel size, which is also written
		// back to the preferences.
		int seeded = DensityUtils.dpToPx(app, app.getResources().getInteger(R.integer.def_menu_padding_top));
		assertEquals(seeded, AppSettings.getInstance().menuPaddingTop);
		assertEquals(seeded, prefs.getInt("pref_menu_padding_top", -1));
	}
}
