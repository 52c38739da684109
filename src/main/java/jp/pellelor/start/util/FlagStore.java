/*
 * A process-wide, lazily made store over a private preference file. A flag counts as present only
 * when stored as true, and this code only ever adds flags.
 */
package jp.pellelor.start.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.pellelor.start.App;

/**
 * A persistent set of named flags, kept in a preference file of its own ("flags").
 */
public final class FlagStore {

    private static FlagStore instance;

    private final SharedPreferences prefs;

    private FlagStore() {
        prefs = App.getInstance().getSharedPreferences("flags", Context.MODE_PRIVATE);
    }

    public static FlagStore getInstance() {
        if (instance == null)
            instance = new FlagStore();
        return instance;
    }

    public boolean contains(String flag) {
        // A flag never put reads as false.
        return prefs.getBoolean(flag, false);
    }

    /** Sets the flag in an editor; it is stored once the caller commits it. */
    public SharedPreferences.Editor put(String flag) {
        // Nothing is saved until the caller calls commit or apply on the returned editor, so
        // several flags can share one write.
        return prefs.edit().putBoolean(flag, true);
    }
}
