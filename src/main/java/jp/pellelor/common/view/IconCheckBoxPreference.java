/*
 * Adds a left and a right icon to a checkbox preference row and lets its dependency logic be
 * reversed. The constructor reads the icons and the invert flag from styled attributes and swaps
 * in the icon_preference layout. onBindView shows or hides each icon on every bind, and
 * onDependencyChanged flips the disable signal when the flag is set.
 */
package jp.pellelor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import jp.pellelor.start.R;
import jp.pellelor.start.Styleables;

public class IconCheckBoxPreference extends CheckBoxPreference {
    
    private Drawable leftIcon = null;
    private Drawable rightIcon = null;
    private boolean invertDependency = false;
    
    public IconCheckBoxPreference(Context context) {
        this(context, null);
    }
    
    public IconCheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }
    
    public IconCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Indexes 0, 1 and 2 of Styleables.IconPreference give the left icon, the right icon and
        // the invert flag; an unset icon stays null.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.IconPreference, defStyle, 0);
        try {
            leftIcon = a.getDrawable(0);
            rightIcon = a.getDrawable(1);
            invertDependency = a.getBoolean(2, false);
        } finally {
            a.recycle();
        }
        
        // The layout must contain iconLeft and iconRight views, since onBindView uses them without
        // a null check.
        setLayoutResource(R.layout.icon_preference);
    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        ImageView iv = (ImageView)view.findViewById(R.id.iconLeft);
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
        // With the invert flag set, this row is enabled while the preference it depends on would
        // disable it, and disabled otherwise.
        super.onDependencyChanged(dependency, invertDependency ? !disableDependent : disableDependent);
    }
}
