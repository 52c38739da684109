/*
 * Fills AppChooserDialog's list with the activities held by CacheManager. Each ActivityInfo is
 * wrapped in an AppItem and published on its own. The progress callback appends it to the
 * adapter's root item and refreshes the list, and the end callback refreshes once more.
 */
package jp.pellelor.start.fragment.dialog;

import android.content.pm.ActivityInfo;

import java.util.Collection;

import jp.pellelor.start.adapter.data.AppItem;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.ManagedTask;

final class LoadAppsTask extends ManagedTask<Void, Item, Void> {

    final AppChooserDialog dialog;

    @Override
    protected Void doInBackground(Void... params) {
        super.doInBackground(params);
        // Any exception ends loading quietly; rows already published stay, so the list can be
        // partial or empty.
        try {
            CacheManager manager = CacheManager.getInstance();
            Collection<ActivityInfo> activities = manager.getActivities();
            for (ActivityInfo ai : activities) {
                publishProgress(new AppItem(ai));
            }
        } catch (Exception e) {
            // Do nothing
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        dialog.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onProgressUpdate(Item... values) {
        super.onProgressUpdate(values);
        Item rootItem = dialog.adapter.getRootItem();
        for (Item item : values) {
            rootItem.add(item);
        }
        dialog.adapter.notifyDataSetChanged();
    }

    LoadAppsTask(AppChooserDialog dialog) {

        this.dialog = dialog;
    }
}
