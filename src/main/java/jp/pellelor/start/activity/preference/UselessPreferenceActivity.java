/*
 * Shows the settings loaded from the useless_preference XML resource and adds nothing else.
 */
package jp.pellelor.start.activity.preference;

import android.os.Bundle;

import jp.pellelor.start.R;

/**
 * Useless設定のPreferenceActivity
 */
public class UselessPreferenceActivity extends BasePreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// リソースから読み込む
		addPreferencesFromResource(R.xml.useless_preference);
	}

}
