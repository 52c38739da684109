package jp.pellelor.start.activity.preference;

import android.os.AsyncTask;
import android.preference.Preference;

import jp.pellelor.start.util.PackageUtil;

final class TerminalCheckTask extends AsyncTask
{
	final DetailPreferenceActivity activity;
	Preference scriptPreference;

	TerminalCheckTask(DetailPreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		// The result is a Boolean that onPostExecute casts back.
		return PackageUtil.getLaunchActivityInfo("jackpal.androidterm") != null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		final boolean installed = (Boolean) result;
		scriptPreference.setEnabled(installed);
	}

	@Override
	protected final void onPreExecute()
	{
		// This runs on the UI thread before the check, so the option stays disabled until the
		// result arrives.
		scriptPreference = activity.findPreference("pref_script_use_ate");
		scriptPreference.setEnabled(false);
	}
}
