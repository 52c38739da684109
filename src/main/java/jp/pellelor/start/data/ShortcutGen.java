/*
 * Converts Shortcut objects to and from JSON, field by field, under the keys title, type,
 * package_name, icon and uri. On the encode side, stream overloads wrap the stream in a writer
 * using the parser's default charset. The NullToBlank variants turn a null argument into an empty
 * object or array, and the NullToNull variants write a literal null. On the decode side, getList
 * walks an array and calls get for each element, and get hands each key to parseValue, which fills
 * the matching setter or reports the key unknown so get can skip its value.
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

public class ShortcutGen {

	public static void encode(OutputStream out, Shortcut target)
			throws IOException {
		
		// The writer wraps the caller's stream and is flushed, not closed, on the way out, so the
		// stream stays open for the caller.
		encodeNullToBlank(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), target);
	}
	
	public static void encode(Writer out, Shortcut target)
			throws IOException {
		encodeNullToBlank(out, target);
	}

	public static void encodeList(OutputStream out, List<Shortcut> targets)
		throws IOException {
		
		encodeListNullToBlank(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), targets);
	}
	
	public static void encodeList(Writer out, List<Shortcut> targets)
		throws IOException {
		
		encodeListNullToBlank(out, targets);
	}

	/**
	 * A null list becomes "[]" rather than "null", so getList reads it back as an empty list
	 * instead of null.
	 */
	public static void encodeListNullToBlank(Writer out, List<Shortcut> targets)
			throws IOException {
		
		if(targets==null) {
			out.write("[]");
			out.flush();
		} else {
			encodeListNullToNull(out, targets);
		}
	}

	/**
	 * Elements go through encodeNullToNull, so a null entry is written as null; e.g. [a, null]
	 * yields "[", a's object, ",", "null", "]". The comma check i + 1 < size puts separators only
	 * between elements.
	 */
	public static void encodeListNullToNull(Writer out, List<Shortcut> targets)
			throws IOException {
		
		if(targets == null) {
			out.write("null");
			out.flush();
		} else {
			out.write("[");

			int size = targets.size();
			for (int i = 0; i < size; i++) {
				encodeNullToNull(out, targets.get(i));
				if (i + 1 < size)
					out.write(",");
			}
	
			out.write("]");
			out.flush();
		}
	}

	/**
	 * A null target written here as "{}" comes back from get as a fresh Shortcut with no fields
	 * set, not as null.
	 */
	public static void encodeNullToBlank(Writer out, Shortcut target)
			throws IOException {
		
		if(target==null) {
			out.write("{}");
			out.flush();
		} else {
			encodeNullToNull(out, target);
		}
	}


	public static void encodeNullToNull(Writer out, Shortcut target)
			throws IOException {
		
		if (target == null) {
			out.write("null");
		} else {
			out.write("{");

			encodeValue(out, target);
			
			out.write("}");
			out.flush();
		}
	}


	/**
	 * Writes the five pairs in a fixed order but no braces, so callers must wrap it in "{" and
	 * "}".
	 */
	public static void encodeValue(Writer out, Shortcut target)
			throws IOException {

		JsonUtil.putKey(out, "title");
		JsonUtil.put(out, target.getTitle());
		out.write(",");
		JsonUtil.putKey(out, "type");
		JsonUtil.put(out, target.getType());
		out.write(",");
		JsonUtil.putKey(out, "package_name");
		JsonUtil.put(out, target.getPackageName());
		out.write(",");
		JsonUtil.putKey(out, "icon");
		JsonUtil.put(out, target.getIcon());
		out.write(",");
		JsonUtil.putKey(out, "uri");
		JsonUtil.put(out, target.getUri());

	}

	public static Shortcut get(InputStream in) throws IOException,JsonFormatException {
		return get(JsonPullParser.newParser(in), null);
	}

	public static Shortcut get(InputStream in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(in), listener);
	}

	public static Shortcut get(String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	public static Shortcut get(String json, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), listener);
	}

	public static Shortcut get(JsonPullParser jsonReader) throws IOException,JsonFormatException {
		return get(jsonReader, null);
	}

	/**
	 * The parser must sit just before the value, since the first getEventType consumes its opening
	 * token. A JSON null returns null; an array or any other non-object throws
	 * JsonFormatException. Keys absent from the input leave those fields as new Shortcut() set
	 * them.
	 */
	public static Shortcut get(JsonPullParser jsonReader, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {

		Shortcut target = new Shortcut();

		State token = jsonReader.getEventType();

		if (token == State.VALUE_NULL) {
			target = null;
		} else if (token != State.START_HASH) {
			if(token == State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		} else {
			// Each pass consumes one event; after a KEY, parseValue or discardValue must consume
			// its value so the next event is a key or END_HASH again.
			while (true) {
				token = jsonReader.getEventType();

				if (token == State.END_HASH) {
					break;
				} else if (token == State.KEY) {
					String key = jsonReader.getValueString();
					if(!parseValue(jsonReader, listener, key, target)) {
						jsonReader.discardValue();
					}
				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. "
							+ token);
				}

			}
		}

		return target;
	}

	public static List<Shortcut> getList(InputStream in) throws IOException,JsonFormatException {
		return getList(JsonPullParser.newParser(in), null);
	}

	public static List<Shortcut> getList(InputStream in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(in), listener);
	}

	public static List<Shortcut> getList(String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	public static List<Shortcut> getList(String json, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), listener);
	}

	public static List<Shortcut> getList(JsonPullParser jsonReader) throws IOException,JsonFormatException {
		return getList(jsonReader, null);
	}

	public static List<Shortcut> getList(JsonPullParser jsonReader,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		
		List<Shortcut> targets = new ArrayList<Shortcut>();

		State token = jsonReader.getEventType();

		if (token == State.VALUE_NULL) {
			targets = null;
		} else if (token != State.START_ARRAY) {
			if(token == State.START_HASH) {
				throw new JsonFormatException("not started '('!"
					+ ", Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '('!");
			}
		} else {

			// lookAhead peeks without consuming, so get can read each element's opening token
			// itself; a null element adds a null entry.
			while (jsonReader.lookAhead() != State.END_ARRAY) {
				Shortcut t = get(jsonReader, listener);
				targets.add(t);
			}

			// Consumes END_ARRAY so the parser ends up past the array.
			jsonReader.getEventType();
		}

		return targets;
	}

	/**
	 * Returns false without touching the parser for an unknown key, leaving the value for the
	 * caller to discard. Each known branch calls getEventType first to advance from the KEY to its
	 * value before getValueString reads it.
	 */
	public static boolean parseValue(JsonPullParser jsonReader, OnJsonObjectAddListener listener,
			String key, Shortcut target) throws IOException, JsonFormatException {

			
		if("title".equals(key)) {
			jsonReader.getEventType();
			target.setTitle(jsonReader.getValueString());
		} else if("type".equals(key)) {
			jsonReader.getEventType();
			target.setType(jsonReader.getValueString());
		} else if("package_name".equals(key)) {
			jsonReader.getEventType();
			target.setPackageName(jsonReader.getValueString());
		} else if("icon".equals(key)) {
			jsonReader.getEventType();
			target.setIcon(jsonReader.getValueString());
		} else if("uri".equals(key)) {
			jsonReader.getEventType();
			target.setUri(jsonReader.getValueString());
		} else {
			return false;
		}

		return true;

	}

}
