/*
 * Shows the panel settings loaded from the panel_preferences XML resource, adding no handlers and
 * relying on BasePreferenceActivity for everything else.
 */
package jp.pellelor.start.activity.preference;

import android.os.Bundle;

import jp.pellelor.start.R;

public class PanelPreferenceActivity extends BasePreferenceActivity {

	// --------------------------------------------------
	// 親クラスのオーバーライド
	// --------------------------------------------------
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// リソースから読み込む
		addPreferencesFromResource(R.xml.panel_preferences);		
	}

}
