/*
 * A plain preference row with optional left and right icons and dependency logic that can be
 * reversed. The icons and the invert flag come from styled attributes in the constructor. Each
 * bind stores the row's two icon views in package-visible fields, then shows or hides them.
 */
package jp.pellelor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import jp.pellelor.start.R;
import jp.pellelor.start.Styleables;

public class IconPreference extends Preference {
    
    private Drawable leftIcon = null;
    private Drawable rightIcon = null;
    private boolean invertDependency = false;
    /**
     * Point to the views of the most recent bind, and are null before the first one.
     */
    ImageView leftView;
    ImageView rightView;
    
    public IconPreference(Context context) {
        this(context, null);
    }

    public IconPreference(Context context, AttributeSet attrs) {
        // No default style attribute is given, unlike the checkbox and edit variants.
        this(context, attrs, 0);
    }
        
    public IconPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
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
    public void onBindView(View view) {
        super.onBindView(view);
        
        leftView = (ImageView)view.findViewById(R.id.iconLeft);
        // An absent icon is hidden with GONE so it takes no room in the row.
        if (leftIcon == null) {
            leftView.setVisibility(View.GONE);
        } else {
            leftView.setVisibility(View.VISIBLE);
            leftView.setImageDrawable(leftIcon);
        }
        
        rightView = (ImageView)view.findViewById(R.id.iconRight);
        if (rightIcon == null) {
            rightView.setVisibility(View.GONE);
        } else {
            rightView.setVisibility(View.VISIBLE);
            rightView.setImageDrawable(rightIcon);
        }
    }
    
    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        // With the invert flag set, the row is enabled exactly when the dependency's signal says
        // to disable it.
        super.onDependencyChanged(dependency, (invertDependency ? !disableDependent : disableDependent));
    }
}
