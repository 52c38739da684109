/*
 * Fills the group with AppItems for recent activities. loadEntryForAsync builds an exclusion list
 * holding this app's package and the package of the resolved home activity, then asks PackageUtil
 * for up to recentCount recent activities outside those packages and wraps each one in order.
 */
package jp.pellelor.start.adapter.data;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.PackageUtil;

public final class RecentItem extends BundleGroupItem {

	public static final String[] excludes = new String[] {
			App.getInstance().getPackageName(), };

	public RecentItem() {
		this(App.getInstance().getString(R.string.item_recent));
	}

	public RecentItem(String title) {
		super(title);
	}

	public final List loadEntryForAsync() {
		List items = new ArrayList();
		ArrayList packages = new ArrayList();
		packages.add(App.getInstance().getPackageName());
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo home = App.getInstance().getPackageManager()
				.resolveActivity(homeIntent, 0);
		// When no home activity resolves, only this app's own package is excluded.
		if (home != null) {
			packages.add(home.activityInfo.packageName);
		}
		// The raw list is converted to a String array because that is the form the PackageUtil
		// call takes.
		List<ActivityInfo> activities = PackageUtil.getRecentActivities(AppSettings.getInstance().recentCount, (String[]) packages
				.toArray(new String[packages.size()]));
		AppItem appItem = null;
		for (ActivityInfo info : activities) {
			appItem = new AppItem(info);
			items.add(appItem);
		}
		return items;
	}

}
