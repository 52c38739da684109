package net.valnelor.reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;

public final class StringListReader {

	// Reads a JSON array of strings; a JSON null yields null instead of a list.
	public static List<String> readStringList(JsonPullParser jsonReader) throws IOException, JsonFormatException {
		State currentToken = jsonReader.getEventType();
		if (currentToken == State.VALUE_NULL) {
			return null;
		}
		if (currentToken != State.START_ARRAY) {
			throw new IllegalStateException("not started brace!");
		}
		List<String> result = new ArrayList<String>();
		// Peeks so END_ARRAY stays unread until after the loop; "[]" gives an empty list, not
		// null.
		for (; jsonReader.lookAhead() != State.END_ARRAY; ) {
			currentToken = jsonReader.getEventType();
			// JSON null elements are kept as null entries, so the list can hold nulls.
			if (currentToken == State.VALUE_NULL) {
				result.add(null);
				continue;
			}
			if (currentToken == State.VALUE_STRING) {
				result.add(jsonReader.getValueString());
			} else {
				// Any other element token, such as a number, aborts the whole read.
				throw new IllegalStateException("unexpected state. expected=VALUE_STRING, but get="
						+ currentToken.toString());
			}
		}

		// consume the closing END_ARRAY token
		jsonReader.getEventType();
		return result;
	}
}
