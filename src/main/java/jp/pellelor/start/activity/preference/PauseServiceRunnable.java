package jp.pellelor.start.activity.preference;

import jp.pellelor.start.service.AppService;

final class PauseServiceRunnable implements Runnable
{
	final BasePreferenceActivity activity;

	PauseServiceRunnable(BasePreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			// Starting is best effort. A failure must not crash the activity being left.
			AppService.start(activity);
		}
		catch (Exception ignored)
		{
		}
	}
}
