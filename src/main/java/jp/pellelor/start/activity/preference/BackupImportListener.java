/*
 * Handles the yes button of the restore confirmation dialog. It runs the task the activity stored
 * in its task field and does nothing if that field is null, as it is after onResult clears it.
 */
package jp.pellelor.start.activity.preference;

import android.content.DialogInterface;

final class BackupImportListener implements DialogInterface.OnClickListener {
	
	// --------------------------------------------------
	// 非公開フィールド定義
	// --------------------------------------------------
	
	final BackupPreferenceActivity activity;
	
	
	
	// --------------------------------------------------
	// コンストラクタ
	// --------------------------------------------------
	
	BackupImportListener(BackupPreferenceActivity activity) {
		this.activity = activity;
	}

	
	
	// --------------------------------------------------
	// インターフェースの実装
	// --------------------------------------------------

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// インポート開始
		if (activity.task != null) {
			activity.task.execute();
		}
	}

}
