/*
 * Converts Category objects and lists of them to and from JSON text. Every encoder ends in
 * encodeNullToNull, which puts braces around the three pairs from encodeValue; the NullToBlank
 * variants write a null root as {} or [] instead of null. Parsing walks one JsonPullParser event
 * by event: get consumes one object, parseValue fills the field for each known key, and getList
 * peeks ahead to call get once per array element. All of these share the reader's position, so
 * each step must consume exactly the events it owns.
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
public class CategoryGen {

	public static void encode(OutputStream os, Category category) throws IOException {
		// Nothing closes this writer, so the text reaches os only because each encoding path ends
		// with a flush.
		Writer w = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(w, category);
	}

	public static void encode(Writer w, Category category) throws IOException {
		encodeNullToBlank(w, category);
	}

	public static void encodeList(OutputStream os, List categoryList) throws IOException {
		Writer w = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(w, categoryList);
	}

	public static void encodeList(Writer w, List categoryList) throws IOException {
		encodeListNullToBlank(w, categoryList);
	}

	public static void encodeListNullToBlank(Writer w, List categoryList) throws IOException {
		// A null list is written as [] here, unlike encodeListNullToNull, so the top-level output
		// is always a JSON array.
		if (categoryList == null) {
			w.write("[]");
			w.flush();
		} else {
			encodeListNullToNull(w, categoryList);
		}
	}

	public static void encodeListNullToNull(Writer w, List categoryList) throws IOException {
		if (categoryList == null) {
			w.write("null");
			w.flush();
		} else {
			w.write("[");
			int len = categoryList.size();
			// Commas go only between elements: two give [{...},{...}], one gives [{...}], none
			// gives []. A null element is written as null inside the array.
			for (int i = 0; i < len; i++) {
				encodeNullToNull(w, (Category)categoryList.get(i));
				if (i + 1 < len) {
					w.write(",");
				}
			}
			w.write("]");
			w.flush();
		}
	}

	public static void encodeNullToBlank(Writer w, Category category) throws IOException {
		// A null root becomes an empty object {}, which get reads back as a Category with every
		// field null.
		if (category == null) {
			w.write("{}");
			w.flush();
		} else {
			encodeNullToNull(w, category);			
		}
	}

	public static void encodeNullToNull(Writer w, Category category) throws IOException {
		if (category == null) {
			w.write("null");
		} else {
			w.write("{");
			encodeValue(w, category);
			w.write("}");
			w.flush();
		}
	}
	
	/**
	 * Writes the three pairs in a fixed order with no braces; title News, path /n and category web
	 * give "title":"News","path":"/n","category":"web". The caller supplies the enclosing braces.
	 */
	public static void encodeValue(Writer w, Category category) throws IOException {
		JsonUtil.putKey(w, "title");
		JsonUtil.put(w, category.getTitle());
		w.write(",");
		JsonUtil.putKey(w, "path");
		JsonUtil.put(w, category.getPath());
		w.write(",");
		JsonUtil.putKey(w, "category");
		JsonUtil.put(w, category.getCategory());
	}

	/**
	 * Creates the instance.
	 */
	public static Category get(InputStream is) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(is), null);
	}
	/**
	 * Creates the instance. 
	 */
	public static Category get(InputStream is, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(is), listener);
	}
	/**
	 * Creates the instance.  
	 */
	public static Category get(String jsonString) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonString), null);
	}
	/**
	 * Creates the instance.  
	 */
	public static Category get(String jsonString, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonString), listener);
	}
	/**
	 * Creates the instance.  
	 */
	public static Category get(JsonPullParser reader) throws IOException, JsonFormatException {
		return get(reader, null);
	}
	/**
	 * Creates the instance. 
	 */
	public static Category get(JsonPullParser reader, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		Category category = new Category();

		// This first getEventType consumes the opening token, so the reader must sit just before a
		// value; getList relies on this by only peeking before calling get.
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
			// Each pass reads a KEY, and parseValue or discardValue then consumes its value, so
			// the next pass sees the next key or END_HASH. For {"title":"A","x":1} the loop sets
			// title, discards 1, then stops at END_HASH.
			final State event = reader.getEventType();
			if (event == State.END_HASH) {
				break;
			} else if (event != State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + event);
			} else {
				// Unknown keys are not an error: parseValue returns false and reader.discardValue() is
				// called instead. A repeated key overwrites the earlier value.
				final String key = reader.getValueString();
				if (parseValue(reader, listener, key, category) == false) {
					reader.discardValue();
				}
			}
		} while(true);

		return category;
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
		List categoryList = new ArrayList();
		// JSON null gives a null list, not an empty one; [] gives an empty list.
		final State JSON_TOKEN = reader.getEventType();
		if (JSON_TOKEN == State.VALUE_NULL) {
			categoryList = null;
		} else if (JSON_TOKEN == State.START_ARRAY) {
			do {
				// lookAhead only peeks, leaving the element's START_HASH or VALUE_NULL for get to
				// consume; a null element is added to the list as null.
				final State next = reader.lookAhead();
				if (next == State.END_ARRAY) {
					break;
				} else {
					categoryList.add(get(reader, listener));
				}
			} while (true);
			// Consumes the END_ARRAY that lookAhead only peeked at, so the reader ends after the
			// closing bracket for any caller that keeps parsing.
			reader.getEventType();
		} else if (JSON_TOKEN == State.START_HASH) {
			throw new JsonFormatException("not started '('!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '('!");
		}
		return categoryList;		
	}

	/**
	 * Returns true only for title, path and category, after advancing onto the value and storing
	 * its string; any other key consumes nothing and returns false, so the caller must discard the
	 * value.
	 */
	public static boolean parseValue(JsonPullParser reader, OnJsonObjectAddListener listener, String key, Category category) throws IOException, JsonFormatException {
		if ("title".equals(key)) {
			reader.getEventType();
			category.setTitle(reader.getValueString());
			return true;
		} else if ("path".equals(key)) {
			reader.getEventType();
			category.setPath(reader.getValueString());
			return true;
		} else if ("category".equals(key)) {
			reader.getEventType();
			category.setCategory(reader.getValueString());
			return true;
		} else {
			return false;
		}
	}
}
