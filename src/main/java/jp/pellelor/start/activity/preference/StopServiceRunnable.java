/*
 * A Runnable that stops AppService, using the held preference activity as the Context.
 */
package jp.pellelor.start.activity.preference;

import jp.pellelor.start.service.AppService;

final class StopServiceRunnable implements Runnable
{
	/**
	 * Used only as the Context passed to AppService.stop.
	 */
	final BasePreferenceActivity activity;

	StopServiceRunnable(BasePreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			// Stopping is best effort. Any failure is swallowed so that resume still completes.
			AppService.stop(activity);
		}
		catch (Exception ignored)
		{
		}
	}
}
