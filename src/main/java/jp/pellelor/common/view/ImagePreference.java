/*
 * A preference row that shows one picture read from its styled attributes, using the
 * image_preference layout. On every bind the image view is hidden when no drawable was given, and
 * shown with the drawable otherwise.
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

public class ImagePreference extends Preference {
    
    Drawable image;
    
    public ImagePreference(Context context) {
        this(context, null);
    }

    public ImagePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
        
    public ImagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Index 0 of Styleables.ImagePreference holds the drawable; it stays null when unset.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ImagePreference, defStyle, 0);
        try {
            image = a.getDrawable(0);
        } finally {
            a.recycle();
        }
        // The layout must contain an ImageView with id image, which onBindView uses without a null
        // check.
        setLayoutResource(R.layout.image_preference);
    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        ImageView iv = (ImageView)view.findViewById(R.id.image);
        if (image == null) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(image);
        }
    }
}
