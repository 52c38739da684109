/*
 * Shows the swipe and tap settings from the gesture_preferences XML. Up navigation goes to the
 * overlay settings screen instead of using the base class behavior.
 */
package jp.pellelor.start.activity.preference;

import android.content.Intent;
import android.os.Bundle;

import jp.pellelor.start.R;

/**
 * スワイプ・タップイベント設定用のPreferenceActivity
 */
public class GesturePreferenceActivity extends BasePreferenceActivity {

	// --------------------------------------------------
	// 親クラスからのオーバーライド
	// --------------------------------------------------
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// リソースから読み込む
		addPreferencesFromResource(R.xml.gesture_preferences);
	}

	/* (非 Javadoc)
	 * @see jp.pellelor.start.activity.preference.BasePreferenceActivity#navigateUp()
	 */
	@Override
	protected final void navigateUp() {
		Intent intent = new Intent(this, OverlayPreferenceActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an OverlayPreferenceActivity already in the task and
		// clears whatever sits above it, and this screen is finished as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		this.finish();
	}
}
