/*
 * Base layout for an item's detail panel. It inflates a header with icon, title and description,
 * plus containers for metadata rows and action groups, and subclasses supply the content through
 * five getters. create picks the subclass from the item's type string, falling back to EmptyPanel.
 * Subclasses call bind once their own fields are set. Async subclasses can call setIcon or
 * addActionGroup later. Clicking an action launches it and, when it left this app, closes the
 * panel or finishes the activity. Colours, text scaling and the choice of layout set come from
 * AppSettings.
 */
package jp.pellelor.start.view.detail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.MainActivity;
import jp.pellelor.start.data.Item;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CrashHandler;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public abstract class Panel extends LinearLayout implements View.OnClickListener {

	/**
	 * Layouts by role: index 0 is the panel, 1 a metadata row, 2 an action group, 3 an action row.
	 * landscapeLayouts keeps the same order.
	 */
	static final int[]	panelLayouts		= new int[] {
			R.layout._panel,
			R.layout._panel_meta,
			R.layout._panel_action_group,
			R.layout._panel_action
													};
	static final int[]	landscapeLayouts	= new int[] {
			R.layout._panel_l,
			R.layout._panel_meta_l,
			R.layout._panel_action_group_l,
			R.layout._panel_action_l
													};

	Activity					activity;
	LayoutInflater				inflater;
	ImageView					icon;
	ViewGroup					metas;
	ViewGroup					actions;
	ProgressBar					loading;
	AppSettings					settings			= AppSettings.getInstance();
	/**
	 * Field initializers run right after the super constructor call and before the constructor
	 * body, so the layout set is chosen before the inflate below uses it.
	 */
	int[]						layouts				= settings.menuSize ? landscapeLayouts : panelLayouts;

	public Panel( final Activity act ) {
		// Views and the inflater use the application context, while the activity is kept only so a
		// click can close the panel or finish it.
		super( act.getApplicationContext() );
		activity = act;
		inflater = LayoutInflater.from( act.getApplicationContext() );
		inflater.inflate( layouts[ 0 ], this );
		icon = ( ImageView )findViewById( R.id.icon );
		metas = ( ViewGroup )findViewById( R.id.metas );
		actions = ( ViewGroup )findViewById( R.id.actions );
		loading = ( ProgressBar )findViewById( R.id.loading );
		// The spinner starts hidden; setIcon shows it only when it is given no drawable.
		loading.setVisibility( View.GONE );
	}

	public static Panel create( final Activity act, final Item item ) {
		if ( item != null ) {
			try {
				final String type = item.type;
				final String data = item.data;
				// An unknown type breaks out to the EmptyPanel fallback, as does any of the three
				// checked exceptions below; unchecked exceptions are not caught here.
				switch ( type ) {
					case "AppItem":
						return new AppPanel( act, data );
					case "FileItem":
						return new FilePanel( act, data );
					case "UrlItem":
						return new UrlDetail( act, data );
					case "ShortcutItem":
						return new ShortcutDetail( act, data );
					case "ScriptItem":
						return new ScriptDetail( act, data );
					case "ProcessItem":
						return new ProcessDetail( act, data );
					default:
						break;
				}
			} catch ( IOException e ) {
			} catch ( PackageManager.NameNotFoundException e ) {
			} catch ( JsonFormatException e ) {
			}
		}
		return new EmptyPanel( act );
	}

	protected abstract List getActionGroups();

	protected abstract String getDescription();

	protected abstract Drawable getIcon();

	protected abstract List getMetas();

	protected abstract String getTitle();

	protected static String toStringOrNull( Object obj ) {
		return obj == null ? null : obj.toString();
	}

	protected final void addActionGroup( ActionGroup ag ) {
		// Inflated without attaching so the group gets layout params from the actions container,
		// then added once all its rows are filled in.
		ViewGroup layout = ( ViewGroup )inflater.inflate( layouts[ 2 ], actions, false );
		TextView divider = ( TextView )layout.findViewById( R.id.divider );
		divider.setBackgroundColor( settings.panelDividerColor );
		TextView label = ( TextView )layout.findViewById( R.id.label );
		label.setTextColor( settings.panelSecondaryTextColor );
		setTextOrHide( label, ag.title );
		applyTextScale( label );
		for ( Object a : ag.actions ) {
			ActionItem action = ( ActionItem )a;
			View view = inflater.inflate( layouts[ 3 ], layout, false );
			// The ActionItem is stored as the row's tag, and onClick reads it back from there.
			view.setTag( action );
			view.setOnClickListener( this );
			TextView title = ( TextView )view.findViewById( R.id.title );
			title.setTextColor( settings.panelPrimaryTextColor );
			title.setText( action.title );
			applyTextScale( title );
			ImageView action_icon = ( ImageView )view.findViewById( R.id.icon );
			if ( action.icon != null ) {
				action_icon.setImageDrawable( action.icon );
			} else {
				action_icon.setVisibility( View.GONE );
			}
			layout.addView( view );
		}
		actions.addView( layout );
	}

	private void applyTextScale( TextView titleView ) {
		// The factor multiplies the view's current pixel size, for example 16px at 1.25 becomes
		// 20px. Applying it twice to one view would compound, so each view is scaled once.
		float scale = settings.menuTextSizeFactor;
		if ( scale != 1.0f ) {
			titleView.setTextSize( TypedValue.COMPLEX_UNIT_PX, scale * titleView.getTextSize() );
		}
	}

	/**
	 * A null text hides the view; a non-null text does not make a previously hidden view visible
	 * again.
	 */
	private static void setTextOrHide( TextView label, String text ) {
		if ( text == null ) {
			label.setVisibility( View.GONE );
		} else {
			label.setText( text );
		}
	}

	/**
	 * Appends views without clearing the containers, so a second call would duplicate the metadata
	 * rows and action groups. The getters it calls must be able to run, so subclass fields have to
	 * be set first.
	 */
	public final void bind() {
		setIcon( getIcon() );
		TextView title = ( TextView )findViewById( R.id.title );
		title.setTextColor( settings.panelPrimaryTextColor );
		applyTextScale( title );
		setTextOrHide( title, getTitle() );
		TextView desc = ( TextView )findViewById( R.id.description );
		desc.setTextColor( settings.panelSecondaryTextColor );
		applyTextScale( desc );
		setTextOrHide( desc, getDescription() );

		if ( getMetas() != null ) {
			for ( Object m : getMetas() ) {
				MetaItem meta = ( MetaItem )m;
				View layout = inflater.inflate( layouts[ 1 ], metas, false );
				TextView divider = ( TextView )layout.findViewById( R.id.divider );
				divider.setBackgroundColor( settings.panelDividerColor );
				TextView label = ( TextView )layout.findViewById( R.id.label );
				label.setTextColor( settings.panelSecondaryTextColor );
				label.setText( meta.label );
				applyTextScale( label );
				TextView value = ( TextView )layout.findViewById( R.id.value );
				value.setTextColor( settings.panelSecondaryTextColor );
				value.setText( meta.value );
				applyTextScale( value );
				metas.addView( layout );
			}
		}

		if ( getActionGroups() != null ) {
			for ( Object a : getActionGroups() ) {
				ActionGroup action = ( ActionGroup )a;
				addActionGroup( action );
			}
		}
	}

	@Override
	public void onClick( View v ) {
		try {
			ActionItem a = ( ActionItem )v.getTag();
			// The panel stays open only when the target is inside this app; an external launch
			// closes the panel in MainActivity or finishes any other host activity.
			if ( a.launch() ) {
				if ( activity instanceof MainActivity ) {
					( ( MainActivity )activity ).closePanel();
				} else {
					activity.finish();
				}
			}
		} catch ( ActivityNotFoundException e ) {
			App.showShortToastRes( R.string.msg_launch_app_not_found );
		} catch ( SecurityException e ) {
			App.showShortToastRes( R.string.msg_require_permission );
			CrashHandler.getDialog();
		} catch ( Throwable e ) {
			App.showShortToastRes( R.string.msg_launch_activity_error );
			CrashHandler.getDialog();
		}
	}

	protected void setIcon( Drawable d ) {
		if ( d != null ) {
			loading.setVisibility( GONE );
			icon.setVisibility( View.VISIBLE );
			// Both sides over 320 means the drawable fills the frame with cropping. Otherwise it
			// is centered and only shrunk, for example 400x200 is shown whole.
			if ( 320 < d.getIntrinsicWidth() && 320 < d.getIntrinsicHeight() ) {
				icon.setScaleType( ImageView.ScaleType.CENTER_CROP );
			} else {
				icon.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
			}
			icon.setImageDrawable( d );
		} else {
			// No drawable shows the spinner, which covers both pending async loads and panels that
			// never have an icon.
			icon.setVisibility( GONE );
			loading.setVisibility( View.VISIBLE );
		}
	}
}
