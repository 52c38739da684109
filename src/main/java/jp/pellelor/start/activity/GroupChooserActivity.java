package jp.pellelor.start.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.w;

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
public class GroupChooserActivity extends BaseActivity implements android.support.v7.a.f
{

	Item item;

	Fragment menuFragment;

	boolean quiet;

	Fragment menu2Fragment;

	@Override
	public final void a(final android.support.v7.a.e tab,
			final w ft)
	{
		// Hides both fragments, then shows only the selected tab's.
		final GroupChooserFragment fragment = (GroupChooserFragment) tab.e();
		ft.d(menuFragment);
		ft.d(menu2Fragment);
		ft.e(fragment);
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
				// Both checks throw, so every rejection shares the single finish path below.
				throw new InvalidParameterException("scheme must be package.");
			}

			// 無効なcomponantName
			final String appName = uri.getEncodedSchemeSpecificPart();
			final ActivityInfo info = PackageUtil.getLaunchActivityInfo(appName);
			// Packages without a launch activity, or whose launch activity is not exported, are
			// refused.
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
			return;
		}

		//
		if (quiet)
		{
			// デフォルトのmenu.jsonに自動保存
			final boolean result = ItemStore.addChild("menu.json", item);
			// Short Toastで表示して自動で閉じる
			App.showShortToastRes(result ? R.string.msg_saved : R.string.msg_failed);
			finish();
		}
		else
		{
			setContentView(R.layout._frame);
			setTitle(R.string.ui_group_chooser_title);
			final android.support.v7.a.a bar =
					n.b();
			bar.d();
			bar.a(false);

			// Both tabs offer the same item, one for menu.json and one for menu2.json.
			menuFragment = GroupChooserFragment.newInstance(item, "menu.json");
			menu2Fragment =
					GroupChooserFragment.newInstance(item, "menu2.json");

			final android.support.v7.a.e tab1 =
					bar.f()
							.a(
									R.string.ui_tab1)
							.a(
									this)
							.a(
									menuFragment);
			bar.a(tab1);
			bar.a(bar.f().a(R.string.ui_tab2).a(this).a(menu2Fragment));

			b.a().a(menuFragment).a(menu2Fragment).b();

			tab1.f();
		}
	}
}
