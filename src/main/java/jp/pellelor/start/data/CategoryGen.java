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

/**
 * JSON encode/parse class
 */
public class CategoryGen {

	/**
	 * The writer is flushed but never closed, so the stream stays open and stays with the caller.
	 */
	public static void encode(OutputStream os, Category category) throws IOException {
		Writer w = new OutputStreamWriter(os, b.a);
		encodeNullToBlank(w, category);
	}

	public static void encode(Writer w, Category category) throws IOException {
		encodeNullToBlank(w, category);
	}

	public static void encodeList(OutputStream os, List categoryList) throws IOException {
		Writer w = new OutputStreamWriter(os, b.a);
		encodeListNullToBlank(w, categoryList);
	}

	public static void encodeList(Writer w, List categoryList) throws IOException {
		encodeListNullToBlank(w, categoryList);
	}

	/**
	 * A null list is written as [], not null. Use encodeListNullToNull to keep that distinction.
	 */
	public static void encodeListNullToBlank(Writer w, List categoryList) throws IOException {
		if (categoryList == null) {
			w.write("[]");
			w.flush();
		} else {
			encodeListNullToNull(w, categoryList);
		}
	}

	/**
	 * Commas go only between elements: two entries give [{...},{...}] and an empty list gives [].
	 * Null entries are written as null.
	 */
	public static void encodeListNullToNull(Writer w, List categoryList) throws IOException {
		if (categoryList == null) {
			w.write("null");
			w.flush();
		} else {
			w.write("[");
			int len = categoryList.size();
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

	/**
	 * A null category is written as {}, so it reads back as an instance with no fields set rather
	 * than as null.
	 */
	public static void encodeNullToBlank(Writer w, Category category) throws IOException {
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
	 * Keys are written as title, path, category. parseValue must accept the same names for values
	 * to read back.
	 */
	public static void encodeValue(Writer w, Category category) throws IOException {
		net.a.a.a.a.b.a(w, "title");
		net.a.a.a.a.b.b(w, category.getTitle());
		w.write(",");
		net.a.a.a.a.b.a(w, "path");
		net.a.a.a.a.b.b(w, category.getPath());
		w.write(",");
		net.a.a.a.a.b.a(w, "category");
		net.a.a.a.a.b.b(w, category.getCategory());
	}

	/**
	 * Creates the instance.
	 */
	public static Category get(InputStream is) throws IOException, a_2 {
		return get(b.a(is), null);
	}
	/**
	 * Creates the instance. 
	 */
	public static Category get(InputStream is, c stringListSource) throws IOException, a_2 {
		return get(b.a(is), stringListSource);
	}
	/**
	 * Creates the instance.  
	 */
	public static Category get(String jsonString) throws IOException, a_2 {
		return get(b.a(jsonString), null);
	}
	/**
	 * Creates the instance.  
	 */
	public static Category get(String jsonString, c stringListSource) throws IOException, a_2 {
		return get(b.a(jsonString), stringListSource);
	}
	/**
	 * Creates the instance.  
	 */
	public static Category get(b reader) throws IOException, a_2 {
		return get(reader, null);
	}
	/**
	 * Creates the instance. 
	 */
	public static Category get(b reader, c stringListSource) throws IOException, a_2 {
		Category category = new Category();

		final d JSON_TOKEN = reader.b();
		// A JSON null yields null, not an empty Category.
		if (JSON_TOKEN == d.VALUE_NULL) return null;

		// Anything other than an object throws. An array gets its own message pointing toward
		// getList.
		if (JSON_TOKEN != d.START_HASH) {
			if (JSON_TOKEN == d.START_ARRAY) {
				throw new a_2("not started '{'! Do you want the json array?");
			} else {
				throw new a_2("not started '{'!");
			}
		}
		do {
			final d jo = reader.b();
			if (jo == d.END_HASH) {
				break;
			} else if (jo != d.KEY) {
				throw new a_2("expect KEY. we got unexpected value. " + jo);
			} else {
				// Unknown keys are not an error: parseValue returns false and reader.c() is called
				// instead. A repeated key overwrites the earlier value.
				final String key = reader.d();
				if (parseValue(reader, stringListSource, key, category) == false) {
					reader.c();
				}
			}
		} while(true);

		return category;
	}
	
	/**
	 * Creates the instance list. 
	 */
	public static List getList(InputStream is) throws IOException, a_2 {
		return getList(b.a(is), null);
	}
	/**
	 * Creates the instance list. 
	 */
	public static List getList(InputStream is, c stringListSource) throws IOException, a_2 {
		return getList(b.a(is), stringListSource);
	}
	/**
	 * Creates the instance list.
	 */
	public static List getList(String jsonString) throws IOException, a_2 {
		return getList(b.a(jsonString), null);
	}
	/**
	 * Creates the instance list.
	 */
	public static List getList(String jsonString, c stringListSource) throws IOException, a_2 {
		return getList(b.a(jsonString), stringListSource);
	}
	/**
	 * Creates the instance list.
	 */
	public static List getList(b reader) throws IOException, a_2 {
		return getList(reader, null);
	}
	/**
	 * Creates the instance list. 
	 */
	public static List getList(b reader, c stringListSource) throws IOException, a_2 {
		// A JSON null gives null, not an empty list. Null elements inside the array come back as
		// null entries.
		List categoryList = new ArrayList();
		final d JSON_TOKEN = reader.b();
		if (JSON_TOKEN == d.VALUE_NULL) {
			categoryList = null;
		} else if (JSON_TOKEN == d.START_ARRAY) {
			do {
				final d im = reader.a();
				if (im == d.END_ARRAY) {
					break;
				} else {
					categoryList.add(get(reader, stringListSource));
				}
			} while (true);
			reader.b();
		} else if (JSON_TOKEN == d.START_HASH) {
			throw new a_2("not started '('!, Do you want the json hash?");
		} else {
			throw new a_2("not started '('!");
		}
		return categoryList;		
	}

	/**
	 * Returns false for any key it does not know, so the caller decides what to do with the value.
	 */
	public static boolean parseValue(b reader, c stringListSource, String key, Category category) throws IOException, a_2 {
		if ("title".equals(key)) {
			reader.b();
			category.setTitle(reader.d());
			return true;
		} else if ("path".equals(key)) {
			reader.b();
			category.setPath(reader.d());
			return true;
		} else if ("category".equals(key)) {
			reader.b();
			category.setCategory(reader.d());
			return true;
		} else {
			return false;
		}
	}
}
