/*
 * Picks an icon from the icon pack of the app named by the "package" extra and returns it to the
 * caller. onCreate has the layout's IconPickerFragment load that package's pack and puts the app's
 * icon and label in the action bar. When the fragment calls onIconLoaded, the bitmap goes back
 * under "bitmap" with RESULT_OK and the activity finishes. Up finishes without setting a result,
 * so the caller gets RESULT_CANCELED.
 */
package jp.pellelor.start.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import jp.pellelor.start.R;
import jp.pellelor.start.fragment.IconLoadListener;
import jp.pellelor.start.fragment.IconPickerFragment;

public class IconPickerActivity extends android.support.v7.app.ActionBarActivity implements IconLoadListener
{

	android.support.v7.app.ActionBar actionBar;

	IconPickerFragment iconPicker;

	@Override
	public final void onIconLoaded(final BitmapDrawable drawable)
	{
		final Intent intent = new Intent();
		// The Bitmap travels in the result intent's extras and is parceled back to the caller.
		intent.putExtra("bitmap", drawable.getBitmap());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_icon_picker);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		iconPicker = (IconPickerFragment) getSupportFragmentManager().findFragmentById(R.id.icon_picker);
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			final PackageManager pm = getPackageManager();
			try
			{
				final ApplicationInfo info =
						pm.getApplicationInfo(bundle.getString("package"), 0);
				// Reached only when the package is installed; otherwise NameNotFoundException
				// skips loading, icon and title, and the screen stays open and empty.
				iconPicker.loadIconPack(info.packageName);
				actionBar.setIcon(info.loadIcon(pm));
				actionBar.setTitle(info.loadLabel(pm) + " | " + getString(R.string.ui_title_icon_picker));
			}
			catch (final PackageManager.NameNotFoundException ex)
			{
				// ignore
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean handled;
		switch (item.getItemId())
		{
			case android.R.id.home:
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
