/*
 * Checks the rules under several item types. RunningItem chooses which running processes to list
 * and how to describe them. FavoriteBookmarksItem is tested with no bookmark provider,
 * FileItem.open with and without a viewer for the type, and ShortcutItem on a call intent the
 * device refuses. The process and preference helpers come from SpecialItemsTest, and the call test
 * runs under its DenyingApp.
 */
package jp.pellelor.start.adapter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.activity.MainActivityTest;
import jp.pellelor.start.data.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules that processes, bookmarks, files and shortcuts rest on. */
@RunWith(RobolectricTestRunner.class)
public class ItemRulesTest {

	private static String processes() {
		List<String> rows = new ArrayList<String>();
		// loadEntryForAsync is called directly on the test thread, with no adapter or list
		// involved.
		for (Object o : new RunningItem("P").loadEntryForAsync()) {
			rows.add(((Item) o).getTitle() + ":" + ((Item) o).getDescription());
		}
		return rows.toString();
	}

	@Test
	public void processesAreAppUidsInForegroundVisibleOrBackgroundUnlessServicesAreShown() {
		for (String pkg : new String[] { "com.example.sys", "com.example.mail", "com.example.music", "com.example.sync", "com.example.big" }) {
			// substring(12) drops "com.example.", so the labels are sys, mail, music, sync and
			// big.
			MainActivityTest.install(pkg, pkg.substring(12), true, null);
		}
		SpecialItemsTest.am().setProcesses(Arrays.asList(
				SpecialItemsTest.process("com.example.sys", 1000, RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				SpecialItemsTest.process("com.example.mail", 10042, RunningAppProcessInfo.IMPORTANCE_VISIBLE),
				SpecialItemsTest.process("com.example.music", 10043, RunningAppProcessInfo.IMPORTANCE_BACKGROUND),
				SpecialItemsTest.process("com.example.sync", 10044, RunningAppProcessInfo.IMPORTANCE_SERVICE),
				SpecialItemsTest.process("com.example.gone", 10045, RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				SpecialItemsTest.process("com.example.big", 20000, RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
		// Type "2" describes each row by its importance. Of six processes only mail and music
		// stay. sys has uid 1000 and big has uid 20000, both outside the app uid range 10000 to
		// 19999. gone has no installed package, and sync is a service.
		SpecialItemsTest.pref("pref_process_description_type", "2");
		assertEquals("[mail:Visible, music:Background]", processes());
		SpecialItemsTest.pref("pref_process_show_service_and_system", true);
		// The preference lets the service process in, but sys stays out, so the uid rule still
		// holds with it on.
		assertEquals("[mail:Visible, music:Background, sync:Service]", processes());
	}

	@Test
	public void bookmarksWithoutABrowserProviderAreEmpty() {
		assertTrue(new FavoriteBookmarksItem("B").loadEntryForAsync().isEmpty());
	}

	@Test
	public void fileKeepsItsTypeWhenAViewerTakesItAndFailsWhenNoneTakesAny() throws Exception {
		java.io.File notes = new java.io.File(App.getInstance().getCacheDir(), "notes.txt");
		notes.createNewFile();
		// File here is the app's data class, so java.io.File is written out in full.
		File data = new File();
		data.setPath(notes.getPath());
		// With checkActivities on, starting an intent that no activity resolves throws, and open
		// reports false with nothing started.
		shadowOf(App.getInstance()).checkActivities(true);
		assertFalse(FileItem.open(data, "text/plain"));
		assertNull(shadowOf(App.getInstance()).getNextStartedActivity());

		IntentFilter text = new IntentFilter(Intent.ACTION_VIEW);
		text.addCategory(Intent.CATEGORY_DEFAULT);
		text.addDataType("text/plain");
		MainActivityTest.install("com.example.editor", "Editor", true, text);
		assertTrue(FileItem.open(data, "text/plain"));
		assertEquals("text/plain", shadowOf(App.getInstance()).getNextStartedActivity().getType());
	}

	private static final String CALL = "{\"title\":\"Mom\",\"type\":\"Direct dial\",\"package_name\":\"com.android.contacts\","
			+ "\"icon\":\"\",\"uri\":\"tel:123#Intent;action=android.intent.action.CALL_PRIVILEGED;end\"}";

	@Test
	@Config(application = SpecialItemsTest.DenyingApp.class)
	public void privilegedCallFallsBackToCallWhenPermittedElseToDial() throws Exception {
		// CALL_PRIVILEGED is refused whatever the permission, so the first execute ends on DIAL;
		// after the grant, the fallback is CALL. execute returns true both times.
		assertTrue(new ShortcutItem(CALL).execute());
		assertEquals(Intent.ACTION_DIAL, shadowOf(App.getInstance()).getNextStartedActivity().getAction());
		shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
		assertTrue(new ShortcutItem(CALL).execute());
		assertEquals(Intent.ACTION_CALL, shadowOf(App.getInstance()).getNextStartedActivity().getAction());
	}
}
