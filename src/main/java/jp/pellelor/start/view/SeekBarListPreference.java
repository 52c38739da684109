/*
 * A seek-bar preference that selects one value from a fixed list: the bar position is an index
 * into entryValues, the label shows the entries text at that index, and the value string is what
 * gets persisted. Bar moves, defaults and restored values all go through setValueInternal, which
 * maps the string back to an index, syncs bar and label, and writes the string only if it differs
 * from the stored one. Listeners are notified once a drag ends.
 */
package jp.pellelor.start.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.pellelor.common.view.SeekBarPreference;
import jp.pellelor.start.R;
import jp.pellelor.start.Styleables;

public class SeekBarListPreference extends SeekBarPreference
{

	protected CharSequence			entries[];
	protected CharSequence			entryValues[];

	public SeekBarListPreference( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// Attribute 0 supplies the display entries and attribute 1 the stored values; the two
		// arrays pair up by index.
		final TypedArray a = context.obtainStyledAttributes( attrs, Styleables.SeekBarListPreference );
		entries = a.getTextArray( 0 );
		entryValues = a.getTextArray( 1 );
		a.recycle();

		min = 0;
		// The bar's positions are the value indexes: three values give max 2, so positions 0, 1
		// and 2.
		max = entryValues.length - 1;
		seekBar.setMax( max );
	}

	@Override
	protected final void bindValueViews( View view )
	{
		// Any missing or mistyped child view ends the remaining bindings without an error.
		try {
			ViewGroup layout = ( ViewGroup )view;
			valueView = ( TextView )layout.findViewById( R.id.seek_bar_value );
			// value holds an index, and -1 when the stored string matched no entry, which entryAt
			// shows as an empty label.
			valueView.setText( entryAt( value ) );
			valueView.setMinimumWidth( 30 );
			
			seekBar.setProgress( value );
			
			TextView right = (TextView)layout.findViewById( R.id.seek_bar_units_right );
			right.setText( unitsRight );
			TextView left = (TextView)layout.findViewById( R.id.seek_bar_units_left );
			left.setText( unitsLeft );
			
		} catch ( Exception e ) {
		}

	}

	private CharSequence entryAt( int idx )
	{
		// Returns an empty label for -1, for an index past the end, or when no entries were given.
		if ( idx < 0 || entries == null || entries.length <= idx )
			return "";
		return entries[ idx ];

	}

	@Override
	public void onDependencyChanged( Preference dependency, boolean disableDependent )
	{
		// With invertDependency set, this preference is enabled when its dependency is off, and
		// vice versa.
		if ( invertDependency )
			disableDependent = !disableDependent;
		super.onDependencyChanged( dependency, disableDependent );
		// The bar follows the final enabled state, after any inversion.
		seekBar.setEnabled( !disableDependent );
	}

	@Override
	protected Object onGetDefaultValue( TypedArray a, int index )
	{
		return a.getString( index );
	}

	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{
		// An out-of-range position maps to an empty string, which setValueInternal then resolves
		// to index -1.
		setValueInternal( ( String )( ( progress < 0 || entryValues == null || entryValues.length <= progress ) ? "" : entryValues[ progress ] ) );
	}

	@Override
	protected void onSetInitialValue( boolean restorePersistedValue, Object defaultValue )
	{
		if ( restorePersistedValue ) {
			setValueInternal( getPersistedString( ( String )defaultValue ) );
		} else {
			setValueInternal( ( String )defaultValue );
		}
	}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar )
	{
	}

	@Override
	public void onStopTrackingTouch( SeekBar seekBar )
	{
		// Notification waits until the drag ends, so listeners see one change per gesture even
		// though each step is already persisted.
		notifyChanged();
	}

	private void setValueInternal( String value )
	{
		int idx = -1;
		if ( value != null && entryValues != null ) {
			// Scans from the end, so if a value appears twice the later index wins; a null or
			// unknown string leaves idx at -1.
			for ( int i = entryValues.length - 1; i >= 0; i-- ) {
				if ( entryValues[ i ].equals( value ) ) {
					idx = i;
					break;
				}
			}
		}
		this.value = idx;
		seekBar.setProgress( this.value );
		if ( valueView != null ) {
			valueView.setText( entryAt( this.value ) );
		}
		// Compares against the stored string, with empty as the fallback, so an unchanged value is
		// not written again; the raw string is stored even when it matched no entry.
		if ( !TextUtils.equals( value, getPersistedString( "" ) ) ) {
			persistString( value );
		}

	}

}
