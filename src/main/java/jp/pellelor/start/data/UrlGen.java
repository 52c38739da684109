/*
 * Converts Url objects to and from JSON with a pull parser, using the two keys title and url.
 * Writing runs through layered overloads: stream versions wrap the stream in a writer with the
 * parser's default charset, the NullToBlank variants emit "{}" or "[]" for a null argument, the
 * NullToNull variants emit null, and encodeValue writes the two pairs inside braces its caller
 * supplies. Reading runs the other way: getList loops over array elements calling get, and get
 * passes every key to parseValue, skipping values whose key it does not recognise.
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

public class UrlGen {

	public static void encode(OutputStream out, Url target)
			throws IOException {
	
		// The writer is flushed by the callee but never closed here, so the underlying stream
		// remains usable by the caller.
		encodeNullToBlank(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), target);
	}
	
	public static void encode(Writer out, Url target)
			throws IOException {
		encodeNullToBlank(out, target);
	}

	public static void encodeList(OutputStream out, List<Url> targets)
		throws IOException {
		
		encodeListNullToBlank(new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET), targets);
	}
	
	public static void encodeList(Writer out, List<Url> targets)
		throws IOException {
		
		encodeListNullToBlank(out, targets);
	}

	/**
	 * Null becomes "[]", so a later getList returns an empty list rather than null.
	 */
	public static void encodeListNullToBlank(Writer out, List<Url> targets)
			throws IOException {
		
		if(targets==null) {
			out.write("[]");
			out.flush();
		} else {
			encodeListNullToNull(out, targets);
		}
	}

	/**
	 * Each element is written by encodeNullToNull, so null entries appear as null; two elements
	 * give "[", first, ",", second, "]", because the comma is written only while i + 1 < size.
	 */
	public static void encodeListNullToNull(Writer out, List<Url> targets)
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
	 * A null Url written as "{}" reads back through get as an empty Url, not null.
	 */
	public static void encodeNullToBlank(Writer out, Url target)
			throws IOException {
		
		if(target==null) {
			out.write("{}");
			out.flush();
		} else {
			encodeNullToNull(out, target);
		}
	}


	public static void encodeNullToNull(Writer out, Url target)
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
	 * Order is title then url, separated by one comma; no braces are written here.
	 */
	public static void encodeValue(Writer out, Url target)
			throws IOException {

		JsonUtil.putKey(out, "title");
		JsonUtil.put(out, target.getTitle());
		out.write(",");
		JsonUtil.putKey(out, "url");
		JsonUtil.put(out, target.getUrl());

	}

	public static Url get(InputStream in) throws IOException,JsonFormatException {
		return get(JsonPullParser.newParser(in), null);
	}

	public static Url get(InputStream in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(in), listener);
	}

	public static Url get(String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	public static Url get(String json, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), listener);
	}

	public static Url get(JsonPullParser jsonReader) throws IOException,JsonFormatException {
		return get(jsonReader, null);
	}

	/**
	 * Expects the parser positioned before the value; the first getEventType consumes the opening
	 * token. A JSON null returns null, an array or other non-object throws JsonFormatException,
	 * and a missing key leaves that field as new Url() set it.
	 */
	public static Url get(JsonPullParser jsonReader, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {

		Url target = new Url();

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
			while (true) {
				// One event per pass: END_HASH ends the loop, a KEY must have its value consumed
				// by parseValue or discardValue, anything else throws.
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

	public static List<Url> getList(InputStream in) throws IOException,JsonFormatException {
		return getList(JsonPullParser.newParser(in), null);
	}

	public static List<Url> getList(InputStream in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(in), listener);
	}

	public static List<Url> getList(String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	public static List<Url> getList(String json, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), listener);
	}

	public static List<Url> getList(JsonPullParser jsonReader) throws IOException,JsonFormatException {
		return getList(jsonReader, null);
	}

	public static List<Url> getList(JsonPullParser jsonReader,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		
		List<Url> targets = new ArrayList<Url>();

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

			// lookAhead only peeks, so get still sees each element's START_HASH or VALUE_NULL;
			// null elements become null entries.
			while (jsonReader.lookAhead() != State.END_ARRAY) {
				Url t = get(jsonReader, listener);
				targets.add(t);
			}

			// Consumes the END_ARRAY so the parser is left after the array.
			jsonReader.getEventType();
		}

		return targets;
	}

	/**
	 * For title or url, getEventType advances to the value before getValueString reads it, and
	 * true is returned; any other key returns false with the parser still before its value.
	 */
	public static boolean parseValue(JsonPullParser jsonReader, OnJsonObjectAddListener listener,
			String key, Url target) throws IOException, JsonFormatException {

			
		if("title".equals(key)) {
			jsonReader.getEventType();
			target.setTitle(jsonReader.getValueString());
		} else if("url".equals(key)) {
			jsonReader.getEventType();
			target.setUrl(jsonReader.getValueString());
		} else {
			return false;
		}

		return true;

	}

}
