/*
 * Menu editing screen with two action-bar tabs, each holding a MenuEditFragment for one file,
 * menu.json or menu2.json. Both fragments are added to one container at creation. Selecting a tab
 * hides both fragments, shows that tab's fragment and records it as currentFragment. The undo item
 * is enabled for, and acts on, only the fragment in currentFragment. The help item shows a
 * TutorialDialog, and so does the very first onStart. onPause clears managed tasks and onResume
 * refreshes the cache when cacheMode is at least 2.
 */
package jp.pellelor.start.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.preference.AppPreferenceActivity;
import jp.pellelor.start.fragment.MenuEditFragment;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.ManagedTask;

/**
 * メニューを編集するアクティビティ
 */
public class ConfigActivity extends BaseActivity implements android.support.v7.app.ActionBar.TabListener
{

	/**
	 * Fragment of the selected tab; null until a tab is first selected, which the undo handling
	 * and onPrepareOptionsMenu check for.
	 */
	MenuEditFragment currentFragment;

	MenuEditFragment menuFragment;

	MenuEditFragment menu2Fragment;

	@Override
	public final void onTabSelected(final android.support.v7.app.ActionBar.Tab tab,
			final FragmentTransaction ft)
	{
		final MenuEditFragment fragment = (MenuEditFragment) tab.getTag();
		ft.hide(menuFragment);
		ft.hide(menu2Fragment);
		ft.show(fragment);
		this.currentFragment = fragment;
		// Rebuilds the options menu so onPrepareOptionsMenu re-evaluates undo against the fragment
		// now visible.
		this.supportInvalidateOptionsMenu();
	}

	@Override
	public void onTabUnselected(final android.support.v7.app.ActionBar.Tab tab,
			final FragmentTransaction ft)
	{
	}

	@Override
	public void onTabReselected(final android.support.v7.app.ActionBar.Tab tab,
			final FragmentTransaction ft)
	{
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout._frame);
		setTitle(this.getString(R.string.ui_title_config_activity));

		final android.support.v7.app.ActionBar bar = getSupportActionBar();

		// タブの設定
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);
		menuFragment = MenuEditFragment.newInstance("menu.json");
		menu2Fragment = MenuEditFragment.newInstance("menu2.json");

		final android.support.v7.app.ActionBar.Tab tab1 =
				bar.newTab()
						.setText(
								R.string.ui_tab1)
						.setTag(
								menuFragment)
						.setTabListener(
								this);
		bar.addTab(tab1);
		bar.addTab(bar.newTab().setText(R.string.ui_tab2).setTag(menu2Fragment).setTabListener(this));

		// Both fragments share the container and stay attached; switching tabs only hides and
		// shows them, so each keeps its own editing state.
		getSupportFragmentManager().beginTransaction().add(R.id.container, menuFragment).add(R.id.container, menu2Fragment).commit();

		// Selecting explicitly runs onTabSelected, which hides the menu2.json fragment and makes
		// the menu.json fragment current.
		tab1.select();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.config, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean handled;
		switch (item.getItemId())
		{
			case R.id.menu_help:
				final TutorialDialog dialog = new TutorialDialog();
				dialog.show(getSupportFragmentManager(), "dialog");
				handled = true;
				break;
			case R.id.menu_undo:
				// With no current fragment the item is still reported as handled but does nothing.
				if (currentFragment != null) currentFragment.restoreSnapshot();
				handled = true;
				break;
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

	@Override
	protected void onPause()
	{
		// Pending managed tasks are cleared each time this screen leaves the foreground.
		ManagedTask.clearTasks(false);
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		// Undo is enabled only while the visible fragment reports a snapshot to restore.
		menu.findItem(R.id.menu_undo).setEnabled(
				currentFragment != null && currentFragment.hasSnapshot());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (AppSettings.getInstance().cacheMode >= 2)
		{
			CacheManager.getInstance().refresh(false);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		final SharedPreferences pref = App.getPreferences();
		// The flag defaults to true and is committed as false before the tutorial opens, so the
		// tutorial shows automatically only on this screen's first start.
		final boolean isFirst = pref.getBoolean("is_first_config_activity", true);
		if (isFirst)
		{
			final SharedPreferences.Editor e = pref.edit();
			e.putBoolean("is_first_config_activity", false);
			e.commit();
			final TutorialDialog dialog = new TutorialDialog();
			dialog.show(getSupportFragmentManager(), "dialog");
		}
	}
}
