/*
 * Performance settings screen for the cache, with a rebuild entry, a guide dialog and the cache
 * mode list. The rebuild entry is enabled only for a nonzero cache mode, and onCreate sets it from
 * AppSettings. Changes to the mode go to a PerformanceChangeListener that receives this activity.
 * Clicking rebuild asks CacheManager to rebuild with a new CacheRebuildCallback, and the guide
 * entry opens a dialog built from dlg_cache_guide.
 */
package jp.pellelor.start.activity.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;

import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.CacheRebuildCallback;

/**
 * PerformancePreferenceActivity
 */
public class PerformancePreferenceActivity extends BasePreferenceActivity
		implements Preference.OnPreferenceClickListener {

	// --------------------------------------------------
	// 定数定義
	// --------------------------------------------------
	
	static final int DIALOG_CACHE_GUIDE = 1;

	
	
	// --------------------------------------------------
	// 非公開メソッド
	// --------------------------------------------------
	
	final void setRebuildEnabled(int cacheMode) {
		// Mode 0 disables rebuilding, and any other value, for example 1, enables it.
		boolean enable = cacheMode != 0;
		findPreference("pref_cache_rebuild").setEnabled(enable);
	}

	
	
	// --------------------------------------------------
	// 親クラスのオーバーライド
	// --------------------------------------------------
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.performance_preferences);

		// ハンドラの設定
		findPreference("pref_cache_rebuild").setOnPreferenceClickListener(this);
		findPreference("pref_cache_guide").setOnPreferenceClickListener(this);
		findPreference("pref_cache_mode").setOnPreferenceChangeListener(new PerformanceChangeListener(this));
		
		// キャッシュ再作成ボタンのEnable設定
		setRebuildEnabled(AppSettings.getInstance().cacheMode);
	}

	/* (Non-Javadoc)
	 * @see jp.pellelor.start.activity.preference.BasePreferenceActivity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case DIALOG_CACHE_GUIDE:
			LayoutInflater inflater = this.getLayoutInflater();
			View messageView = inflater.inflate(R.layout.dlg_cache_guide, null);
			
			// The inflated guide layout is shown as is. The OK button has no listener, so it only
			// closes the dialog.
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ui_cache_guide_title)
				.setView(messageView)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			break;
		default:
			break;
		}
		
		return dialog;
	}

	/* (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean consumed = true;
		
		// 各ボタンに付随する処理の実行
		String key = preference.getKey();
		if ("pref_cache_rebuild".equals(key)) {
			CacheManager.getInstance().rebuild(true, new CacheRebuildCallback());
		} else if ("pref_cache_guide".equals(key)) {
			showDialog(DIALOG_CACHE_GUIDE);
		} else {
			// Keys other than the two registered in onCreate return false, leaving the click to
			// default handling.
			consumed = false;
		}
		
		return consumed;
	}
}
