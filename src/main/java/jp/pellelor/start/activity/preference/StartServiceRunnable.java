/*
 * A Runnable that starts AppService, using the held preference activity as the Context.
 */
package jp.pellelor.start.activity.preference;

import jp.pellelor.start.service.AppService;

final class StartServiceRunnable implements Runnable
{
	/**
	 * Used only as the Context passed to AppService.start.
	 */
	final BasePreferenceActivity activity;

	StartServiceRunnable(BasePreferenceActivity activity)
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
