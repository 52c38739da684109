/*
 * Parses the newly chosen value as an integer, passes it to setRebuildEnabled and accepts the
 * change; a non-numeric value throws NumberFormatException out of the callback.
 */
package jp.pellelor.start.activity.preference;

import android.preference.Preference;

final class PerformanceChangeListener implements Preference.OnPreferenceChangeListener
{
	final PerformancePreferenceActivity activity;

	PerformanceChangeListener(PerformancePreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		activity.setRebuildEnabled(Integer.parseInt(newValue.toString()));
		return true;
	}
}
