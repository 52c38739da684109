/*
 * Enables the "pref_script_use_ate" preference only when the terminal package has a launch
 * activity. onPreExecute looks up and disables the preference on the UI thread, and the package
 * check runs in the background. onPostExecute then enables or leaves it disabled, relying on
 * scriptPreference having been set first.
 */
package jp.pellelor.start.activity.preference;

import android.os.AsyncTask;
import android.preference.Preference;

import jp.pellelor.start.util.PackageUtil;

final class TerminalCheckTask extends AsyncTask<Void, Void, Boolean>
{
	final DetailPreferenceActivity activity;
	Preference scriptPreference;

	TerminalCheckTask(DetailPreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(Void... params)
	{
		// The result is whether the terminal app has a launch activity.
		return PackageUtil.getLaunchActivityInfo("jackpal.androidterm") != null;
	}

	@Override
	protected final void onPostExecute(Boolean result)
	{
		final boolean installed = result;
		scriptPreference.setEnabled(installed);
	}

	@Override
	protected final void onPreExecute()
	{
		scriptPreference = activity.findPreference("pref_script_use_ate");
		scriptPreference.setEnabled(false);
	}
}
