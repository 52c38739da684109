package net.valnelor.reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.valnelor.lib.core.JsonException;
import net.valnelor.lib.core.JsonReader;
import net.valnelor.lib.core.JsonToken;

public final class StringListReader {

	// Reads a JSON array of strings; a JSON null yields null instead of a list.
	public static List<String> readStringList(JsonReader jsonReader) throws IOException, JsonException {
		JsonToken currentToken = jsonReader.nextToken();
		if (currentToken == JsonToken.VALUE_NULL) {
			return null;
		}
		if (currentToken != JsonToken.START_ARRAY) {
			throw new IllegalStateException("not started brace!");
		}
		List<String> result = new ArrayList<String>();
		// Peeks so END_ARRAY stays unread until after the loop; "[]" gives an empty list, not
		// null.
		for (; jsonReader.peekToken() != JsonToken.END_ARRAY; ) {
			currentToken = jsonReader.nextToken();
			// JSON null elements are kept as null entries, so the list can hold nulls.
			if (currentToken == JsonToken.VALUE_NULL) {
				result.add(null);
				continue;
			}
			if (currentToken == JsonToken.VALUE_STRING) {
				result.add(jsonReader.getString());
			} else {
				// Any other element token, such as a number, aborts the whole read.
				throw new IllegalStateException("unexpected state. expected=VALUE_STRING, but get="
						+ currentToken.toString());
			}
		}

		// consume the closing END_ARRAY token
		jsonReader.nextToken();
		return result;
	}
}
