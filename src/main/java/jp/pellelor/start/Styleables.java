/*
 * Gathers the attribute arrays of the custom preferences in one class. Each field's doc gives the
 * index of every attribute for reading the TypedArray from obtainStyledAttributes. Each field
 * holds R.styleable's own array, not a copy.
 */
package jp.pellelor.start;

/**
 * The attribute arrays of the custom preferences, declared in res/values/attrs.xml. aapt sorts
 * each array by attribute id; the declarations keep that order equal to the indexes the readers
 * use.
 */
public final class Styleables {

    /** 0 left icon, 1 right icon, 2 invertDependency, 3 icon list (array). */
    public static final int[] IconPreference = R.styleable.IconPreference;

    /** 0 max, 1 min, 2 units left, 3 units right. */
    public static final int[] SeekBarPreference = R.styleable.SeekBarPreference;

    /** 0 image. */
    public static final int[] ImagePreference = R.styleable.ImagePreference;

    /** 0 entries, 1 entryValues. */
    public static final int[] SeekBarListPreference = R.styleable.SeekBarListPreference;

    private Styleables() {
    }
}
