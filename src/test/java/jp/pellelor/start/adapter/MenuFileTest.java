/*
 * Checks the first start of the main menu. With no menu.json present, it writes the bundled raw
 * menu to that file and reports this with a MenuException carrying msg_save_default_menu_conf. A
 * second start reads the file without a notice, and a named sub menu starts empty and writes
 * nothing.
 */
package jp.pellelor.start.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.ItemGen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-run write of the default menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuFileTest {

	@Test
	public void theBundledMenuIsWrittenOnceAndOnlyForTheMainMenu() throws Exception {
		MenuAdapter main = new MenuAdapter();
		try {
			// The exception is only a notice: the file is written and the tree loaded before it is
			// thrown, as the checks after the catch show.
			main.reload(true);
			fail();
		} catch (MenuException notice) {
			assertEquals(R.string.msg_save_default_menu_conf, notice.getMessageResId());
		}
		ByteArrayOutputStream bundled = new ByteArrayOutputStream();
		// The raw resource goes through ItemGen.get and encode, so the file is compared with
		// ItemGen's own output format.
		ItemGen.encode(bundled, ItemGen.get(App.getInstance().getResources().openRawResource(R.raw.menu)));
		File file = App.getInstance().getFileStreamPath("menu.json");
		assertEquals(bundled.toString("UTF-8"), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		main.notifyDataSetChanged();
		assertEquals(6, main.getCount());

		// a second start reads it without notice
		new MenuAdapter().reload(true);

		// the sub menu starts empty and nothing is written for it
		MenuAdapter sub = new MenuAdapter("menu2.json");
		sub.reloadFile();
		sub.notifyDataSetChanged();
		// A non-main menu whose file is missing loads as an empty tree, with no rows even in mode
		// 0.
		assertEquals(0, sub.getCount());
		assertFalse(App.getInstance().getFileStreamPath("menu2.json").exists());
	}
}
