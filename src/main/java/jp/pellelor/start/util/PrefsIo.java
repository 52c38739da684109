/*
 * Converts between the app's SharedPreferences and their XML map form, in both directions.
 * loadPreset and readPrefs both hand a parser to readMap, which turns each typed element into a
 * put on an editor. loadPreset merges into the current values, while readPrefs clears them first.
 * writePrefs walks getAll and writes the same element names readMap accepts, so readPrefs can read
 * its output back. Nothing is stored until an editor's commit, so a parse failure leaves the
 * preferences unchanged.
 */
package jp.pellelor.start.util;

import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.pellelor.start.App;

/**
 * Reads and writes the default preferences in the XML form of a SharedPreferences file:
 * {@code <map><string name="k">v</string><boolean name="k" value="true" /><int .../><long .../>
 * <float .../><set name="k"><string>v</string></set></map>}. Presets are such maps in
 * res/xml/preset_NAME.xml.
 */
public final class PrefsIo {

    private PrefsIo() {
    }

    /**
     * Puts the values of preset name over the current preferences (keys it lacks stay) and
     * reloads AppSettings. An unknown name throws FileNotFoundException.
     */
    public static void loadPreset(String name) throws IOException, XmlPullParserException {
        // getIdentifier returns 0 when no resource matches; for example, name "x" looks for
        // res/xml/preset_x.xml.
        int id = App.getRes().getIdentifier("preset_" + name, "xml", App.getInstance().getPackageName());
        if (id == 0) throw new FileNotFoundException("preset_" + name);
        XmlResourceParser parser = App.getRes().getXml(id);
        try {
            // The editor is not cleared, so a key absent from the preset keeps its current value.
            SharedPreferences.Editor editor = App.getPreferences().edit();
            readMap(parser, editor);
            editor.commit();
        } finally {
            parser.close();
        }
        // Runs only after commit, so AppSettings reads the preset's values; it is not reached when
        // parsing throws.
        AppSettings.load();
    }

    /** Replaces all preferences with those in the stream, then closes it. */
    public static void readPrefs(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            // At commit, clear in the same editor is applied before the puts, so the result is
            // exactly the stream's entries.
            SharedPreferences.Editor editor = App.getPreferences().edit().clear();
            readMap(parser, editor);
            editor.commit();
        } finally {
            in.close();
        }
    }

    /** Writes all preferences to the stream, then closes it. */
    public static void writePrefs(OutputStream out) throws IOException {
        try {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "utf-8");
            xml.startDocument("utf-8", true);
            xml.startTag(null, "map");
            for (Map.Entry<String, ?> e : App.getPreferences().getAll().entrySet()) {
                Object v = e.getValue();
                if (v instanceof String) {
                    xml.startTag(null, "string").attribute(null, "name", e.getKey());
                    xml.text((String) v).endTag(null, "string");
                } else if (v instanceof Set) {
                    xml.startTag(null, "set").attribute(null, "name", e.getKey());
                    for (Object s : (Set<?>) v) {
                        // Set members are cast to String, since SharedPreferences holds only
                        // string sets.
                        xml.startTag(null, "string").text((String) s).endTag(null, "string");
                    }
                    xml.endTag(null, "set");
                } else if (v != null) {
                    // Any value that is not Boolean, Integer or Long is written as float;
                    // String.valueOf(1.5f) gives "1.5", which Float.parseFloat reads back.
                    String tag = v instanceof Boolean ? "boolean" : v instanceof Integer ? "int"
                            : v instanceof Long ? "long" : "float";
                    xml.startTag(null, tag).attribute(null, "name", e.getKey())
                            .attribute(null, "value", String.valueOf(v)).endTag(null, tag);
                }
            }
            xml.endTag(null, "map");
            xml.endDocument();
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Puts every entry of the map the parser stands before into the editor. Unknown tags are
     * skipped; a bad number throws NumberFormatException.
     */
    private static void readMap(XmlPullParser p, SharedPreferences.Editor editor)
            throws IOException, XmlPullParserException {
        int type;
        // Skips the XML declaration, comments and whitespace up to the first start tag, which must
        // be map.
        while ((type = p.next()) != XmlPullParser.START_TAG) {
            if (type == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("no <map>");
        }
        if (!"map".equals(p.getName())) throw new XmlPullParserException("not a <map>: " + p.getName());
        // Reads until the end of the document rather than until </map>; end tags and text between
        // entries are passed over.
        while ((type = p.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) continue;
            String tag = p.getName();
            String key = p.getAttributeValue(null, "name");
            // value is null for string and set elements; a boolean element without it stores
            // false.
            String value = p.getAttributeValue(null, "value");
            if ("string".equals(tag)) {
                // nextText returns the element's text and leaves the parser on its end tag, so the
                // outer loop resumes after it.
                editor.putString(key, p.nextText());
            } else if ("boolean".equals(tag)) {
                editor.putBoolean(key, Boolean.parseBoolean(value));
            } else if ("int".equals(tag)) {
                editor.putInt(key, Integer.parseInt(value));
            } else if ("long".equals(tag)) {
                editor.putLong(key, Long.parseLong(value));
            } else if ("float".equals(tag)) {
                editor.putFloat(key, Float.parseFloat(value));
            } else if ("set".equals(tag)) {
                Set<String> set = new HashSet<String>();
                // Each nextText consumes its own </string>, so the first END_TAG seen here is
                // </set>; an empty <set name="k"/> stores an empty set.
                while ((type = p.next()) != XmlPullParser.END_TAG) {
                    if (type == XmlPullParser.START_TAG) set.add(p.nextText());
                }
                editor.putStringSet(key, set);
            }
        }
    }
}
