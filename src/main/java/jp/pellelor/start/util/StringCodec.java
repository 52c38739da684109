/*
 * Two stateless static conversions: encode turns any string into ASCII Base64, and decode restores
 * the exact text.
 */
package jp.pellelor.start.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Reversible encoding of a stored text: its UTF-8 bytes as Base64. Example: "{}" gives "e30=".
 */
public final class StringCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private StringCodec() {
    }

    public static String encode(String text) {
        // NO_WRAP keeps the output on a single line with no line breaks; decode uses the same
        // flag.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /** Malformed input throws IllegalArgumentException. */
    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF_8);
    }
}
