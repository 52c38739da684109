/*
 * Checks the rows MenuAdapter builds over a menu tree read from a JSON file: which items show as
 * groups open and close, where plus rows appear in edit mode, and how moves and removals address
 * the tree by visible row. Every test starts through load, which writes the fixed MENU text to
 * private storage and has a fresh adapter read it, so each test starts from the same tree. The
 * last test writes the tree back through ItemGen and compares it with MENU character for
 * character.
 */
package jp.pellelor.start.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import jp.pellelor.start.App;
import jp.pellelor.start.adapter.data.GroupItem;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.adapter.data.PlusItem;
import jp.pellelor.start.data.ItemGen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu tree behind MenuAdapter: visible rows, moves and removals by row, and dump. */
@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {

	// Root[Tools[Example, Sub[Clean]], Notes], in the form ItemGen writes it
	private static final String MENU = "{\"type\":\"RootItem\",\"data\":\"\",\"childs\":["
			+ "{\"type\":\"GroupItem\",\"data\":\"Tools\",\"childs\":["
			+ "{\"type\":\"UrlItem\",\"data\":\"{\\\"title\\\":\\\"Example\\\",\\\"url\\\":\\\"about:blank\\\"}\",\"childs\":[],\"option\":null},"
			+ "{\"type\":\"GroupItem\",\"data\":\"Sub\",\"childs\":["
			+ "{\"type\":\"ScriptItem\",\"data\":\"{\\\"title\\\":\\\"Clean\\\",\\\"path\\\":\\\"a.sh\\\",\\\"exec\\\":\\\"sh\\\",\\\"rooted\\\":false}\",\"childs\":[],\"option\":null}"
			+ "],\"option\":null}],\"option\":null},"
			+ "{\"type\":\"FileItem\",\"data\":\"{\\\"title\\\":\\\"Notes\\\",\\\"path\\\":\\\"notes.txt\\\"}\",\"childs\":[],\"option\":null}"
			+ "],\"option\":null}";

	/**
	 * Edit mode 1 adds a plus row at the end of the root and of each open group, and mode 0 adds
	 * none. notifyDataSetChanged runs before any row is read, as it does after every change in
	 * these tests that isn't an expand or collapse.
	 */
	private static MenuAdapter load(int editMode) throws Exception {
		FileOutputStream out = App.getInstance().openFileOutput("test.json", Context.MODE_PRIVATE);
		out.write(MENU.getBytes("UTF-8"));
		out.close();
		MenuAdapter adapter = new MenuAdapter("test.json").setEditMode(editMode);
		adapter.reloadFile();
		adapter.notifyDataSetChanged();
		return adapter;
	}

	/** The titles of the adapter's rows, "+" for a PlusItem. */
	private static String rows(MenuAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Item item = adapter.getItemAt(i);
			sb.append(i == 0 ? "" : ",").append(item instanceof PlusItem ? "+" : item.getTitle());
		}
		// One past the last row gives null, not an exception.
		assertNull(adapter.getItemAt(adapter.getCount()));
		return sb.toString();
	}

	@Test
	public void rowsFollowExpandAndCollapse() throws Exception {
		MenuAdapter adapter = load(0);
		assertEquals("Tools,Notes", rows(adapter));
		Item tools = adapter.getItemAt(0);
		// expand and collapse refresh the adapter themselves
		tools.expand(adapter);
		assertEquals("Tools,Example,Sub,Notes", rows(adapter));
		adapter.getItemAt(2).expand(adapter);
		assertEquals("Tools,Example,Sub,Clean,Notes", rows(adapter));
		tools.collapse(adapter);
		assertEquals("Tools,Notes", rows(adapter));
		// the inner group kept its state
		tools.expand(adapter);
		assertEquals("Tools,Example,Sub,Clean,Notes", rows(adapter));
	}

	@Test
	public void editTreeMovesAndRemovesByRow() throws Exception {
		MenuAdapter adapter = load(1);
		assertEquals("Tools,Notes,+", rows(adapter));
		Item tools = adapter.getItemAt(0);
		tools.expand(adapter);
		assertEquals("Tools,Example,Sub,+,Notes,+", rows(adapter));

		// Moving up, the item takes the target row's place: Notes at row 4 goes to row 1 and
		// becomes Tools' first child.
		adapter.moveItem(4, 1);
		assertEquals("Tools,Notes,Example,Sub,+,+", rows(adapter));
		assertSame(tools, adapter.getItemAt(1).getParent());
		// dropped below Tools' plus row, Notes is back in the root
		adapter.moveItem(1, 4);
		assertEquals("Tools,Example,Sub,+,Notes,+", rows(adapter));
		assertSame(adapter.getRootItem(), adapter.getItemAt(4).getParent());

		// an open group moves with its rows
		adapter.getItemAt(2).expand(adapter);
		// Before the move the rows are Tools,Example,Sub,Clean,+,+,Notes,+, so the block of Sub,
		// Clean and Sub's plus row goes after Notes at row 6.
		adapter.moveItem(2, 6);
		assertEquals("Tools,Example,+,Notes,Sub,Clean,+,+", rows(adapter));

		// The index is a row, not a child position: row 4 is Sub, and its child Clean goes with
		// it.
		adapter.getRootItem().removeItem(4);
		adapter.notifyDataSetChanged();
		assertEquals("Tools,Example,+,Notes,+", rows(adapter));

		// -1 adds last, before the group's plus row
		tools.add(-1, new GroupItem("New"));
		adapter.notifyDataSetChanged();
		assertEquals("Tools,Example,New,+,Notes,+", rows(adapter));
	}

	@Test
	public void dumpGivesBackTheFileWithoutPlusItems() throws Exception {
		MenuAdapter adapter = load(1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ItemGen.encode(out, adapter.getRootItem().dump());
		assertEquals(MENU, out.toString("UTF-8"));
	}
}
