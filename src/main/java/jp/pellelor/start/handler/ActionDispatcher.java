/*
 * Handler bound to MainActivity that turns integer action codes into UI operations on that
 * activity. sendAction only enqueues an empty message, so each action runs later on the looper of
 * the thread that created the handler, not inside the caller. handleMessage covers codes 1 to 12:
 * collapsing or expanding all groups, resetting or flipping the menu, launching other screens,
 * closing an item fragment or the activity, refreshing the cache, or showing AdsActivity. Other
 * codes are ignored.
 */
package jp.pellelor.start.handler;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import jp.pellelor.start.activity.AdsActivity;
import jp.pellelor.start.activity.ConfigActivity;
import jp.pellelor.start.activity.MainActivity;
import jp.pellelor.start.activity.TerminalActivity;
import jp.pellelor.start.activity.preference.AppPreferenceActivity;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.IntentFactory;

/**
 * MainActivityへのUIアクションを処理するHandler
 */
public final class ActionDispatcher extends Handler
{

	private MainActivity activity;

	public ActionDispatcher(final MainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * 新しいタスクでActivityを起動する
	 */
	private void launchActivity(final Class klass)
	{
		final Intent intent = new Intent(activity, klass);
		// Above API 10, CLEAR_TASK also empties the target task; older versions lack that flag and
		// get only NEW_TASK with CLEAR_TOP.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		else
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		activity.startActivity(intent);
	}

	/**
	 * イベントを送信する
	 */
	public final void sendAction(final int action)
	{
		this.sendEmptyMessage(action);
	}

	@Override
	public final void handleMessage(final Message message)
	{
		final int action = message.what;
		Intent intent;
		switch (action)
		{
			case 1:
			{
				activity.setAllExpanded(false);
				break;
			}
			case 2:
			{
				activity.setAllExpanded(true);
				break;
			}
			case 3:
			{
				activity.resetMenu();
				break;
			}
			case 4:
			{
				activity.toggleMenuFlip(false);
				break;
			}
			case 5:
			{
				activity.toggleMenuFlip(true);
				break;
			}
			case 6:
			{
				launchActivity(ConfigActivity.class);
				break;
			}
			case 7:
			{
				launchActivity(AppPreferenceActivity.class);
				break;
			}
			case 8:
			{
				// Code 8 starts TerminalActivity through an explicit component intent from the
				// application context and then calls exitToHome on MainActivity.
				intent = IntentFactory.createComponentIntent(activity.getPackageName(),
						TerminalActivity.class.getName());
				activity.getApplicationContext().startActivity(intent);
				activity.exitToHome();
				break;
			}
			case 9:
			{
				activity.openOptionsMenu();
				break;
			}
			case 10:
			{
				// Code 10 first dismisses an open item fragment and finishes the activity only
				// when none is shown.
				if (activity.hasItemFragment())
				{
					activity.dismissItemFragment();
				}
				else
				{
					activity.finish();
				}
				break;
			}
			case 11:
			{
				// Code 11 passes true, unlike the false used at startup and in ConfigActivity.
				CacheManager.getInstance().refresh(true);
				break;
			}
			case 12:
			{
				activity.startActivity(new Intent(activity, AdsActivity.class));
				break;
			}
		}
	}
}
