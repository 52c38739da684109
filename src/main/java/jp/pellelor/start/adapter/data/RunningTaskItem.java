/*
 * Fills the group with an AppItem for each activity PackageUtil reports as running, keeping its
 * order, with runningTaskCount passed as the limit.
 */
package jp.pellelor.start.adapter.data;

import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.PackageUtil;

public final class RunningTaskItem extends BundleGroupItem {

	public RunningTaskItem() {
		this(App.getInstance().getString(R.string.item_running_task));
	}

	public RunningTaskItem(String title) {
		super(title);
	}

	public final List loadEntryForAsync() {
		List items = new ArrayList();
		List<ActivityInfo> activities = PackageUtil.getRunningActivities(AppSettings.getInstance().runningTaskCount);
		AppItem appItem = null;
		for (ActivityInfo info : activities) {
			appItem = new AppItem(info);
			items.add(appItem);
		}

		return items;
	}
}
