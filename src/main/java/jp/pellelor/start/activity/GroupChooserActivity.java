/*
 * Takes an intent whose data is a package: URI, resolves that package's launch activity and wraps
 * it as an Item. Invalid input (no URI, another scheme, no launch activity, or one not exported)
 * finishes the activity silently. When EXTRA_QUIET is true, the item is added to menu.json, a
 * saved or failed toast is shown and the activity closes. Otherwise two tabs with
 * GroupChooserFragments for menu.json and menu2.json let the user choose where the item goes.
 */
package jp.pellelor.start.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.security.InvalidParameterException;

import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.AppItem;
import jp.pellelor.start.data.Item;
import jp.pellelor.start.fragment.GroupChooserFragment;
import jp.pellelor.start.util.ItemStore;
import jp.pellelor.start.util.PackageUtil;
import jp.pellelor.start.App;

/**
 * Groupを選択するUIを提供するActivity
 *
 * scheme:"package"uri:"com.hogehoge.fuga"の場合のみstartActivityできる
 * それ以外の場合にはstartActivityしない
 *
 * Extra:jp.pellelor.start.EXTRA_QUIET(boolean)が
 * trueだったらデフォルトグループへ自動保存する(固定)
 * falseだったらグループ選択を行う
 */
public class GroupChooserActivity extends BaseActivity implements android.support.v7.app.ActionBar.TabListener
{

	/**
	 * Built once in onCreate from the resolved launch activity and handed to both chooser
	 * fragments.
	 */
	Item item;

	Fragment menuFragment;

	/**
	 * Read only after the item was built successfully; false when the extra is absent.
	 */
	boolean quiet;

	Fragment menu2Fragment;

	@Override
	public final void onTabSelected(final android.support.v7.app.ActionBar.Tab tab,
			final FragmentTransaction ft)
	{
		final GroupChooserFragment fragment = (GroupChooserFragment) tab.getTag();
		// Both are hidden first so only the fragment stored as this tab's tag is visible.
		ft.hide(menuFragment);
		ft.hide(menu2Fragment);
		ft.show(fragment);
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

		try
		{
			final Uri uri = getIntent().getData();
			// 無効なscheme
			if (uri == null || !"package".equals(uri.getScheme()))
			{
				// Thrown only to reach the catch block, which finishes without showing anything.
				throw new InvalidParameterException("scheme must be package.");
			}

			// 無効なcomponantName
			final String appName = uri.getEncodedSchemeSpecificPart();
			// The package name is the scheme-specific part, e.g. package:com.example.app gives
			// com.example.app.
			final ActivityInfo info = PackageUtil.getLaunchActivityInfo(appName);
			if (info == null || !info.exported)
			{
				throw new InvalidParameterException("not a launchable package.");
			}

			// アイテムの生成
			item = new AppItem(info).dump(true);

			// オプション
			quiet = getIntent().getBooleanExtra("jp.pellelor.start.EXTRA_QUIET", false);

		}
		catch (InvalidParameterException ex)
		{
			// 無効なアプリなら何もせず終了
			finish();
			// Returning keeps the rest of onCreate from using an unset item.
			return;
		}

		//
		if (quiet)
		{
			// デフォルトのmenu.jsonに自動保存
			final boolean result = ItemStore.addChild("menu.json", item);
			// Short Toastで表示して自動で閉じる
			App.showShortToastRes(result ? R.string.msg_saved : R.string.msg_failed);
			// Quiet mode never sets a content view; the activity closes right after the toast.
			finish();
		}
		else
		{
			setContentView(R.layout._frame);
			setTitle(R.string.ui_group_chooser_title);
			final android.support.v7.app.ActionBar bar =
					getSupportActionBar();
			bar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);
			bar.setDisplayShowHomeEnabled(false);

			menuFragment = GroupChooserFragment.newInstance(item, "menu.json");
			menu2Fragment =
					GroupChooserFragment.newInstance(item, "menu2.json");

			final android.support.v7.app.ActionBar.Tab tab1 =
					bar.newTab()
							.setText(
									R.string.ui_tab1)
							.setTabListener(
									this)
							.setTag(
									menuFragment);
			bar.addTab(tab1);
			bar.addTab(bar.newTab().setText(R.string.ui_tab2).setTabListener(this).setTag(menu2Fragment));

			// Both fragments share the container; tab1.select below then hides the menu2.json one.
			getSupportFragmentManager().beginTransaction().add(R.id.container, menuFragment).add(R.id.container, menu2Fragment).commit();

			tab1.select();
		}
	}
}
