/*
 * Shows the menu settings loaded from the menu_preferences XML resource, adding no listeners of
 * its own and leaving all other behavior to BasePreferenceActivity.
 */
package jp.pellelor.start.activity.preference;

import android.os.Bundle;

import jp.pellelor.start.R;

/**
 * メニュー設定のPreferenceActivity
 */
public class MenuPreferenceActivity extends BasePreferenceActivity {
	
	// --------------------------------------------------
	// 親クラスから継承
	// --------------------------------------------------

	/* (非 Javadoc)
	 * @see jp.pellelor.start.activity.preference.BasePreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// リソースから読み込む
		addPreferencesFromResource(R.xml.menu_preferences);
	}
}
