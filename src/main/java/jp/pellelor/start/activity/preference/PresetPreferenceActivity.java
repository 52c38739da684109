/*
 * Preset loading screen in which each name in PRESETS maps to an entry keyed pref_preset_ plus
 * that name, and all these entries share one click listener. Confirmation uses a single managed
 * dialog. Its title and yes-button action are replaced in onPrepareDialog from the Bundle passed
 * with the dialog request, so one dialog serves every preset.
 */
package jp.pellelor.start.activity.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;

import jp.pellelor.start.R;

/**
 * プリセットロードのPreferenceActivity
 */
public class PresetPreferenceActivity extends BasePreferenceActivity {
	
	// --------------------------------------------------
	// 定数定義
	// --------------------------------------------------

	static final int DIALOG_LOAD_PRESET = 1;				// プリセットロード用の確認ダイアログID
	
	/**
	 * A name takes effect only if the XML defines the matching key, so "bottom_up" needs
	 * pref_preset_bottom_up.
	 */
	static final String[] PRESETS = new String[] {			// プリセットリスト
		"default",
		"iconize",
		"swipe_left",
		"swipe_right",
		"edge_slide_left",
		"edge_slide_right",
		"bottom_up"
	};
	
	
	
	// --------------------------------------------------
	// 非公開フィールド定義
	// --------------------------------------------------
	
	final Preference.OnPreferenceClickListener presetClickListener = new PresetClickListener(this);
	
	
	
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
		addPreferencesFromResource(R.xml.preset_preferences);
		
		// 各プリセット用のクリックイベントハンドラ登録
		for (String preset : PRESETS) {
			String target = "pref_preset_" + preset;
			try {
				Preference pref = this.findPreference(target);
				// When an entry is missing from the XML, findPreference returns null and this call
				// throws. The catch skips that preset and goes on registering the rest.
				pref.setOnPreferenceClickListener(presetClickListener);
			} catch (NullPointerException e) {
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		// Built for each preset, without args; onPrepareDialog
		// gives it its title and its preset.
		case DIALOG_LOAD_PRESET:
			// プリセットロード用の確認ダイアログ
			dialog = new AlertDialog.Builder(this)
				.setTitle(getTitle())
				.setMessage(R.string.msg_preset_confirm)
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes,
						null)
				.show();
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog, android.os.Bundle)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		
		switch (id) {
		// args must be non-null for this ID, so the dialog has to be requested with a Bundle that
		// carries a "title" string. The new listener receives that whole Bundle.
		case DIALOG_LOAD_PRESET:
			// The dialog is built without args, so the title and the preset are set here.
			dialog.setTitle(args.getString("title"));
			((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE, getText(android.R.string.yes),
					new PresetLoadListener(PresetPreferenceActivity.this, args));
			break;
		}
	}
}
