/*
 * Top-level settings screen that rebuilds its whole preference tree from the preferences XML on
 * each resume. Two guide entries open explanatory dialogs through showDialog and onCreateDialog,
 * keyed by the two dialog ID constants. The overlay notification entry is enabled only while the
 * resident service option is off; its state starts from the cached AppSettings value and then
 * follows each change event. The pref_useless entry is removed from the pref_misc group unless a
 * donation purchase is recorded.
 */
package jp.pellelor.start.activity.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.DonationStore;

/**
 * スタートアプリのPreferenceActivity
 */
public class AppPreferenceActivity extends BasePreferenceActivity
		implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
	
	// --------------------------------------------------
	// 定数宣言
	// --------------------------------------------------
	
	static final int DIALOG_PANEL_GUIDE = 1;
	/**
	 * IDs passed to showDialog. They must stay distinct because onCreateDialog dispatches on them.
	 */
	static final int DIALOG_OVERLAY_GUIDE = 2;
	
	
	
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

	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// 画面を再構築する
		this.setPreferenceScreen(null);
		// Clearing the screen first is required because addPreferencesFromResource adds to the
		// current hierarchy, so without it every resume would append another copy of each entry.
		// The rebuild also restores pref_useless, so the donation check below is evaluated again
		// on each resume.
		addPreferencesFromResource(R.xml.preferences);
		
		// ハンドラの設定
		findPreference("pref_panel_guide").setOnPreferenceClickListener(this);
		findPreference("pref_overlay_guide").setOnPreferenceClickListener(this);
		
		// 常駐サービスの設定に応じて通知設定の有効/無効を切り替える
		setOverlayNotificationEnabled(!AppSettings.getInstance().overlayRunService);
		// The initial state comes from the cached setting. Later toggles are handled in
		// onPreferenceChange, using the new value before it is saved.
		findPreference("pref_overlay_run_service").setOnPreferenceChangeListener(this);
		
		// 寄付の購入が無いとメニュー階層自体を隠す
		if (!DonationStore.getInstance().hasPurchases()) {
			// The XML must define pref_misc as a group that contains pref_useless, or the cast and
			// the removal fail.
			PreferenceGroup parent = (PreferenceGroup) findPreference("pref_misc");
			parent.removePreference(findPreference("pref_useless"));
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case DIALOG_PANEL_GUIDE:
			LayoutInflater inflater = this.getLayoutInflater();
			// Both guide dialogs share the dlg_guide layout and differ only in their title and in
			// the message set on its text view.
			View messageView = inflater.inflate(R.layout.dlg_guide, null);
			
			((TextView)messageView.findViewById(R.id.text)).setText(R.string.ui_panel_guide_message);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ui_panel_guide_title)
				.setView(messageView)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			break;
			
		case DIALOG_OVERLAY_GUIDE:
			LayoutInflater overlayInflater = this.getLayoutInflater();
			View overlayMessageView = overlayInflater.inflate(R.layout.dlg_guide, null);
			
			((TextView)overlayMessageView.findViewById(R.id.text)).setText(R.string.ui_overlay_guide_message);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ui_overlay_guide_title)
				.setView(overlayMessageView)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			break;
			
		default:
			break;
		}
		
		// An unknown ID yields null.
		return dialog;
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean consumed = true;
		
		String key = preference.getKey();
		if ("pref_panel_guide".equals(key)) {
			showDialog(DIALOG_PANEL_GUIDE);
		} else if ("pref_overlay_guide".equals(key)) {
			showDialog(DIALOG_OVERLAY_GUIDE);
		} else {
			consumed = false;
		}
		
		return consumed;
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		if ("pref_overlay_run_service".equals(preference.getKey())) {
			// newValue is the Boolean about to be stored, so the notification entry becomes
			// enabled exactly when the service option is turned off. Returning true lets every
			// change be saved.
			setOverlayNotificationEnabled(!(Boolean) newValue);
		}
		
		return true;
	}
	
	@Override
	protected final boolean isTopLevel() {
		return true;
	}
	

	
	// --------------------------------------------------
	// Privateメソッド
	// --------------------------------------------------
	
	/**
	 * 通知系のイネーブル・無効を切り替える
	 * @param enable 有効ならtrue
	 */
	private void setOverlayNotificationEnabled(boolean enable) {
		// API 18以上のみ
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Below API 18 the notification entry keeps whatever enabled state the XML gave it.
			findPreference("pref_overlay_run_notification").setEnabled(enable);
		}
	}
}
