/*
 * Forwards clicks on the embedded action bar's home view to the activity's navigateUp, matching
 * what the platform home button does.
 */
package jp.pellelor.start.activity.preference;

import android.view.View;

final class HomeClickListener implements View.OnClickListener
{
	final BasePreferenceActivity activity;

	HomeClickListener(BasePreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.navigateUp();
	}
}
