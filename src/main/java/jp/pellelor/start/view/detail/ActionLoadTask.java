/*
 * Works out, off the UI thread, which installed activities can view, edit or send a FilePanel's
 * file, then adds the non-empty results to the panel as action groups. doInBackground runs
 * queryActions once per action, and each call returns up to three explicit ActionItems plus
 * perhaps a chooser entry. onPostExecute runs on the UI thread, appends each group that has
 * actions, and invalidates the panel. The panel's file and mime fields are read in the background,
 * so they must be set before the task runs.
 */
package jp.pellelor.start.view.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

final class ActionLoadTask extends AsyncTask<Void, Void, List> {

	final FilePanel	panel;

	ActionLoadTask( FilePanel panel ) {
		this.panel = panel;
	}

	// lists up to three matching activities, plus a chooser entry when there may be more
	static List queryActions( String action, File file, String mime ) {
		List actionList = new ArrayList();
		PackageManager packageManager = App.getInstance().getPackageManager();

		// The same base intent drives the query and is later wrapped by the chooser, so the
		// chooser offers the same handlers.
		Intent baseIntent = FilePanel.createIntent( action, file, mime );
		List resolved = packageManager.queryIntentActivities( baseIntent, 0 );

		int i = 0;
		// j caps the loop at three: five matches add items 0 to 2, and two matches add both.
		for ( int j = Math.min( resolved.size(), 3 ); i < j; i++ ) {
			ResolveInfo resolveInfo = ( ResolveInfo )resolved.get( i );
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			String packageName = activityInfo.packageName;
			String className = activityInfo.name;
			// Each target gets a fresh intent, since setClassName changes the intent it is called
			// on.
			Intent targetIntent = FilePanel.createIntent( action, file, mime );
			targetIntent.setClassName( packageName, className );
			String label = Panel.toStringOrNull( resolveInfo.loadLabel( packageManager ) );
			Drawable icon = resolveInfo.loadIcon( packageManager );
			actionList.add( new ActionItem( targetIntent, label, icon ) );
		}
		// The chooser entry is added whenever three or more activities matched, including exactly
		// three. With two matches there is no More entry.
		if ( resolved.size() >= 3 ) {
			Intent chooserIntent = Intent.createChooser( baseIntent, null );
			// NEW_TASK is needed because the launch uses the application context, not an Activity.
			chooserIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			actionList.add( new ActionItem( chooserIntent, R.string.ui_action_more, R.drawable.ic_action_overflow ) );
		}
		return actionList;
	}

	@Override
	protected final List doInBackground( Void... params ) {
		List actions = new ArrayList();
		actions.add( new ActionGroup( R.string.ui_action_open, ActionLoadTask.queryActions( Intent.ACTION_VIEW, panel.file, panel.mime ) ) );
		actions.add( new ActionGroup( R.string.ui_action_edit, ActionLoadTask.queryActions( Intent.ACTION_EDIT, panel.file, panel.mime ) ) );
		actions.add( new ActionGroup( R.string.ui_action_send, ActionLoadTask.queryActions( Intent.ACTION_SEND, panel.file, panel.mime ) ) );
		return actions;
	}

	@Override
	protected final void onPostExecute( List result ) {
		for ( Object a : result ) {
			ActionGroup action = ( ActionGroup )a;
			// Empty groups are skipped, so a file that nothing can edit shows no Edit heading.
			if ( action.actions != null && !action.actions.isEmpty() ) {
				this.panel.addActionGroup( action );
			}
		}
		this.panel.invalidate();
	}
}
