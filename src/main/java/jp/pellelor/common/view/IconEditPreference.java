/*
 * An edit-text preference row with optional left and right icons, a summary used as a format
 * string filled with the current text, and dependency logic that can be reversed. The constructor
 * reads the icon and flag attributes and sets the icon_preference layout. onBindView shows or
 * hides the icons, and closing the dialog rebinds the row so the summary picks up the new text.
 */
package jp.pellelor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import jp.pellelor.start.R;
import jp.pellelor.start.Styleables;

public class IconEditPreference extends EditTextPreference {
    
    private Drawable leftIcon = null;
    private Drawable rightIcon = null;
    private boolean invertDependency = false;
    
    public IconEditPreference(Context context) {
        this(context, null);
    }

    public IconEditPreference(Context context, AttributeSet attrs) {
        // Uses the platform edit-text preference style as the default style for attribute lookup.
        this(context, attrs, android.R.attr.editTextPreferenceStyle);
    }
        
    public IconEditPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Reads the same three attribute indexes as the other icon preferences: left icon, right
        // icon, invert flag.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.IconPreference, defStyle, 0);
        try {
            leftIcon = a.getDrawable(0);
            rightIcon = a.getDrawable(1);
            invertDependency = a.getBoolean(2, false);
        } finally {
            a.recycle();
        }
        setLayoutResource(R.layout.icon_preference);
    }
    
    @Override
    public CharSequence getSummary() {
        // The summary is used as a format string, and a missing one stays null. Summary "Name: %s"
        // with text "Bob" shows "Name: Bob"; a literal percent sign must be written %%.
        final CharSequence summary = super.getSummary();
        return summary == null ? null : String.format(summary.toString(), getText());
    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        ImageView iv = (ImageView)view.findViewById(R.id.iconLeft);
        // Hidden with GONE rather than INVISIBLE, so an absent icon takes no space in the row.
        if (leftIcon == null) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(leftIcon);
        }
        
        iv = (ImageView)view.findViewById(R.id.iconRight);
        if (rightIcon == null) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(rightIcon);
        }
    }
    
    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        // The invert flag swaps enabled and disabled relative to the dependency's normal signal.
        super.onDependencyChanged(dependency, (invertDependency ? !disableDependent : disableDependent));
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Rebinds, so the row's summary is formatted again with the value just entered.
        this.notifyChanged();
    }
}
