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

public class UrlGen {

	public static void encode(OutputStream out, Url target)
			throws IOException {
	
		// The writer wraps the caller's stream and is never closed here, so the flush calls below
		// are what push the text into out.
		encodeNullToBlank(new OutputStreamWriter(out, b.a), target);
	}
	
	public static void encode(Writer out, Url target)
			throws IOException {
		encodeNullToBlank(out, target);
	}

	public static void encodeList(OutputStream out, List<Url> targets)
		throws IOException {
		
		encodeListNullToBlank(new OutputStreamWriter(out, b.a), targets);
	}
	
	public static void encodeList(Writer out, List<Url> targets)
		throws IOException {
		
		encodeListNullToBlank(out, targets);
	}

	/**
	 * A null list is written as "[]", so this entry point always emits a JSON array. Null elements
	 * still come out as "null".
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
	 * A null list becomes the literal null here. An empty list gives "[]".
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
				// A comma goes only between elements, so two urls give "{..},{..}" with one comma.
				if (i + 1 < size)
					out.write(",");
			}
	
			out.write("]");
			out.flush();
		}
	}

	public static void encodeNullToBlank(Writer out, Url target)
			throws IOException {
		
		if(target==null) {
			out.write("{}");
			out.flush();
		} else {
			encodeNullToNull(out, target);
		}
	}


	/**
	 * The null branch does not flush. In a list, the flush after "]" covers it.
	 */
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
	 * Writes only title and url, in that order. The braces come from the caller. The keys must
	 * match parseValue for a round trip.
	 */
	public static void encodeValue(Writer out, Url target)
			throws IOException {

		net.a.a.a.a.b.a(out, "title");
		net.a.a.a.a.b.b(out, target.getTitle());
		out.write(",");
		net.a.a.a.a.b.a(out, "url");
		net.a.a.a.a.b.b(out, target.getUrl());

	}

	public static Url get(InputStream in) throws IOException,a_2 {
		return get(b.a(in), null);
	}

	public static Url get(InputStream in, c source)
			throws IOException, a_2 {
		return get(b.a(in), source);
	}

	public static Url get(String json) throws IOException, a_2 {
		return get(b.a(json), null);
	}

	public static Url get(String json, c source)
			throws IOException, a_2 {
		return get(b.a(json), source);
	}

	public static Url get(b jsonReader) throws IOException,a_2 {
		return get(jsonReader, null);
	}

	public static Url get(b jsonReader, c source)
			throws IOException, a_2 {

		Url target = new Url();

		d token = jsonReader.b();

		// A JSON null yields a null Url instead of an empty one.
		if (token == d.VALUE_NULL) {
			target = null;
		} else if (token != d.START_HASH) {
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
					// reader, so that key's value is still pending.
					if(!parseValue(jsonReader, source, key, target)) {
						jsonReader.c();
					}
				} else {
					throw new a_2("expect KEY. we got unexpected value. "
							+ token);
				}

			}
		}

		return target;
	}

	public static List<Url> getList(InputStream in) throws IOException,a_2 {
		return getList(b.a(in), null);
	}

	public static List<Url> getList(InputStream in, c source)
			throws IOException, a_2 {
		return getList(b.a(in), source);
	}

	public static List<Url> getList(String json) throws IOException, a_2 {
		return getList(b.a(json), null);
	}

	public static List<Url> getList(String json, c source)
			throws IOException, a_2 {
		return getList(b.a(json), source);
	}

	public static List<Url> getList(b jsonReader) throws IOException,a_2 {
		return getList(jsonReader, null);
	}

	public static List<Url> getList(b jsonReader,
			c source) throws IOException, a_2 {
		
		List<Url> targets = new ArrayList<Url>();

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
				// A JSON null element comes back from get as null and is added as is.
				Url t = get(jsonReader, source);
				targets.add(t);
			}

			jsonReader.b();
		}

		return targets;
	}

	/**
	 * Returns true only for "title" and "url". Any new field needs matching changes in
	 * encodeValue.
	 */
	public static boolean parseValue(b jsonReader, c source,
			String key, Url target) throws IOException, a_2 {

			
		if("title".equals(key)) {
			jsonReader.b();
			target.setTitle(jsonReader.d());
		} else if("url".equals(key)) {
			jsonReader.b();
			target.setUrl(jsonReader.d());
		} else {
			return false;
		}

		return true;

	}

}
