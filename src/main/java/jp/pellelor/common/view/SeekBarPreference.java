/*
 * An integer preference edited with a seek bar, shown between a value label and left and right
 * unit labels. The constructor reads the range, the units and the invert flag, and builds one
 * SeekBar that lives for the whole preference. Each bind moves that bar into the row's container
 * and refreshes the labels. Dragging calls onProgressChanged, which shifts progress by min,
 * updates the label and persists the value on every step; releasing the bar rebinds the row.
 */
package jp.pellelor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.pellelor.start.R;
import jp.pellelor.start.Styleables;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    protected int max = 100;
    protected int min = 0;
    /**
     * Holds the value in real units, between min and max; the bar's progress is the value minus
     * min.
     */
    protected int value;
    protected String unitsLeft = "";
    protected String unitsRight = "";
    protected boolean invertDependency = false;
    protected SeekBar seekBar;
    protected TextView valueView;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.SeekBarPreference,
                defStyle, 0);
        try {
            max = a.getInt(0, 100);
            min = a.getInt(1, 0);
            // getString returns null for an unset unit, which replaces the empty defaults.
            unitsRight = a.getString(3);
            unitsLeft = a.getString(2);
        } finally {
            a.recycle();
        }
        
        // Only index 2, the invert flag, is taken from the shared icon attributes.
        a = context.obtainStyledAttributes(attrs, Styleables.IconPreference, defStyle, 0);
        try {
            invertDependency = a.getBoolean(2, false);
        } finally {
            a.recycle();
        }

        seekBar = new SeekBar(context, attrs);
        
        // Progress runs from 0 to max - min: with min 10 and max 60 the bar spans 0 to 50, and
        // progress 25 means value 35.
        seekBar.setMax(max - min);
        seekBar.setOnSeekBarChangeListener(this);
    }

    protected void bindValueViews(View view) {
        try {
            ViewGroup parent = (ViewGroup)view;
            valueView = (TextView)parent.findViewById(R.id.seek_bar_value);
            valueView.setText(String.valueOf(value));
            valueView.setMinimumWidth(30);
            // If the progress changes, the bar calls onProgressChanged, which persists the same
            // value again.
            seekBar.setProgress(value - min);
            ((TextView)parent.findViewById(R.id.seek_bar_units_right)).setText(unitsRight);
            ((TextView)parent.findViewById(R.id.seek_bar_units_left)).setText(unitsLeft);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        try {
            ViewParent oldContainer = seekBar.getParent();
            ViewGroup newContainer = (ViewGroup) view.findViewById(R.id.seek_bar_container);
            // A view can have only one parent, so the bar is detached from the row it was last
            // bound to before it is added here, and any placeholder children of the container are
            // cleared.
            if (oldContainer != newContainer) {
                if (oldContainer != null) {
                    ((ViewGroup) oldContainer).removeView(seekBar);
                }
                
                newContainer.removeAllViews();
                newContainer.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
        }

        bindValueViews(view);
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        boolean disable = invertDependency ? !disableDependent : disableDependent;
        super.onDependencyChanged(dependency, disable);
        // Disable movement of seek bar while this preference is disabled
        seekBar.setEnabled(!disable);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater
                = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.seek_bar_preference, parent, false);
        return view;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Falls back to 50 when the default attribute holds no integer.
        return a.getInt(index, 50);
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        this.value = min + value;
        valueView.setText(String.valueOf(this.value));
        // Persists on every step of a drag, not only on release.
        persistInt(this.value);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // Uses the stored int, or the current value (0 before anything is set) when nothing is
            // stored.
            value = getPersistedInt(value);
        } else {
            int temp = 0;
            try {
                // A default that is not an Integer is replaced by 0 before it is persisted.
                temp = (Integer)defaultValue;
            } catch(Exception ex) {
                (new Object[1])[0] = defaultValue.toString();
                temp = 0;
            }
            persistInt(temp);
            value = temp;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {}

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // Rebinds the row once the drag ends.
        notifyChanged();
    }
}
