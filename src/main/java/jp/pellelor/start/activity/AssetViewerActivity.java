/*
 * Hosts the AssetViewerFragment declared in the act_asset layout and configures it from the intent
 * extras. A non-empty "title" replaces the default asset_viewer title, and a non-empty "asset" is
 * passed to the fragment's loadAsset. Without extras the viewer stays empty. Up returns to
 * AboutPreferenceActivity with CLEAR_TOP and finishes this screen.
 */
package jp.pellelor.start.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import jp.pellelor.start.R;
import jp.pellelor.start.activity.preference.AboutPreferenceActivity;
import jp.pellelor.start.fragment.AssetViewerFragment;

/**
 * Asset viewerを提供するアクティビティ
 */
public class AssetViewerActivity extends BaseActivity
{

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_asset);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				this.getResources().getString(R.string.asset_viewer));
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			final String title = bundle.getString("title");
			if (!TextUtils.isEmpty(title))
			{
				getSupportActionBar().setTitle(title);
			}
			final String asset = bundle.getString("asset");
			if (!TextUtils.isEmpty(asset))
			{
				// The lookup must come after setContentView, which inflates the layout that
				// declares this fragment.
				final AssetViewerFragment fragment =
						(AssetViewerFragment) getSupportFragmentManager().findFragmentById(R.id.asset);
				fragment.loadAsset(asset);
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
				final Intent intent = new Intent(this, AboutPreferenceActivity.class);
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
