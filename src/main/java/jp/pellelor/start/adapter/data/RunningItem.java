/*
 * Builds ProcessItems for the running processes reported by ActivityManager. Only application UIDs
 * are kept. Unless the setting to show services and system processes is on, only background,
 * foreground and visible importance levels remain. Processes whose names do not resolve to a
 * package are skipped.
 */
package jp.pellelor.start.adapter.data;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;

public final class RunningItem extends BundleGroupItem {

	public RunningItem() {
		this(App.getInstance().getString(R.string.item_running));
	}

	public RunningItem(String title) {
		super(title);
	}

	public final List loadEntryForAsync() {
		List items = new ArrayList();
		
		ActivityManager am = ((ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		ProcessItem process;
		for (RunningAppProcessInfo info : processes) {
			// only application UIDs
			if (android.os.Process.FIRST_APPLICATION_UID <= info.uid && info.uid <= android.os.Process.LAST_APPLICATION_UID) {
				// With processShowServiceAndSystem off, a process at any other importance, such as
				// a service, is skipped.
				if (AppSettings.getInstance().processShowServiceAndSystem || 
						info.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND || 
						info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND || 
						info.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					jp.pellelor.start.data.Process data = new jp.pellelor.start.data.Process();
					data.pid = info.pid;
					data.uid = info.uid;
					data.importance = info.importance;
					data.processName = info.processName;
					try {
						// The constructor throws NameNotFoundException when the process name does
						// not match a package; such processes are silently left out of the list.
						process = new ProcessItem(data);
						items.add(process);
					} catch (PackageManager.NameNotFoundException ex) {
					}
				}
			}
		}
		return items;
	}
}
