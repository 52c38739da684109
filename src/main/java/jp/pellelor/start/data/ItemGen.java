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
public class ItemGen {

	public static void encode(OutputStream os, Item item) throws IOException {
		Writer w = new OutputStreamWriter(os, b.a);
		encodeNullToBlank(w, item);
	}

	public static void encode(Writer w, Item item) throws IOException {
		encodeNullToBlank(w, item);
	}

	public static void encodeList(OutputStream os, List itemList) throws IOException {
		Writer w = new OutputStreamWriter(os, b.a);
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
	 * childs is written with encodeListNullToNull, so null and empty stay distinct (null versus
	 * []), and nested Items are written recursively. option goes through OptionGen and is written
	 * as null when absent.
	 */
	public static void encodeValue(Writer w, Item item) throws IOException {
		net.a.a.a.a.b.a(w, "type");
		net.a.a.a.a.b.b(w, item.getType());
		w.write(",");
		net.a.a.a.a.b.a(w, "data");
		net.a.a.a.a.b.b(w, item.getData());
		w.write(",");
		net.a.a.a.a.b.a(w, "childs");
		encodeListNullToNull(w, item.getChilds());
		w.write(",");
		net.a.a.a.a.b.a(w, "option");
		OptionGen.encodeNullToNull(w, item.getOption());
	}

	/**
	 * Creates the instance.
	 */
	public static Item get(InputStream is) {
		return get(b.a(is), null);
	}
	/**
	 * Creates the instance. 
	 */
	public static Item get(InputStream is, c stringListSource) {
		return get(b.a(is), stringListSource);
	}
	/**
	 * Creates the instance.  
	 */
	public static Item get(String jsonString) {
		return get(b.a(jsonString), null);
	}
	/**
	 * Creates the instance.  
	 */
	public static Item get(String jsonString, c stringListSource) {
		return get(b.a(jsonString), stringListSource);
	}
	/**
	 * Creates the instance.  
	 */
	public static Item get(b reader) {
		return get(reader, null);
	}
	/**
	 * Creates the instance. 
	 */
	public static Item get(b reader, c stringListSource) {
		// Any failure, checked or unchecked, is rethrown as the same object without being
		// declared. A catch for IOException around these calls will not compile, so catch
		// Exception instead.
		try {
			Item item = new Item();

			final d JSON_TOKEN = reader.b();
			// A JSON null yields null, not an empty Item.
			if (JSON_TOKEN == d.VALUE_NULL) return null;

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
					final String key = reader.d();
					// Unknown keys are not an error: parseValue returns false and reader.c() is
					// called instead. A repeated key overwrites the earlier value.
					if (parseValue(reader, stringListSource, key, item) == false) {
						reader.c();
					}
				}
			} while(true);

			return item;
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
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
		List itemList = new ArrayList();
		final d JSON_TOKEN = reader.b();
		if (JSON_TOKEN == d.VALUE_NULL) {
			itemList = null;
		} else if (JSON_TOKEN == d.START_ARRAY) {
			do {
				final d im = reader.a();
				if (im == d.END_ARRAY) {
					break;
				} else {
					itemList.add(get(reader, stringListSource));
				}
			} while (true);
			reader.b();
		} else if (JSON_TOKEN == d.START_HASH) {
			throw new a_2("not started '('!, Do you want the json hash?");
		} else {
			throw new a_2("not started '('!");
		}
		return itemList;		
	}

	public static boolean parseValue(b reader, c stringListSource, String key, Item item) throws IOException, a_2 {
		if ("type".equals(key)) {
			reader.b();
			item.setType(reader.d());
			return true;
		} else if ("data".equals(key)) {
			reader.b();
			item.setData(reader.d());
			return true;
		} else if ("childs".equals(key)) {
			item.setChilds(getList(reader, stringListSource));
			return true;
		} else if ("option".equals(key)) {
			item.setOption(OptionGen.get(reader, stringListSource));
			return true;
		} else {
			return false;
		}
	}

	// Rethrows the original exception unwrapped, without declaring checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
