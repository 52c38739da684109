/*
 * Walks the About screen as a user reaches it from the settings home, using tap and
 * openFromSettings from BackupPreferenceActivityTest. Each tapped row is checked through what it
 * starts or leaves behind: the store page intent, the asset viewer's extras and text, and, for the
 * donation row, the clipboard and a toast.
 */
package jp.pellelor.start.activity.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.pellelor.start.R;
import jp.pellelor.start.activity.AssetViewerActivity;

/** About: version, the app's store page, the texts and the donation address. */
@RunWith(RobolectricTestRunner.class)
public class AboutPreferenceActivityTest {

	@Test
	public void aboutShowsVersionAndOpensPageTextsAndCopiesAddress() {
		AboutPreferenceActivity about = BackupPreferenceActivityTest.openFromSettings("About", AboutPreferenceActivity.class);
		assertEquals("1.0 R1", about.findPreference("pref_about_version").getSummary());

		BackupPreferenceActivityTest.tap(about, about.getString(R.string.app_name));
		// The store page is started through the application rather than the activity, so it is
		// read from the application's shadow.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=jp.pellelor.start", page.getDataString());

		BackupPreferenceActivityTest.tap(about, "Release notes");
		// The text rows start AssetViewerActivity with the asset name and the row title as extras;
		// building the viewer from that intent checks that the asset loads.
		Intent viewer = shadowOf(about).getNextStartedActivity();
		assertEquals(AssetViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("release_notes", viewer.getStringExtra("asset"));
		assertEquals("Release notes", viewer.getStringExtra("title"));
		AssetViewerActivity notes = Robolectric.buildActivity(AssetViewerActivity.class, viewer).setup().get();
		String text = ((TextView) notes.findViewById(R.id.text)).getText().toString();
		assertTrue(text, text.contains("Version 1.0"));
		BackupPreferenceActivityTest.tap(about, "Notices");
		assertEquals("notice", shadowOf(about).getNextStartedActivity().getStringExtra("asset"));

		BackupPreferenceActivityTest.tap(about, "Donate with Bitcoin");
		ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard must hold exactly the resource string, and a toast must confirm the copy.
		assertEquals(about.getString(R.string.bitcoin_addr), clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(about.getString(R.string.bitcoin_addr_copied), ShadowToast.getTextOfLatestToast());
	}
}
