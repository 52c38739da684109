/*
 * Runs the backup activity's task field, if one is set, when a dialog button is clicked; a null
 * task makes the click do nothing.
 */
package jp.pellelor.start.activity.preference;

import android.content.DialogInterface;

final class BackupDialogListener implements DialogInterface.OnClickListener
{
	final BackupPreferenceActivity activity;

	BackupDialogListener(BackupPreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (activity.task != null)
		{
			activity.task.execute();
		}
	}
}
