/*
 * Overlay settings screen loaded from the overlay_preferences XML. Its preview entry opens a
 * PreviewOverlayDialog through showDialog and onCreateDialog, and the other entries rely on their
 * XML definitions and the base class.
 */
package jp.pellelor.start.activity.preference;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.Preference;

import jp.pellelor.start.R;
import jp.pellelor.start.fragment.dialog.PreviewOverlayDialog;

/**
 * オーバーレイの設定Activity
 */
public class OverlayPreferenceActivity extends BasePreferenceActivity
		implements Preference.OnPreferenceClickListener {

	// --------------------------------------------------
	// 定数定義
	// --------------------------------------------------
	private static final int DIALOG_PREVIEW_OVERLAY = 1;
	
	
	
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
		addPreferencesFromResource(R.xml.overlay_preferences);
		
		// previewボタンにイベントハンドラを設定
		findPreference("pref_overlay_preview").setOnPreferenceClickListener(this);
	}

	/* (Non-Javadoc)
	 * @see jp.pellelor.start.activity.preference.BasePreferenceActivity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case DIALOG_PREVIEW_OVERLAY :
			// Managed dialogs are created once per ID and reused by later showDialog calls, so the
			// preview is constructed only on the first request. Any other ID returns null.
			dialog = new PreviewOverlayDialog(this);
			break;
		}
		
		return dialog;
	}

	/* (Non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean consumed = true;
		
		String key = preference.getKey();
		if (key.equals("pref_overlay_preview")) {
			showDialog(DIALOG_PREVIEW_OVERLAY);
		} else {
			// Keys other than the preview key return false, leaving the click to default handling.
			consumed = false;
		}
		
		return consumed;
	}
}
