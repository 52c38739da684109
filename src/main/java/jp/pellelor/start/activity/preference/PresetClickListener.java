package jp.pellelor.start.activity.preference;

import android.os.Bundle;
import android.preference.Preference;

final class PresetClickListener implements Preference.OnPreferenceClickListener
{
	final PresetPreferenceActivity activity;

	PresetClickListener(PresetPreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		final String key = preference.getKey();
		if (key.startsWith("pref_preset_"))
		{
			// 12 is the length of "pref_preset_", so the key "pref_preset_x" yields "x".
			final String preset = key.substring(12);
			final Bundle args = new Bundle();
			args.putString("title", preference.getTitle().toString());
			args.putString("preset", preset);
			// a dialog kept from an earlier preset is dropped, so this one is built and prepared anew
			activity.removeDialog(PresetPreferenceActivity.DIALOG_LOAD_PRESET);
			activity.showDialog(PresetPreferenceActivity.DIALOG_LOAD_PRESET, args);
		}
		// Returning false leaves the click unconsumed.
		return false;
	}
}
