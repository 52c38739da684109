/*
 * Drives AddonActivity's add-ons screen under Robolectric with two add-on packages installed, then
 * reads its rows and taps them. The rows are the direct children of the root view. Entries carry
 * their label in R.id.title and section headers in android.R.id.title, and row() and the title
 * scan rely on that split. Each tap is checked through the next intent the activity started.
 */
package jp.pellelor.start.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.AddonActivity;
import jp.pellelor.start.activity.MainActivityTest;

/** The add-ons screen, its installed and available sections and what a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class AddonFragmentTest {

	/**
	 * The packages installed in setUp. CATEGORY also names the components that the taps must open.
	 */
	static final String WIDGET = "jp.pellelor.start.addon.widget";
	static final String CATEGORY = "jp.pellelor.start.addon.autocategory";

	/** Installs an add-on with its own description and a launcher activity. */
	static void install(String pkg, String version, String description) {
		MainActivityTest.install(pkg, null, true, null);
		ShadowPackageManager pm = shadowOf(App.getInstance().getPackageManager());
		// The stored package info is edited in place, so the version and description set below are
		// what the screen reads.
		PackageInfo p = pm.getInternalMutablePackageInfo(pkg);
		p.versionName = version;
		// The same id serves as the description resource and as the package's string, so looking
		// up the description yields the text passed in.
		p.applicationInfo.descriptionRes = 0x7f050001;
		pm.addStringResource(pkg, 0x7f050001, description);
	}

	private AddonActivity activity;

	@Before
	public void setUp() {
		// AsyncTasks run inline on the calling thread, so work the screen hands to them finishes
		// during setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		install(WIDGET, "1.2", "Own words");
		install(CATEGORY, "2.0", "Sorts apps");
		activity = Robolectric.buildActivity(AddonActivity.class).setup().get();
		// Idling the main looper runs work posted during setup before any row is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewGroup rows() {
		return (ViewGroup) activity.findViewById(R.id.root);
	}

	private View row(String label) {
		for (int i = 0; i < rows().getChildCount(); i++) {
			TextView title = (TextView) rows().getChildAt(i).findViewById(R.id.title);
			// Headers have no R.id.title and are skipped, and the first entry with the label wins.
			if (title != null && label.equals(title.getText().toString())) return rows().getChildAt(i);
		}
		throw new AssertionError("no row " + label);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent tap(View row, int id) {
		row.findViewById(id).performClick();
		// Null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void installedAddonLaunchesAndOpensItsSettings_missingOneOpensItsStorePage() {
		Intent launched = tap(row("Auto category add-on"), R.id.main);
		assertEquals(new ComponentName(CATEGORY, CATEGORY + ".Main"), launched.getComponent());

		Intent settings = tap(row("Auto category add-on"), R.id.icon_right);
		assertEquals(new ComponentName(CATEGORY, CATEGORY + ".SettingsActivity"), settings.getComponent());
		// The settings intent carries exactly FLAG_ACTIVITY_NEW_TASK and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());

		// Bookmarks is not installed in setUp, so its row opens a market page for its package
		// instead of launching it.
		Intent store = tap(row("Bookmarks add-on"), R.id.main);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=jp.pellelor.start.addon.bookmarks", store.getDataString());
	}

	@Test
	public void entriesSplitIntoInstalledAndAvailableWithTheirOwnTexts() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows().getChildCount(); i++) {
			View row = rows().getChildAt(i);
			// Entries and headers keep their title under different ids.
			titles.add(text(row, row.findViewById(R.id.title) != null ? R.id.title : android.R.id.title));
		}
		// The two installed packages sit under Installed and the three others under Available,
		// each group following its header.
		assertEquals("[Installed, Widget add-on, Auto category add-on, Available, Bookmarks add-on, Theme add-on,"
				+ " Shortcuts add-on]", titles.toString());
		// installed: its version and its own description; no settings entry, no gear
		assertEquals("v1.2\nOwn words", text(row("Widget add-on"), R.id.summary));
		assertEquals(View.GONE, row("Widget add-on").findViewById(R.id.icon_right).getVisibility());
		// available: the bundled description, no version, no gear
		assertEquals("More colour sets for the menu and the panel.", text(row("Theme add-on"), R.id.summary));
		assertEquals(View.GONE, row("Theme add-on").findViewById(R.id.divider_right).getVisibility());
		// Of the two installed entries, only the auto-category one shows the gear, matching the
		// settings activity its gear opens.
		assertEquals(View.VISIBLE, row("Auto category add-on").findViewById(R.id.icon_right).getVisibility());
	}
}
