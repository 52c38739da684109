/*
 * Exports and restores three backup files, menu.json, menu2.json and pref.json, kept in a public
 * external storage directory. Each click builds a backup or restore task, registers this activity
 * as its callback and stores it in the task field. The task runs at once, or after a yes in a
 * confirmation dialog whose listener reads that field. When a task reports back through onResult,
 * the field is cleared, the cached settings and donation state are reloaded, and each entry's
 * enabled state and summary are recomputed from which files exist.
 */
package jp.pellelor.start.activity.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.text.format.DateUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.backup.BackupCallback;
import jp.pellelor.start.backup.BackupTask;
import jp.pellelor.start.backup.MenuBackupTask;
import jp.pellelor.start.backup.MenuRestoreTask;
import jp.pellelor.start.backup.PrefBackupTask;
import jp.pellelor.start.backup.PrefRestoreTask;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.DonationStore;

/**
 * 設定バックアップ/リストアのPreferenceActivity
 */
public class BackupPreferenceActivity extends BasePreferenceActivity
		implements Preference.OnPreferenceClickListener, BackupCallback {

	// --------------------------------------------------
	// 非公開フィールド定義
	// --------------------------------------------------

	BackupTask task;
	/**
	 * Assigned by refreshBackupState, which onResume runs before any click can arrive, so the
	 * export cases can call exists() on them.
	 */
	File menuFile, menuSubFile, prefFile;
	
	/**
	 * Kept from onCreate so refreshBackupState can update the six entries without looking them up
	 * again.
	 */
	Preference importMenu, exportMenu, importMenuSub, exportMenuSub, importPref, exportPref;
	
	
	
	// --------------------------------------------------
	// 定数宣言
	// --------------------------------------------------

	static final int DIALOG_CONFIRM = 1;			// 上書き確認ダイアログ
	/**
	 * DIALOG_CONFIRM is shown before every restore, and DIALOG_CONFIRM_EXPORT only when an export
	 * would replace an existing backup file.
	 */
	static final int DIALOG_CONFIRM_EXPORT = 2;		// バックアップファイルの上書き確認ダイアログ
	
	
	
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
		addPreferencesFromResource(R.xml.backup_preferences);
		
		importMenu = findPreference("pref_backup_import_menu");
		importMenu.setOnPreferenceClickListener(this);
		
		exportMenu = findPreference("pref_backup_export_menu");
		exportMenu.setOnPreferenceClickListener(this);
		
		importMenuSub = findPreference("pref_backup_import_menu_sub");
		importMenuSub.setOnPreferenceClickListener(this);
		
		exportMenuSub = findPreference("pref_backup_export_menu_sub");
		exportMenuSub.setOnPreferenceClickListener(this);
		
		importPref = findPreference("pref_backup_import_pref");
		importPref.setOnPreferenceClickListener(this);
		
		exportPref = findPreference("pref_backup_export_pref");
		exportPref.setOnPreferenceClickListener(this);
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		refreshBackupState();
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean consumed = true;
		
		switch (preference.getKey()) {
		case "pref_backup_import_menu" :
			// Restores always pass true and so always wait for the dialog. Exports pass whether
			// the target backup already exists, so a first export of menu.json runs at once and a
			// second one asks.
			startBackupTask(new MenuRestoreTask(), true, DIALOG_CONFIRM);
			break;
			
		case "pref_backup_import_menu_sub" :
			startBackupTask(new MenuRestoreTask ("menu2.json"), true, DIALOG_CONFIRM);
			break;
			
		case "pref_backup_import_pref" :
			startBackupTask(new PrefRestoreTask(), true, DIALOG_CONFIRM);
			break;
			
		case "pref_backup_export_menu" :
			startBackupTask(new MenuBackupTask(), menuFile.exists(), DIALOG_CONFIRM_EXPORT);
			break;
			
		case "pref_backup_export_menu_sub" :
			startBackupTask(new MenuBackupTask("menu2.json"), menuSubFile.exists(), DIALOG_CONFIRM_EXPORT);
			break;
			
		case "pref_backup_export_pref" :
			startBackupTask(new PrefBackupTask(), prefFile.exists(), DIALOG_CONFIRM_EXPORT);
			break;
			
		default:
			consumed = false;
			break;
		}
		
		return consumed;
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case DIALOG_CONFIRM:
			
			// 上書き確認ダイアログ
			dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.ui_backup_confirm_title))
				.setMessage(getString(R.string.ui_backup_confirm_msg))
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes,
						new BackupImportListener(BackupPreferenceActivity.this))
				.show();
			break;
			
		case DIALOG_CONFIRM_EXPORT:
			
			// エクスポート上書き確認ダイアログ
			dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.ui_backup_confirm_export_title))
				.setMessage(getString(R.string.ui_backup_confirm_export_msg))
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes,
						new BackupDialogListener(BackupPreferenceActivity.this))
				.show();
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}

	/* (非 Javadoc)
	 * @see jp.pellelor.start.backup.BackupCallback#onResult(java.lang.String)
	 */
	@Override
	public final void onResult(String message) {
		// Clearing the field first means a confirmation listener still attached to an old dialog
		// finds null and runs nothing.
		task = null;
		
		// ここに処理フラグの開放やら表示やらを書いておく。
		App.showMessage(message);
		
		// 設定キャッシュの更新
		AppSettings.load();
		// The settings cache is reloaded and the donation state is reset before the refresh, so
		// the screen and the rest of the app read what is stored after the task.
		DonationStore.reset();
		
		// バックアップ状態の更新
		refreshBackupState();
	}

	
	
	// --------------------------------------------------
	// 非公開メソッド
	// --------------------------------------------------
	
	/**
	 * バックアップ/リストアを開始する。
	 * @param base_task 実行するタスク
	 * @param confirm 確認ダイアログを出すか
	 * @param dialog_id 確認ダイアログID
	 */
	private void startBackupTask(BackupTask base_task, boolean confirm, int dialog_id) {
		
		// The task returned by setListener is kept in the field before showDialog, because the
		// yes-button listener reads it from there.
		this.task = base_task.setListener(this);
		
		if (confirm) {
			// 確認ダイアログを出さないといけない
			showDialog(dialog_id);
		} else {
			task.execute();
		}
	}
	
	
	
	// --------------------------------------------------
	// 非公開メソッド
	// --------------------------------------------------

	private void refreshBackupState() {
		
		// バックアップの状態を確認
		File exportDir = Environment.getExternalStoragePublicDirectory("jp.pellelor.start/data");
		// getExternalStoragePublicDirectory resolves the name as a folder under the top-level
		// external storage directory. Its path is shown whether or not the folder exists.
		findPreference("pref_backup_export_dir").setSummary(exportDir.getPath());
		
		menuFile = new File(exportDir, "menu.json");
		// A menu export is enabled only when the matching file in the app's internal files
		// directory exists, as found by getFileStreamPath. pref.json passes null, so its export
		// entry keeps its current enabled state.
		setExportItemState(exportMenu, menuFile, getApplicationContext().getFileStreamPath("menu.json"));
		setBackupItemState(importMenu, menuFile);
		
		menuSubFile = new File(exportDir, "menu2.json");
		setExportItemState(exportMenuSub, menuSubFile, getApplicationContext().getFileStreamPath("menu2.json"));
		setBackupItemState(importMenuSub, menuSubFile);
		
		prefFile = new File(exportDir, "pref.json");
		setExportItemState(exportPref, prefFile, null);
		setBackupItemState(importPref, prefFile);
	}
	
	/**
	 * A restore entry is usable only when its backup file exists. Otherwise it is disabled and
	 * shows the no-backup summary.
	 */
	private void setBackupItemState(Preference pref, File file) {
		if (file.exists()) {
			pref.setEnabled(true);
			pref.setSummary(null);
		} else {
			pref.setEnabled(false);
			pref.setSummary(getString(R.string.ui_backup_no_backup));
		}
	}
	
	private void setExportItemState(Preference pref, File backup_file, File src_file) {
		if (backup_file.exists()) {
			// formatSameDayTime gives the short time when the file was modified today and the
			// short date otherwise. That label is then placed into the last-modified format
			// string.
			CharSequence label = DateUtils.formatSameDayTime(backup_file.lastModified(),
					new Date().getTime(), DateFormat.SHORT, DateFormat.SHORT);
			pref.setSummary(String.format(getString(R.string.ui_backup_last_modified), label));
		} else {
			pref.setSummary(null);
		}
		
		if (src_file != null) {
			// 設定ファイルが存在しないとExportできない
			pref.setEnabled(src_file.exists());
		}
	}
}
