/*
 * Builds the addon list off the UI thread and then fills AddonFragment with it. doInBackground
 * walks parallel resource arrays by a shared index, looks up each package with
 * AddonPackages.getPackageInfo and creates one AddonInfo per package. onPostExecute then adds an
 * installed category followed by an available category, each listing its matching entries in
 * resource order.
 */
package jp.pellelor.start.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AddonInfo;
import jp.pellelor.start.util.AddonPackages;
import jp.pellelor.start.util.ManagedTask;

final class AddonLoadTask extends ManagedTask<Void, Void, List<AddonInfo>> {

    final AddonFragment fragment;

    /**
     * Default constructor
     *
     * @param fragment
     */
    AddonLoadTask(AddonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<AddonInfo> doInBackground(Void... params) {
        final PackageManager pm = App.getInstance().getPackageManager();
        // The other arrays are read with the same index i as addon_packages, so each must have at
        // least as many items or the loop throws ArrayIndexOutOfBoundsException.
        final String[] packages = App.getRes().getStringArray(R.array.addon_packages);
        final String[] labels = App.getRes().getStringArray(R.array.addon_names);
        final String[] descs = App.getRes().getStringArray(R.array.addon_descriptions);
        final String[] configs = App.getRes().getStringArray(R.array.addon_config_activities);

        // Query installed packages
        final List<AddonInfo> entries = new ArrayList<AddonInfo>();
        AddonInfo entry;

        for (int i = 0, size = packages.length; i < size; i++) {
            String packageName = packages[i];
            PackageInfo pinfo = AddonPackages.getPackageInfo(packageName);

            entry = new AddonInfo();
            // A null PackageInfo marks the addon as not installed and also leaves its version and
            // icon null.
            entry.installed = pinfo != null;
            entry.packageName = packageName;
            // For example, a versionName of 1.2 gives the label v1.2.
            entry.version = (pinfo == null)? null : "v" + pinfo.versionName;
            entry.label = labels[i];
            // Installed addons use their own description, while others, and those without one, use
            // the bundled text.
            CharSequence description = (pinfo == null)? null : pinfo.applicationInfo.loadDescription(pm);
            entry.description = (description == null)? descs[i] : description.toString();
            entry.icon = (pinfo == null)? null : pinfo.applicationInfo.loadIcon(pm);

            String configActivity = configs[i];
            // Empty config names become null, so AddonConfigListener only needs a null test to
            // decide whether a settings screen exists.
            if (configActivity == null || configActivity.length() <= 0) {
                configActivity = null;
            }

            entry.configActivity = configActivity;

            entries.add(entry);
        }

        return entries;
    }

    @Override
    protected void onPostExecute(List<AddonInfo> entries) {

        // Populating results
        AddonFragment.addCategory(fragment, R.string.ui_section_installed);
        // Runs on the UI thread; the list is scanned twice so installed addons sit under the first
        // header and the rest under the second, keeping resource order within each.
        for (AddonInfo entry : entries) {
            if (entry.installed) {
                AddonFragment.addEntry(fragment, entry);
            }
        }

        AddonFragment.addCategory(fragment, R.string.ui_section_available);
        for (AddonInfo entry : entries) {
            if (!entry.installed) {
                AddonFragment.addEntry(fragment, entry);
            }
        }
    }


}
