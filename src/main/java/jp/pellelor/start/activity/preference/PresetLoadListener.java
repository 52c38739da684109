/*
 * Loads the preset named under "preset" in the dialog arguments when the button is pressed. On
 * success it shows a confirmation toast and closes the preset screen. On a parse, I/O or
 * number-format failure it shows an error toast and leaves the screen open.
 */
package jp.pellelor.start.activity.preference;

import android.content.DialogInterface;
import android.os.Bundle;

import java.io.IOException;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.PrefsIo;

import org.xmlpull.v1.XmlPullParserException;

final class PresetLoadListener implements DialogInterface.OnClickListener
{
	final PresetPreferenceActivity activity;
	final Bundle args;

	PresetLoadListener(PresetPreferenceActivity activity, Bundle args)
	{
		this.activity = activity;
		this.args = args;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		final String preset = args.getString("preset");
		try
		{
			PrefsIo.loadPreset(preset);
			App.showShortToastRes(R.string.msg_preset_loaded);
			activity.finish();
		}
		catch (XmlPullParserException | IOException | NumberFormatException ex)
		{
			App.showShortToastRes(R.string.msg_preset_load_error);
		}
	}
}
