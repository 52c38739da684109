/*
 * A mutable record with public fields and no behaviour, one per add-on row.
 */
package jp.pellelor.start.util;

import android.graphics.drawable.Drawable;

/**
 * One add-on row: filled by AddonLoadTask, shown by AddonFragment.
 */
public final class AddonInfo {
    /**
     * When false, version is null.
     */
    public boolean installed;
    public String packageName;
    /** "v" + versionName when installed, else null. */
    public String version;
    public String label;
    public String description;
    public Drawable icon;
    /** Class name of the add-on's settings activity, or null when it has none. */
    public String configActivity;
}
