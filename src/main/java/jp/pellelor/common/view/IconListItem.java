/*
 * Holds one list row's text, which toString returns for the adapter's text view, plus either an
 * icon resource id or a drawable; the constructor that is not used leaves its field at 0 or null.
 */
package jp.pellelor.common.view;

import android.graphics.drawable.Drawable;

public final class IconListItem{
    public String text;
    public int iconResId;
    public Drawable icon;

    public IconListItem(String text, int iconResId) {
        this.text = text;
        this.iconResId = iconResId;
    }
    public IconListItem(String text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    @Override
    public final String toString() {
        return text;
    }
}
