/*
 * Shows the start bar settings from the action_panel_preference XML. On every resume it enables
 * the button flip entry only while the multi-menu setting is on.
 */
package jp.pellelor.start.activity.preference;

import android.os.Bundle;

import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;

/**
 * スタートバーのPreferenceActivity
 */
public class ActionPanelPreference extends BasePreferenceActivity {

	// --------------------------------------------------
	// 親クラスからのオーバーライド
	// --------------------------------------------------
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// リソースから読み込む
		addPreferencesFromResource(R.xml.action_panel_preference);
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// 設定に応じて有効/無効を切り替える
		AppSettings settings = AppSettings.getInstance();
		// Read in onResume so the enabled state is recomputed from the cached settings each time
		// the screen comes back to the front.
		findPreference("pref_ap_button_flip").setEnabled(settings.enableMultiMenu);
	}
}
