package jp.pellelor.start.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.valnelor.reader.c;
import net.a.a.a.a_2;
import net.a.a.a.b;
import net.a.a.a.d;

public class ShortcutGen {

	public static void encode(OutputStream out, Shortcut target)
			throws IOException {
		
		// The writer wraps the caller's stream and is never closed here, so the flush calls
		// further down are what push the buffered text into out.
		encodeNullToBlank(new OutputStreamWriter(out, b.a), target);
	}
	
	public static void encode(Writer out, Shortcut target)
			throws IOException {
		encodeNullToBlank(out, target);
	}

	public static void encodeList(OutputStream out, List<Shortcut> targets)
		throws IOException {
		
		encodeListNullToBlank(new OutputStreamWriter(out, b.a), targets);
	}
	
	public static void encodeList(Writer out, List<Shortcut> targets)
		throws IOException {
		
		encodeListNullToBlank(out, targets);
	}

	/**
	 * A null list is written as "[]", so this entry point always emits a JSON array. Null elements
	 * inside a list still come out as "null".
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
	 * Unlike encodeListNullToBlank, a null list is written as the literal null. An empty list
	 * gives "[]".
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
				// A comma goes only between elements, so three shortcuts give "{..},{..},{..}"
				// with two commas and no trailing one.
				if (i + 1 < size)
					out.write(",");
			}
	
			out.write("]");
			out.flush();
		}
	}

	public static void encodeNullToBlank(Writer out, Shortcut target)
			throws IOException {
		
		if(target==null) {
			out.write("{}");
			out.flush();
		} else {
			encodeNullToNull(out, target);
		}
	}


	/**
	 * The null branch does not flush. Inside a list, the closing flush in encodeListNullToNull
	 * covers it.
	 */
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
	 * Writes only the fields, in the fixed order title, type, package_name, icon, uri. The braces
	 * come from the caller. These key strings must match the ones in parseValue, or a round trip
	 * drops the field.
	 */
	public static void encodeValue(Writer out, Shortcut target)
			throws IOException {

		net.a.a.a.a.b.a(out, "title");
		net.a.a.a.a.b.b(out, target.getTitle());
		out.write(",");
		net.a.a.a.a.b.a(out, "type");
		net.a.a.a.a.b.b(out, target.getType());
		out.write(",");
		net.a.a.a.a.b.a(out, "package_name");
		net.a.a.a.a.b.b(out, target.getPackageName());
		out.write(",");
		net.a.a.a.a.b.a(out, "icon");
		net.a.a.a.a.b.b(out, target.getIcon());
		out.write(",");
		net.a.a.a.a.b.a(out, "uri");
		net.a.a.a.a.b.b(out, target.getUri());

	}

	public static Shortcut get(InputStream in) throws IOException,a_2 {
		return get(b.a(in), null);
	}

	public static Shortcut get(InputStream in, c source)
			throws IOException, a_2 {
		return get(b.a(in), source);
	}

	public static Shortcut get(String json) throws IOException, a_2 {
		return get(b.a(json), null);
	}

	public static Shortcut get(String json, c source)
			throws IOException, a_2 {
		return get(b.a(json), source);
	}

	public static Shortcut get(b jsonReader) throws IOException,a_2 {
		return get(jsonReader, null);
	}

	public static Shortcut get(b jsonReader, c source)
			throws IOException, a_2 {

		Shortcut target = new Shortcut();

		d token = jsonReader.b();

		// A JSON null yields a null Shortcut instead of an empty one.
		if (token == d.VALUE_NULL) {
			target = null;
		} else if (token != d.START_HASH) {
			// An array gets its own message to point callers at getList.
			if(token == d.START_ARRAY) {
				throw new a_2("not started '{'! Do you want the json array?");
			} else {
				throw new a_2("not started '{'!");
			}
		} else {
			while (true) {
				token = jsonReader.b();

				if (token == d.END_HASH) {
					break;
				} else if (token == d.KEY) {
					String key = jsonReader.d();
					// For a key it does not know, parseValue returns false before touching the
					// reader, so that key's value is still pending here.
					if(!parseValue(jsonReader, source, key, target)) {
						jsonReader.c();
					}
				} else {
					// Inside an object, anything other than a key or the closing brace aborts the
					// parse.
					throw new a_2("expect KEY. we got unexpected value. "
							+ token);
				}

			}
		}

		return target;
	}

	public static List<Shortcut> getList(InputStream in) throws IOException,a_2 {
		return getList(b.a(in), null);
	}

	public static List<Shortcut> getList(InputStream in, c source)
			throws IOException, a_2 {
		return getList(b.a(in), source);
	}

	public static List<Shortcut> getList(String json) throws IOException, a_2 {
		return getList(b.a(json), null);
	}

	public static List<Shortcut> getList(String json, c source)
			throws IOException, a_2 {
		return getList(b.a(json), source);
	}

	public static List<Shortcut> getList(b jsonReader) throws IOException,a_2 {
		return getList(jsonReader, null);
	}

	public static List<Shortcut> getList(b jsonReader,
			c source) throws IOException, a_2 {
		
		List<Shortcut> targets = new ArrayList<Shortcut>();

		d token = jsonReader.b();

		// A JSON null gives a null list, while "[]" gives an empty list.
		if (token == d.VALUE_NULL) {
			targets = null;
		} else if (token != d.START_ARRAY) {
			if(token == d.START_HASH) {
				throw new a_2("not started '('!"
					+ ", Do you want the json hash?");
			} else {
				throw new a_2("not started '('!");
			}
		} else {

			while (jsonReader.a() != d.END_ARRAY) {
				// get accepts a JSON null element and returns null, so the list can hold null
				// entries.
				Shortcut t = get(jsonReader, source);
				targets.add(t);
			}

			jsonReader.b();
		}

		return targets;
	}

	/**
	 * Returns true only for the five keys encodeValue writes. Adding a field means adding it to
	 * both methods.
	 */
	public static boolean parseValue(b jsonReader, c source,
			String key, Shortcut target) throws IOException, a_2 {

			
		if("title".equals(key)) {
			jsonReader.b();
			target.setTitle(jsonReader.d());
		} else if("type".equals(key)) {
			jsonReader.b();
			target.setType(jsonReader.d());
		} else if("package_name".equals(key)) {
			jsonReader.b();
			target.setPackageName(jsonReader.d());
		} else if("icon".equals(key)) {
			jsonReader.b();
			target.setIcon(jsonReader.d());
		} else if("uri".equals(key)) {
			jsonReader.b();
			target.setUri(jsonReader.d());
		} else {
			return false;
		}

		return true;

	}

}
