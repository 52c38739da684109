/*
 * Static helpers over the shared PackageManager and ActivityManager for looking up activities and
 * packages. Single lookups go through getActivityInfo or getPackageInfo, which turn
 * NameNotFoundException into null, so callers must check results. The list methods for running,
 * recent and launcher activities resolve each entry to an ActivityInfo, drop entries that can't be
 * resolved or, except for running tasks, aren't exported, and return non-null lists.
 * killBackgroundProcess asks the system to end a package's background processes and then checks
 * one process's memory.
 */
package jp.pellelor.start.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.activity.MainActivity;

public final class PackageUtil {

    /**
     * Fetched once at class initialization from the App instance, so App must exist before this
     * class is first used.
     */
    public static final PackageManager packageManager = App
            .getInstance().getPackageManager();

    /** Return activity manager. */
    public static ActivityManager getActivityManager() {
        return (ActivityManager) App
                .getInstance().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Return activity info from component name.
     *
     * @return ActivityInfo. Return null if package could not found.
     */
    private static ActivityInfo getActivityInfo(ComponentName componentName) {
        ActivityInfo info = null;
        try {
            info = packageManager.getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return info;
    }

    /**
     * Return activity info from flatten ComponentName(ex."a/b").
     *
     * @return ActivityInfo. Return null if package could not found.
     */
    public static ActivityInfo getActivityInfoByComponentName(String componentName) {
        // unflattenFromString gives null for a string without a '/' separator; that null goes on
        // to PackageManager.getActivityInfo.
        return getActivityInfo(ComponentName.unflattenFromString(componentName));
    }

    /**
     * Return activity label from ActivityInfo.
     * @param info
     * @return activity label.
     */
    public static CharSequence getActivityLabel(ActivityInfo info) {
        return info.loadLabel(packageManager);
    }

    /**
     * Return running activities.
     *
     * @param maxNum Number of retrieves.
     * @return Not null. Minimum size 0.
     */
    public static List<ActivityInfo> getRunningActivities(int maxNum) {
        ActivityManager am = getActivityManager();
        List<ActivityManager.RunningTaskInfo> taskList = am
                .getRunningTasks(maxNum);

        // Filter
        ArrayList<ActivityInfo> result = new ArrayList<ActivityInfo>(taskList.size());
        for (ActivityManager.RunningTaskInfo ti : taskList) {
            // baseActivity is the task's first activity; tasks whose package can't be found are
            // skipped instead of failing the whole list.
            ActivityInfo info = getActivityInfo(ti.baseActivity);
            if (info != null) {
                result.add(info);
            }
        }

        return result;
    }

    /**
     * Return recent activities.
     *
     * @param maxNum Number of retrieves.
     * @param excludePackages Package names to exclude from results.
     * @return Not null. Minimum size 0.
     */
    public static List<ActivityInfo> getRecentActivities(int maxNum, String[] excludePackages) {
        ActivityManager am = getActivityManager();
        // Requests one extra task per excluded package so that after they are dropped up to maxNum
        // can remain; e.g. maxNum 5 with 2 exclusions requests 7.
        List<ActivityManager.RecentTaskInfo> taskList = am.getRecentTasks(
                maxNum + excludePackages.length, 0);

        // Filter
        ArrayList<ActivityInfo> result = new ArrayList<ActivityInfo>(taskList.size());
        for (ActivityManager.RecentTaskInfo ti : taskList) {
            ActivityInfo info = getActivityInfo(ti.baseIntent.getComponent());
            // Activities that aren't exported can't be started by other apps, so they are left
            // out.
            if (info != null && info.exported) {
                result.add(info);
            }
        }

        // Filter out excluded packages.
        ArrayList<ActivityInfo> filtered = new ArrayList<ActivityInfo>(maxNum);
        for (ActivityInfo info : result) {
            // The size check caps output at maxNum while keeping the system's order; later matches
            // are ignored once the cap is reached.
            if (!containsPackage(info.packageName, excludePackages) && filtered.size() < maxNum) {
                filtered.add(info);
            }
        }
        return filtered;
    }

    public static List queryActivities(Intent intent) {
        return packageManager.queryIntentActivities(intent, 0);
    }

    public static boolean killBackgroundProcess(String packageName, int pid) {
        // When the target is this app itself, the process exits here and nothing below runs.
        if (App.getInstance().getPackageName().equals(packageName))
            System.exit(0);
        ActivityManager manager = (ActivityManager) App.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        manager.killBackgroundProcesses(packageName);
        // The one-element pid array yields one MemoryInfo; success means that process's private
        // dirty memory is zero or less after the kill request.
        return manager.getProcessMemoryInfo(new int[]{pid})[0].getTotalPrivateDirty() <= 0;
    }

    /**
     * Linear scan with exact, case-sensitive matching; an empty array finds nothing.
     */
    private static boolean containsPackage(String packageName,
            String[] packageNames) {
        boolean found = false;
        for (String name : packageNames) {
            if (name.equals(packageName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static ActivityInfo getLaunchActivityInfo(String packageName) {
      // A package with no launcher entry yields no intent, so null is returned.
      Intent intent = packageManager.getLaunchIntentForPackage(packageName);
      ActivityInfo info = intent == null ? null : getActivityInfo(intent.getComponent());
      return info;
  }

    public static String getActivityDescription(ActivityInfo info) {
        // Loads the owning application's description, not the activity's; null when the app has
        // none.
        CharSequence desc = info.applicationInfo.loadDescription(packageManager);
        return desc == null ? null : desc.toString();
    }

    public static List<ActivityInfo> getLauncherActivities() {
        return queryLauncherActivities();
    }

    public static android.content.pm.PackageInfo getPackageInfo(String packageName) {
        android.content.pm.PackageInfo pi = null;
        try {
            pi = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves pi null, which getVersionName passes on as a null version
            // name.
            ;
        }
        return pi;
    }

    public static String getVersionName(ActivityInfo info) {
        android.content.pm.PackageInfo pi = getPackageInfo(info.packageName);
      return pi == null ? null : pi.versionName;
    }

    /** Query Launcher activities. Filter by exported. Sort by name. */
    private static List<ActivityInfo> queryLauncherActivities() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolved = null;

        try{
            resolved = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        }
        catch(Exception e ){
            // Retried with MATCH_DEFAULT_ONLY only if the first query throws; an exception from
            // this retry propagates.
            resolved = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }

        // Filtering
        ArrayList<ActivityInfo> items = new ArrayList<ActivityInfo>(resolved.size());
        for (ResolveInfo ri : resolved) {
            ActivityInfo ai = ri.activityInfo;
            if (!ai.exported) {
                continue;
            }
            items.add(ai);
        }

        // Sort by name
        Collections.sort(items, new PackageItemInfo.DisplayNameComparator(packageManager));
        return items;
    }

    public static String getMainActivityName(String packageName) {
        // Any package name starting with this app's prefix maps to MainActivity without querying.
        if (packageName.startsWith("jp.pellelor.start"))
            return MainActivity.class.getName();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        List<ResolveInfo> resolved = packageManager.queryIntentActivities(intent, 0);
        // The first exported ACTION_MAIN activity in the system's result order wins; if there is
        // none, null is returned.
        for (ResolveInfo ri : resolved) {
            if (ri.activityInfo.exported) {
                return ri.activityInfo.name;
            }
        }
        return null;
    }

}
