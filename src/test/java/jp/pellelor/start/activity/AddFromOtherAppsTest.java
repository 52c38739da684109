/*
 * Tests adding from outside the app. An ACTION_INSERT with a package URI goes to
 * GroupChooserActivity, which either saves to menu.json at once when quiet, or lets the user pick
 * a menu tab and a row. A text ACTION_SEND resolves to ShareActivity, which saves a URL item to
 * the chosen menu. Each result is checked by loading the saved menu through ItemStore and reading
 * its last item.
 */
package jp.pellelor.start.activity;

import static jp.pellelor.start.activity.MainActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.Item;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.ItemStore;

/** Another app adds an app to a menu or shares a link into one. */
@RunWith(RobolectricTestRunner.class)
public class AddFromOtherAppsTest {

	/**
	 * Builds GroupChooserActivity for the given URI and runs it through setup; quiet travels in
	 * the EXTRA_QUIET extra.
	 */
	private static GroupChooserActivity add(String uri, boolean quiet) {
		Intent intent = new Intent(Intent.ACTION_INSERT, Uri.parse(uri))
				.setClass(RuntimeEnvironment.getApplication(), GroupChooserActivity.class)
				.putExtra("jp.pellelor.start.EXTRA_QUIET", quiet);
		return Robolectric.buildActivity(GroupChooserActivity.class, intent).setup().get();
	}

	private static Item last(String menu) {
		// The item just added is expected at the end of the menu's child list.
		List<Item> childs = ItemStore.loadItem(menu).childs;
		return childs.get(childs.size() - 1);
	}

	@Test
	public void appIsAddedQuietlyOrToThePickedTab() {
		install("calc", true);
		// the app list cache outlives App between tests: start from none, as a new process does
		CacheManager.getInstance().clear();
		// Quiet mode saves without showing a chooser and finishes at once.
		assertTrue(add("package:com.t.calc", true).isFinishing());
		assertEquals(App.getResString(R.string.msg_saved), ShadowToast.getTextOfLatestToast());
		assertEquals("AppItem", last("menu.json").type);
		// The saved data is the component written as package/class.
		assertEquals("com.t.calc/com.t.calc.Main", last("menu.json").data);

		// Makes AsyncTasks run at once on the calling thread, so background work is done before
		// the next line runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		GroupChooserActivity activity = add("package:com.t.calc", false);
		assertEquals(2, activity.getSupportActionBar().getTabCount());
		activity.getSupportActionBar().getTabAt(1).select();
		// Idling runs the fragment change caused by the tab switch.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.menu2Fragment.isVisible() && activity.menuFragment.isHidden());
		// row 0 is the menu's root
		((ListView) activity.menu2Fragment.getView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		assertEquals("com.t.calc/com.t.calc.Main", last("menu2.json").data);
	}

	/** Shares text as a browser does; the system picks the activity by the manifest's filter. */
	private static ShareActivity share(String subject, String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
		// Resolves by intent filter as the system would, so the test breaks if the manifest stops
		// routing text/plain shares to this activity.
		send.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0)
				.getComponentInfo().getComponentName());
		return Robolectric.buildActivity(ShareActivity.class, send).setup().get();
	}

	@Test
	public void sharedLinkIsSavedToTheChosenMenu() {
		ShareActivity activity = share("News", "https://example.com/news");
		assertEquals("News", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// The target view is already visible before a menu is picked.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.target).getVisibility());
		// tab2 picks the second menu, which is checked below as menu2.json.
		activity.findViewById(R.id.tab2).performClick();
		activity.findViewById(R.id.ok).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(App.getResString(R.string.msg_saved), ShadowToast.getTextOfLatestToast());
		assertEquals("UrlItem", last("menu2.json").type);
		// The subject becomes the title; the stored JSON escapes '/' as "\/", hence the doubled
		// escapes in the Java literal.
		assertEquals("{\"title\":\"News\",\"url\":\"https:\\/\\/example.com\\/news\"}", last("menu2.json").data);
	}
}
