/*
 * Base for preference screens that wires an up action back to the main preference activity and
 * stops a service while a screen is showing. onCreate uses the action bar view embedded in the
 * layout on API 10 and below, or the platform action bar above that. On both routes the up action
 * goes to navigateUp unless isTopLevel returns true. onPause reloads AppSettings before starting
 * the service, and onResume stops it again.
 */
package jp.pellelor.start.activity.preference;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.internal.widget.ActionBarView;
import android.view.MenuItem;

import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;

/**
 * 설정 액티비티의 기본 클래스입니다.
 *
 */
public abstract class BasePreferenceActivity extends PreferenceActivity
{
	/**
	 * Set only on the API 10-and-below path and stays null on newer platforms, which setTitle
	 * relies on.
	 */
	ActionBarView actionBarView;

	/**
	 * Subclasses return true for the root screen, which disables the home affordance and makes
	 * navigateUp do nothing.
	 */
	protected boolean isTopLevel()
	{
		return false;
	}

	protected void navigateUp()
	{
		if (!isTopLevel())
		{
			// CLEAR_TOP brings an existing AppPreferenceActivity forward and drops the screens
			// above it instead of stacking a new copy; finish also closes this screen.
			Intent intent = new Intent(this, AppPreferenceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_preference);

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			actionBarView = (ActionBarView) findViewById(R.id.action_bar);
			actionBarView.setHomeButtonEnabled(!isTopLevel());

			findViewById(R.id.home).setOnClickListener(new HomeClickListener(this));

			if (!isTopLevel())
			{
				actionBarView.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
			}
		}
		else
		{
			final ActionBar actionBar = getActionBar();
			// With no action bar, for example under a theme without one, there is nothing to
			// configure.
			if (actionBar == null)
			{
				return;
			}
			if (!isTopLevel())
			{
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
			else
			{
				actionBar.setHomeButtonEnabled(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// 액션바 홈 버튼입니다.
			case android.R.id.home:
				navigateUp();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			// Settings are re-read so the service started next sees changes made on this screen; a
			// failed load is ignored so the service still starts.
			AppSettings.load();
		}
		catch (Exception ignored)
		{

		}
		new StartServiceRunnable(this).run();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		new StopServiceRunnable(this).run();
	}

	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		if (actionBarView != null)
		{
			actionBarView.setTitle(title);
		}
	}
}
