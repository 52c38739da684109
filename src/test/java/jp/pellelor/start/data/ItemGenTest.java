/*
 * Checks that ItemGen turns the menu JSON into a tree of Item objects and encodes that tree back
 * to the same text. It also checks that UrlGen, ShortcutGen, FileGen and ScriptGen parse the JSON
 * object each leaf keeps as a string in its data field. The last tests cover how the parser treats
 * a top-level array, unknown keys and null lists.
 */
package jp.pellelor.start.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;

import org.junit.Test;

/** The menu file (menu.json) read and written by ItemGen, and the parser's error paths. */
public class ItemGenTest {

	/**
	 * A root holding one group with one leaf of each type, where each leaf's details are a second
	 * JSON object escaped into its data string. Every object lists its keys in the order type,
	 * data, childs, option, and the exact text comparison after encoding depends on that order.
	 */
	private static final String MENU = "{\"type\":\"RootItem\",\"data\":\"\",\"childs\":["
			+ "{\"type\":\"GroupItem\",\"data\":\"Tools\",\"childs\":["
			+ "{\"type\":\"AppItem\",\"data\":\"com.example.app/.Main\",\"childs\":null,"
			+ "\"option\":{\"icons\":[\"data:image/png;base64,AAAA\"]}},"
			+ "{\"type\":\"UrlItem\",\"data\":\"{\\\"title\\\":\\\"Example\\\",\\\"url\\\":\\\"http://example.com/\\\"}\",\"childs\":null,\"option\":null},"
			+ "{\"type\":\"ShortcutItem\",\"data\":\"{\\\"title\\\":\\\"Call\\\",\\\"type\\\":\\\"Direct dial\\\","
			+ "\\\"package_name\\\":\\\"com.example.phone\\\",\\\"icon\\\":null,\\\"uri\\\":\\\"tel:123#Intent;end\\\"}\",\"childs\":null,\"option\":null},"
			+ "{\"type\":\"FileItem\",\"data\":\"{\\\"title\\\":\\\"Notes\\\",\\\"path\\\":\\\"/sdcard/notes.txt\\\"}\",\"childs\":null,\"option\":null},"
			+ "{\"type\":\"ScriptItem\",\"data\":\"{\\\"title\\\":\\\"Clean\\\",\\\"path\\\":\\\"/sdcard\\\",\\\"exec\\\":\\\"rm -f *.tmp\\\",\\\"rooted\\\":true}\",\"childs\":null,\"option\":null}"
			+ "],\"option\":null}],\"option\":null}";

	@Test
	public void menuFileIsReadAndWrittenBack() throws Exception {
		// Reads the UTF-8 bytes of MENU from a stream; the other tests use the String overload.
		Item root = ItemGen.get(new ByteArrayInputStream(MENU.getBytes("UTF-8")));
		Item group = root.getChilds().get(0);
		assertEquals("Tools", group.getData());
		List<Item> items = group.getChilds();
		assertEquals(5, items.size());
		assertEquals("com.example.app/.Main", items.get(0).getData());
		assertEquals("data:image/png;base64,AAAA", items.get(0).getOption().getIcons().get(0));
		// Each leaf's data is parsed a second time by its own generator, because the tree holds a
		// leaf's details only as text.
		assertEquals("http://example.com/", UrlGen.get(items.get(1).getData()).getUrl());
		assertEquals("tel:123#Intent;end", ShortcutGen.get(items.get(2).getData()).getUri());
		assertEquals("/sdcard/notes.txt", FileGen.get(items.get(3).getData()).getPath());
		assertTrue(ScriptGen.get(items.get(4).getData()).getRooted());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ItemGen.encode(out, root);
		// the parser's writer escapes '/' as "\/"; otherwise the file comes back unchanged
		assertEquals(MENU.replace("/", "\\/"), out.toString("UTF-8"));
	}

	@Test
	public void arrayWhereObjectIsExpectedFails() {
		try {
			// A top-level array is rejected even though its only element would be a valid item.
			ItemGen.get("[{\"type\":\"GroupItem\"}]");
			fail();
		} catch (Exception e) {
			// ItemGen.get rethrows the parser's checked exception undeclared
			assertTrue(e instanceof JsonFormatException);
			assertEquals("not started '{'! Do you want the json array?", e.getMessage());
		}
	}

	@Test
	public void unknownKeyIsSkipped() throws Exception {
		// The unknown key's value nests an object, an array and a null, and the data key after it
		// is still read, so the whole value must be skipped.
		Item item = ItemGen.get("{\"type\":\"GroupItem\",\"extra\":{\"a\":[1,{\"b\":null}]},\"data\":\"Tools\"}");
		assertEquals("GroupItem", item.getType());
		assertEquals("Tools", item.getData());
	}

	@Test
	public void nullListsStayNull() throws Exception {
		// An explicit null for childs and for icons comes back as null, not as an empty list.
		Item item = ItemGen.get("{\"type\":\"GroupItem\",\"data\":\"g\",\"childs\":null,\"option\":{\"icons\":null}}");
		assertNull(item.getChilds());
		assertNull(item.getOption().getIcons());
	}
}
