/*
 * Converts Item trees to and from JSON. encodeValue writes type and data, recurses through
 * encodeListNullToNull for childs and hands option to OptionGen, so a whole tree is written depth
 * first. Parsing mirrors this: parseValue sends the childs key back into getList, which calls get
 * for each element, and the option key to OptionGen.get on the same reader. The get overloads
 * declare no checked exceptions, unlike the list methods, yet parse and I/O failures still leave
 * them unchanged through rethrowUnchecked.
 */
package jp.pellelor.start.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * JSON encode/parse class
 */
public class ItemGen {

	public static void encode(OutputStream os, Item item) throws IOException {
		Writer w = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(w, item);
	}

	public static void encode(Writer w, Item item) throws IOException {
		encodeNullToBlank(w, item);
	}

	public static void encodeList(OutputStream os, List itemList) throws IOException {
		Writer w = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(w, itemList);
	}

	public static void encodeList(Writer w, List itemList) throws IOException {
		encodeListNullToBlank(w, itemList);
	}

	public static void encodeListNullToBlank(Writer w, List itemList) throws IOException {
		if (itemList == null) {
			w.write("[]");
			w.flush();
		} else {
			encodeListNullToNull(w, itemList);
		}
	}

	/**
	 * Used both for top-level lists and for each Item's childs, so nesting works: a node with one
	 * leaf child writes its childs as [{...}], and a leaf whose childs is null writes childs as
	 * null.
	 */
	public static void encodeListNullToNull(Writer w, List itemList) throws IOException {
		if (itemList == null) {
			w.write("null");
			w.flush();
		} else {
			w.write("[");
			int len = itemList.size();
			for (int i = 0; i < len; i++) {
				encodeNullToNull(w, (Item)itemList.get(i));
				if (i + 1 < len) {
					w.write(",");
				}
			}
			w.write("]");
			w.flush();
		}
	}

	public static void encodeNullToBlank(Writer w, Item item) throws IOException {
		if (item == null) {
			w.write("{}");
			w.flush();
		} else {
			encodeNullToNull(w, item);			
		}
	}

	/**
	 * A null item writes the literal null; this is the form used for array elements and nested
	 * children.
	 */
	public static void encodeNullToNull(Writer w, Item item) throws IOException {
		if (item == null) {
			w.write("null");
		} else {
			w.write("{");
			encodeValue(w, item);
			w.write("}");
			w.flush();
		}
	}
	
	/**
	 * Key order is type, data, childs, option. childs goes through encodeListNullToNull, so a null
	 * list stays null rather than becoming [].
	 */
	public static void encodeValue(Writer w, Item item) throws IOException {
		JsonUtil.putKey(w, "type");
		JsonUtil.put(w, item.getType());
		w.write(",");
		JsonUtil.putKey(w, "data");
		JsonUtil.put(w, item.getData());
		w.write(",");
		JsonUtil.putKey(w, "childs");
		encodeListNullToNull(w, item.getChilds());
		w.write(",");
		JsonUtil.putKey(w, "option");
		OptionGen.encodeNullToNull(w, item.getOption());
	}

	/**
	 * Creates the instance.
	 */
	public static Item get(InputStream is) {
		return get(JsonPullParser.newParser(is), null);
	}
	/**
	 * Creates the instance. 
	 */
	public static Item get(InputStream is, OnJsonObjectAddListener listener) {
		return get(JsonPullParser.newParser(is), listener);
	}
	/**
	 * Creates the instance.  
	 */
	public static Item get(String jsonString) {
		return get(JsonPullParser.newParser(jsonString), null);
	}
	/**
	 * Creates the instance.  
	 */
	public static Item get(String jsonString, OnJsonObjectAddListener listener) {
		return get(JsonPullParser.newParser(jsonString), listener);
	}
	/**
	 * Creates the instance.  
	 */
	public static Item get(JsonPullParser reader) {
		return get(reader, null);
	}
	/**
	 * Creates the instance. 
	 */
	public static Item get(JsonPullParser reader, OnJsonObjectAddListener listener) {
		// Catches everything, including the checked IOException and JsonFormatException, only to
		// rethrow the same object; callers of get see the original exception type even though none
		// is declared.
		try {
			Item item = new Item();

			final State JSON_TOKEN = reader.getEventType();
			if (JSON_TOKEN == State.VALUE_NULL) return null;

			if (JSON_TOKEN != State.START_HASH) {
				if (JSON_TOKEN == State.START_ARRAY) {
					throw new JsonFormatException("not started '{'! Do you want the json array?");
				} else {
					throw new JsonFormatException("not started '{'!");
				}
			}
			do {
				// For {"type":"t","childs":[{"type":"c"}]} the first pass sets type, the second
				// parses the whole child array inside parseValue, and the third sees END_HASH.
				final State event = reader.getEventType();
				if (event == State.END_HASH) {
					break;
				} else if (event != State.KEY) {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + event);
				} else {
					final String key = reader.getValueString();
					// Unknown keys are not an error: parseValue returns false and reader.discardValue() is
					// called instead. A repeated key overwrites the earlier value.
					if (parseValue(reader, listener, key, item) == false) {
						reader.discardValue();
					}
				}
			} while(true);

			return item;
		} catch (Throwable e) {
			// The throw keyword here only satisfies the compiler's reachability check;
			// rethrowUnchecked itself always throws.
			throw rethrowUnchecked(e);
		}
	}
	
	/**
	 * Creates the instance list. 
	 */
	public static List getList(InputStream is) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(is), null);
	}
	/**
	 * Creates the instance list. 
	 */
	public static List getList(InputStream is, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(is), listener);
	}
	/**
	 * Creates the instance list.
	 */
	public static List getList(String jsonString) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonString), null);
	}
	/**
	 * Creates the instance list.
	 */
	public static List getList(String jsonString, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonString), listener);
	}
	/**
	 * Creates the instance list.
	 */
	public static List getList(JsonPullParser reader) throws IOException, JsonFormatException {
		return getList(reader, null);
	}
	/**
	 * Creates the instance list. 
	 */
	public static List getList(JsonPullParser reader, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List itemList = new ArrayList();
		// getList is called at the top level and from parseValue for childs, so its final
		// getEventType must consume END_ARRAY, leaving the reader at the parent's next key.
		final State JSON_TOKEN = reader.getEventType();
		if (JSON_TOKEN == State.VALUE_NULL) {
			itemList = null;
		} else if (JSON_TOKEN == State.START_ARRAY) {
			do {
				// Only a peek: get(reader, listener) must consume each element's opening token
				// itself.
				final State next = reader.lookAhead();
				if (next == State.END_ARRAY) {
					break;
				} else {
					itemList.add(get(reader, listener));
				}
			} while (true);
			reader.getEventType();
		} else if (JSON_TOKEN == State.START_HASH) {
			throw new JsonFormatException("not started '('!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '('!");
		}
		return itemList;		
	}

	/**
	 * Scalar keys advance onto the value before reading its string; childs and option hand the
	 * reader over without advancing, since getList reads the first token itself and OptionGen.get
	 * is given the same position. Unknown keys return false without consuming anything.
	 */
	public static boolean parseValue(JsonPullParser reader, OnJsonObjectAddListener listener, String key, Item item) throws IOException, JsonFormatException {
		if ("type".equals(key)) {
			reader.getEventType();
			item.setType(reader.getValueString());
			return true;
		} else if ("data".equals(key)) {
			reader.getEventType();
			item.setData(reader.getValueString());
			return true;
		} else if ("childs".equals(key)) {
			item.setChilds(getList(reader, listener));
			return true;
		} else if ("option".equals(key)) {
			item.setOption(OptionGen.get(reader, listener));
			return true;
		} else {
			return false;
		}
	}

	// Rethrows the original exception unwrapped, without declaring checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call, and the erased cast lets any checked
		// throwable past the compiler.
		throw (T) thrown;
	}
}
