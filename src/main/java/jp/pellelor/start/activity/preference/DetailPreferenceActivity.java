/*
 * Detail settings screen whose main work is filling the icon pack list at runtime. onCreate turns
 * the installed icon themes into three parallel arrays of labels, values and square thumbnails,
 * with a leading none entry, and hands them to the IconListPreference. The change handler sets the
 * pack entry's summary and right-hand icon, and it enables the blank and shader options only while
 * a pack value is set. onCreate calls the handler once with the stored value so the screen starts
 * in the matching state. A terminal check task also starts when scriptUseAte is false.
 */
package jp.pellelor.start.activity.preference;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.common.view.IconListPreference;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.IconLoader;
import jp.pellelor.start.util.IconThemes;

/**
 * スタートアプリの詳細設定画面のPreferenceActivity
 */
public class DetailPreferenceActivity extends BasePreferenceActivity
		implements Preference.OnPreferenceChangeListener {


	// --------------------------------------------------
	// 定数宣言
	// --------------------------------------------------
	
	private static final int iconSize = DensityUtils.dpToPx(App.getInstance(), 32);				// アイコンサイズ(32dp)
	
	
	
	// --------------------------------------------------
	// 非公開フィールド宣言
	// --------------------------------------------------
	
	IconListPreference iconPackPref;			// アイコンパック選択用Preferenceへの参照
	/**
	 * Map from a string key to a ResolveInfo; its keys are the entry values of the list.
	 */
	Map<String, ResolveInfo> iconPacks;		// アイコンパックのリスト
	
	
	
	// --------------------------------------------------
	// 親クラスのオーバーライド
	// --------------------------------------------------
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// リソースから読み込む
		addPreferencesFromResource(R.xml.detail_preferences);
		
		// ターミナルの存在チェック
		if (!AppSettings.getInstance().scriptUseAte) {
			new TerminalCheckTask(this).execute();
		}
		
		// アイコンテーマのリストを取得
		iconPacks = IconThemes.getThemePackages(getApplicationContext());
		
		// アイコンパックの設定
		final PackageManager pm = getPackageManager();
		// Index i of the three lists describes the same entry, so they are filled in step and
		// passed on as arrays of equal length.
		final List<Drawable> thumbnails = new ArrayList<Drawable>();
		final List<CharSequence> labels = new ArrayList<CharSequence>();
		final List<String> values = new ArrayList<String>();
		
		// 「なし」設定項目追加
		thumbnails.add(getResources().getDrawable(R.drawable.ic_blank));
		labels.add(getString(R.string.pref_app_icon_pack_summary_none));
		// The none entry uses the empty string as its value, which onPreferenceChange treats as no
		// pack selected.
		values.add("");
		
		// Entries follow the map's iteration order. With two packs the list holds three entries:
		// none, then the two packs.
		for (Map.Entry<String, ResolveInfo> entry : iconPacks.entrySet()) {
			
			values.add(entry.getKey());
			labels.add(entry.getValue().loadLabel(pm));
			
			// The icon, of whatever kind, is drawn into a square of iconSize, e.g. 64 px at
			// density 2.0.
			Drawable icon = entry.getValue().loadIcon(pm);
			Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, iconSize, iconSize);
			icon.draw(new Canvas(bitmap));
			thumbnails.add(new BitmapDrawable(getResources(), bitmap));
		}
		
		// Preferenceのセットアップ
		iconPackPref = (IconListPreference) findPreference("pref_app_icon_pack");
		iconPackPref.setEntries(labels.toArray(new CharSequence[labels.size()]));
		iconPackPref.setEntryValues(values.toArray(new String[values.size()]));
		iconPackPref.setIconDrawables(thumbnails.toArray(
				new Drawable[thumbnails.size()]));
		
		// Preference変更イベントハンドラを設定。別途値を反映させる必要があるためもう一回呼ぶ
		iconPackPref.setOnPreferenceChangeListener(this);
		// getValue may be null before anything was saved. TextUtils.isEmpty treats null like the
		// empty string, so that case shows the none summary. The cache trim in onPreferenceChange
		// also runs for this call.
		onPreferenceChange(iconPackPref, iconPackPref.getValue());
		
		// pref_app_icon_pack_blankとpref_app_icon_pack_shaderにはテーマが選択されていないと
		// 使用できないので、そのチェックを行う
		findPreference("pref_app_icon_pack_blank").setOnPreferenceChangeListener(this);
		// For these two keys the handler only trims the icon cache. Their enabled state is set by
		// the pack branch.
		findPreference("pref_app_icon_pack_shader").setOnPreferenceChangeListener(this);
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		// アイコンキャッシュ再構築
		IconLoader iconLoader = IconLoader.getInstance();
		// Runs before the key check, so a change to any of the three listened entries trims the
		// icon cache.
		iconLoader.iconCache.trimToSize(-1);
		iconLoader.iconCache.trimToSize(50);
		
		if ("pref_app_icon_pack".equals(preference.getKey())) {
			/* pref_app_icon_packの再構築 */
			
			iconPackPref.setSummary("");
			// Both are reset first so a previous pack's label and icon do not carry over.
			iconPackPref.setRightIcon(null);
			
			if (TextUtils.isEmpty((String) newValue)) {
				
				// newValueが空 ⇒ 未選択
				iconPackPref.setSummary(getIconPackSummaryById(R.string.pref_app_icon_pack_summary_none));
				
				// テーマ未選択時に無効にするpreferenceには反映。falseで無効に
				findPreference("pref_app_icon_pack_blank").setEnabled(false);
				findPreference("pref_app_icon_pack_shader").setEnabled(false);
			} else {
				
				// newValueからiconPacksの中身を拾える ⇒ テーマ選択済み
				final ResolveInfo info = iconPacks.get(newValue);
				// A stored value with no map entry, such as one saved for a package that
				// getThemePackages no longer returns, gets the no-icon-pack summary and no icon.
				// The blank and shader options still become enabled because the value is
				// non-empty.
				if (info == null) {
					iconPackPref.setSummary(getIconPackSummaryById(R.string.pref_app_icon_pack_summary_no_icon_pack));
				} else {
					iconPackPref.setSummary(getIconPackSummary(info.loadLabel(getPackageManager()).toString()));
					iconPackPref.setRightIcon(info.loadIcon(getPackageManager()));
				}
				
				// テーマ未選択時に無効にするpreferenceには反映。trueで有効に
				findPreference("pref_app_icon_pack_blank").setEnabled(true);
				findPreference("pref_app_icon_pack_shader").setEnabled(true);
			}
		}
		
		// Always true, so each new value is saved.
		return true;
	}
	
	
	
	// --------------------------------------------------
	// 非公開メソッド
	// --------------------------------------------------
	
	private String getIconPackSummaryById(int resId) {
		// Both helpers put a name into the pref_app_icon_pack_summary format string.
		return getIconPackSummary(getString(resId));
	}
	
	private String getIconPackSummary(String name) {
		return String.format(getString(R.string.pref_app_icon_pack_summary), name);
	}
}
