package jp.pellelor.start.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.w;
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
public class ConfigActivity extends BaseActivity implements android.support.v7.a.f
{

	MenuEditFragment currentFragment;

	MenuEditFragment menuFragment;

	MenuEditFragment menu2Fragment;

	@Override
	public final void a(final android.support.v7.a.e tab,
			final w ft)
	{
		final MenuEditFragment fragment = (MenuEditFragment) tab.e();
		// Selecting a tab only hides both fragments and shows the chosen one. currentFragment
		// follows the selection, so undo acts on the visible tab.
		ft.d(menuFragment);
		ft.d(menu2Fragment);
		ft.e(fragment);
		this.currentFragment = fragment;
		this.b();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout._frame);
		setTitle(this.getString(R.string.ui_title_config_activity));

		final android.support.v7.a.a bar = n.b();

		// タブの設定
		bar.c();
		bar.d();
		// Each tab edits its own file: tab 1 edits menu.json and tab 2 edits menu2.json.
		menuFragment = MenuEditFragment.newInstance("menu.json");
		menu2Fragment = MenuEditFragment.newInstance("menu2.json");

		final android.support.v7.a.e tab1 =
				bar.f()
						.a(
								R.string.ui_tab1)
						.a(
								menuFragment)
						.a(
								this);
		bar.a(tab1);
		bar.a(bar.f().a(R.string.ui_tab2).a(menu2Fragment).a(this));

		b.a().a(menuFragment).a(menu2Fragment).b();

		tab1.f();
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
				final TutorialDialog dialog2 = new TutorialDialog();
				dialog2.a(b, "dialog");
				handled = true;
				break;
			case R.id.menu_undo:
				// Undo does nothing while no tab has been selected.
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
		// Managed tasks are cleared whenever the screen leaves the foreground.
		ManagedTask.clearTasks(false);
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		// Undo is enabled only when the visible tab holds a snapshot.
		menu.findItem(R.id.menu_undo).setEnabled(
				currentFragment != null && currentFragment.hasSnapshot());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Modes 2 and above refresh on every resume, while App.onCreate refreshes only for mode 3.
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
		boolean isFirst;
		// Defaults to true, so the tutorial shows on the first start. The flag is committed before
		// the dialog opens, so it shows only once.
		isFirst = pref.getBoolean("is_first_config_activity", true);
		if (isFirst)
		{
			final SharedPreferences.Editor e = pref.edit();
			e.putBoolean("is_first_config_activity", false);
			e.commit();
			final TutorialDialog dialog = new TutorialDialog();
			dialog.a(b, "dialog");
		}
	}
}
