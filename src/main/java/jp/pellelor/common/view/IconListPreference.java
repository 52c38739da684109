/*
 * A list preference whose dialog shows an icon beside each entry and closes as soon as a row is
 * tapped, with optional left and right icons on its own row. Icons come either from an array
 * resource of drawable ids read in the constructor or from drawables set in code, and the
 * drawables win. onPrepareDialogBuilder finds the current index and installs an IconArrayAdapter
 * with an IconListClickListener. The listener writes selectedIndex and reports a positive click,
 * and onDialogClosed then maps that index to an entry value and stores it.
 */
package jp.pellelor.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import jp.pellelor.start.R;
import jp.pellelor.start.Styleables;

public class IconListPreference extends ListPreference {
    
    /**
     * Package-visible so IconListClickListener can write the tapped row; it is -1 when the current
     * value matches no entry.
     */
    int selectedIndex;
    private Drawable leftIcon = null;
    private Drawable rightIcon = null;
    private boolean invertDependency = false;
    private int[] iconResIds = null;
    private Drawable[] iconDrawables = null;
    
    public IconListPreference(Context context) {
        this(context, null);
    }
    
    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Passes 0 as the default style, unlike the other icon preferences; index 3 holds an
        // optional array resource of icon drawables.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.IconPreference, 0, 0);
        try {
            leftIcon = a.getDrawable(0);
            rightIcon = a.getDrawable(1);
            invertDependency = a.getBoolean(2, false);
            int iconListId = a.getResourceId(3, 0);
            iconResIds = this.loadIconIds(iconListId);
        } finally {
            a.recycle();
        }
        setLayoutResource(R.layout.icon_preference);
    }    
    
    private int[] loadIconIds(int iconListId) {
        int[] iconResIds = null;
        // Without an array attribute the ids stay null, and the adapter then shows no icons unless
        // drawables are set.
        if (iconListId > 0) {
            Resources resources = getContext().getResources();
            TypedArray a = resources.obtainTypedArray(iconListId);
            try {
                int size = a.length();
                iconResIds = new int[size];
                for (int i = 0; i < size; i++) {
                    // An array element that is not a resource reference yields 0, which the
                    // adapter treats as no icon.
                    iconResIds[i] = a.getResourceId(i, 0);
                }
            } finally {
                a.recycle();
            }
        }
        return iconResIds;
    }
    
    public final void setRightIcon(Drawable icon) {
        // Compares references, so the row rebinds only when a different drawable object is passed.
        if (rightIcon != icon) {
            rightIcon = icon;
            notifyChanged();
        }
    }
    
    public final void setIconDrawables(Drawable[] drawables) {
        // Takes effect the next time the dialog is built, and overrides the resource ids.
        this.iconDrawables = drawables;
    }
    
    @Override
    public CharSequence getSummary() {
        final CharSequence entry = getEntry();
        // The current entry fills the summary's format. If the value matches no entry, getEntry is
        // null and %s prints "null". Without a summary there is nothing to format.
        final CharSequence summary = super.getSummary();
        return summary == null ? null : String.format(summary.toString(), entry);
    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        ImageView iv = (ImageView)view.findViewById(R.id.iconLeft);
        // These null checks let a layout without icon views be used.
        if (iv != null) {
            if (leftIcon == null) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
                iv.setImageDrawable(leftIcon);
            }
        }
        
        iv = (ImageView)view.findViewById(R.id.iconRight);
        if (iv != null) {
            if (rightIcon == null) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
                iv.setImageDrawable(rightIcon);
            }
        }
    }
    
    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, (invertDependency ? !disableDependent : disableDependent));
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        final CharSequence[] entryValues = getEntryValues();
        // A negative index means no row was chosen, so nothing is stored; the change listener can
        // still veto the value.
        if (positiveResult && selectedIndex >= 0 && entryValues != null) {
            String value = entryValues[selectedIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        final CharSequence[] entries = getEntries();
        final CharSequence[] entryValues = getEntryValues();
        if (entries == null || entryValues == null) {
            throw new IllegalStateException(
            "ListPreference requires an entries array and an entryValues array.");
        }
        selectedIndex = findIndexOfValue(getValue());
        
        IconArrayAdapter adapter = iconDrawables != null ? new IconArrayAdapter(getContext(), getEntries(), iconDrawables) : new IconArrayAdapter(getContext(), getEntries(), iconResIds);
        builder.setSingleChoiceItems(adapter, selectedIndex, new IconListClickListener(this));
        // Drops the positive button, since tapping a row already confirms.
        builder.setPositiveButton(null, null);
    }
    
    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Rebinds after every value change so the formatted summary follows the new entry.
        notifyChanged();
    }
}
