/*
 * Lists the activities that answer ACTION_CREATE_SHORTCUT and feeds them into the chooser's
 * adapter as they are found. doInBackground queries the PackageManager, wraps each result in a
 * ShortcutEntry inside a ContainerItem labelled by the activity and grouped by its owning app, and
 * publishes each one. onProgressUpdate then adds the items under the adapter's root item and
 * refreshes the list on the UI thread.
 */
package jp.pellelor.start.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.List;

import jp.pellelor.start.adapter.data.ContainerItem;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.util.ManagedTask;

final class ShortcutLoadTask extends ManagedTask<Void, Item, Void> {

    final ShortcutChooserFragment fragment;

    /**
     * Default constructor
     *
     * @param fragment
     */
    ShortcutLoadTask(ShortcutChooserFragment fragment) {
        this.fragment = fragment;
    }

    private Void queryShortcuts() {
        // Query all actions for CREATE_SHORTCUT
        PackageManager pm = fragment.getActivity().getPackageManager();
        List<ResolveInfo> finfo = pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0);

        Item target;
        Drawable icon;
        String group;
        for (ResolveInfo info : finfo) {
            // Each intent targets one activity by package and class name, so launching it opens
            // that app's shortcut creator directly.
            Intent it = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            it.setClassName(info.activityInfo.packageName, info.activityInfo.name);

            // Save intent for creating shortcut.
            ShortcutEntry entry = new ShortcutEntry();
            entry.intent = it;
            entry.info = info;

            group = null;
            try {
                // If the package lookup fails, the group stays null instead of aborting the whole
                // scan.
                group = ShortcutChooserFragment.toStringOrNull(pm.getApplicationInfo(info.activityInfo.packageName, 0).loadLabel(pm));
            } catch (NameNotFoundException e) {
                // Ignore.
            }

            icon = info.loadIcon(pm);
            String label = ShortcutChooserFragment.toStringOrNull(info.loadLabel(pm));
            target = new ContainerItem(entry, icon, label, group);

            // Publishing one item at a time lets entries appear before the whole query finishes.
            publishProgress(new Item[]{target});
        }

        return null;
    }

    @Override
    protected final void onProgressUpdate(Item... targets) {
        Item item = fragment.adapter.getRootItem();
        for (Item target : targets) {
            item.add(target);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return queryShortcuts();
    }

}
