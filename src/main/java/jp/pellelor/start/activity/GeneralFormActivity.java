/*
 * Shows one fragment chosen from the intent's "type" extra through ItemTypes.getUiClass, passing
 * all intent extras as its arguments. The activity finishes at once when no intent, no class or no
 * instance is available.
 */
package jp.pellelor.start.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.pellelor.start.R;
import jp.pellelor.start.util.ItemTypes;

/**
 * 受け取ったインテントで画面を更新するだけのアクティビティ
 */
public class GeneralFormActivity extends android.support.v7.app.ActionBarActivity
{

	private boolean showFragmentFromIntent(final Intent intent)
	{
		if (intent == null) return false;
		Fragment fragment;
		final String type = intent.getStringExtra("type");
		try
		{
			final Class<?> klass = ItemTypes.getUiClass(type);
			// An unknown type yields null, and onCreate then finishes the activity.
			if (klass == null) return false;
			// Reflection needs an accessible no-argument constructor; instantiation errors are
			// swallowed and lead to false.
			fragment = (Fragment) klass.newInstance();
			fragment.setArguments(intent.getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
			return true;
		}
		catch (final InstantiationException ex)
		{
			// ignore
		}
		catch (final IllegalAccessException ex)
		{
			// ignore
		}
		return false;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout._frame);
		if (showFragmentFromIntent(getIntent()) == false)
		{
			finish();
		}
	}
}
