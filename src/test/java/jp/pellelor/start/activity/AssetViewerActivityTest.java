/*
 * Opens AssetViewerActivity with a title extra and an asset extra, then reads the action bar title
 * and the text view. It does this once for a known raw text and once for an unknown name with no
 * title.
 */
package jp.pellelor.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.pellelor.start.R;

/** The text viewer: a raw text resource named by the caller, in any case; an unknown name shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class AssetViewerActivityTest {

	/**
	 * setup() takes the activity through create, start and resume, so the text is in place when
	 * this returns.
	 */
	private static AssetViewerActivity open(String title, String asset) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetViewerActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("asset", asset);
		return Robolectric.buildActivity(AssetViewerActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheNamedRawTextUnderItsTitle() {
		AssetViewerActivity viewer = open("Notices", "Notice");
		assertEquals("Notices", viewer.getSupportActionBar().getTitle());
		String text = ((TextView) viewer.findViewById(R.id.text)).getText().toString();
		assertTrue(text, text.length() > 0);

		// A null title and a missing text must leave the view empty, with no exception from the
		// activity.
		assertEquals("", ((TextView) open(null, "no_such_text").findViewById(R.id.text)).getText().toString());
	}
}
