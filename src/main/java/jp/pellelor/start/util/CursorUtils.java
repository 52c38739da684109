/*
 * Two static close helpers that do nothing when given null.
 */
package jp.pellelor.start.util;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;

/**
 * Null-safe closing of streams and cursors.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /** Closes c unless it is null; an IOException from close is ignored. */
    public static void closeQuietly(Closeable c) {
        // Only IOException is swallowed; runtime exceptions from close still propagate.
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    public static void close(Cursor cursor) {
        // Closed directly; any exception from close reaches the caller.
        if (cursor != null) cursor.close();
    }
}
