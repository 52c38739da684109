/*
 * Builds a group of app entries from the activities that CacheManager holds. It has two loading
 * paths. loadEntryForAsync returns one AppItem per activity with no filtering. The overriding load
 * instead streams items from a background task, skips any activity whose class name is in
 * excludeApps, and adds each item on the UI thread as it arrives. The inherited loaded and loading
 * flags stop load from starting twice, and expand runs once the stream ends.
 */
package jp.pellelor.start.adapter.data;

import android.content.pm.ActivityInfo;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.ManagedTask;

/**
 * 全アプリ表示アイテムクラス
 */
public final class AllAppsItem extends BundleGroupItem {

    /**
     * Holds activity class names (ActivityInfo.name) to leave out of the streamed list. Null means
     * nothing is excluded, and only load reads this set.
     */
    Set excludeApps;

    public AllAppsItem() {
        // The default title comes from the item_all_apps string resource.
        this(App.getInstance().getString(R.string.item_all_apps));
    }

    public AllAppsItem(String str) {
        super(str);
    }

    @Override
    public final List loadEntryForAsync() {
        Collection<ActivityInfo> activities = CacheManager.getInstance().getActivities();
        ArrayList items = new ArrayList(activities.size());
        for (ActivityInfo info : activities) {
            items.add(new AppItem(info));
        }
        return items;
    }

    public final void load(final BaseAdapter adapter) {
        if (loaded || loading) return;
        loading = true;
        
        // 非同期にアプリ一覧を読み込む
        new ManagedTask<Void, Item, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                super.doInBackground(arg0);
                
                try {
                    // The reference is read once, so the whole pass filters against one set even
                    // if setExcludeApps swaps it during the pass.
                    Set excludeApps = AllAppsItem.this.excludeApps;
                    Collection<ActivityInfo> packages = CacheManager.getInstance().getActivities();
                    
                    for (ActivityInfo info : packages) {
                        if (excludeApps != null && excludeApps.contains(info.name))
                            continue;
                        
                        // Each app is published on its own, so rows appear while the scan is still
                        // running.
                        publishProgress(new Item[] {new AppItem(info)});
                    }
                } catch (Exception ignore) {
                }
                
                return null;
            }
            
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                
                // Both flags are set even when the loop ended early on an exception, so a partial
                // list is kept and is not reloaded.
                loaded = true;
                loading = false;
                expand(adapter);
            }
            
            protected void onProgressUpdate(Item... val) {
                super.onProgressUpdate(val);
                // The group is marked expanded on the first batch, so arriving children show
                // before onPostExecute calls expand.
                isExpanded = true;
                
                for (Item item : val) {
                    add(item);
                }
                
                // While a click animation runs, the refresh is left to the animation; otherwise
                // the list is redrawn after every published item.
                if (!animating) {
                    adapter.notifyDataSetChanged();
                }
            }
        }.setTag("allItemLoadTask").executeCompat();
    }

    public final void setExcludeApps(Set excludes) {
        excludeApps = excludes;
    }
}
