/*
 * Shows the act_addon layout with an up button. Pressing up starts AppPreferenceActivity with
 * CLEAR_TOP, which clears any activities above an existing preference screen in the task, and then
 * finishes this screen. Other menu items go to the default handling.
 */
package jp.pellelor.start.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import jp.pellelor.start.R;
import jp.pellelor.start.activity.preference.AppPreferenceActivity;

public class AddonActivity extends android.support.v7.app.ActionBarActivity
{

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addon);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean handled;
		switch (item.getItemId())
		{
			case android.R.id.home:
				final Intent intent = new Intent(this, AppPreferenceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
}
