/*
 * A group item whose children come from loadEntryForAsync, run in a background ManagedTask; the
 * results are added on completion and the group is expanded. A click collapses an open group,
 * expands already-loaded children, or starts the first load. The loaded and loading flags decide
 * which.
 */
package jp.pellelor.start.adapter.data;

import android.widget.BaseAdapter;

import java.util.List;

import jp.pellelor.start.util.ManagedTask;

/**
 * 子エントリの読み込みを非同期に行うグループアイテムクラス
 */
public abstract class BundleGroupItem extends GroupItem {
    public BundleGroupItem() {
    }

    public BundleGroupItem(String title) {
        super(title);
    }

    /** 子エントリーリストを非同期で取得します */
    public abstract List loadEntryForAsync();

    /** クリックアクション */
    protected void clickAction(BaseAdapter adapter) {
        if (isExpanded) {
            // 子エントリーが展開されていれば、最小化する
            collapse(adapter);
        } else if (loaded) {
            // 子エントリーが展開されていないが、すでに読み込み済みなので、展開する
            expand(adapter);
        } else {
            // まだ子エントリーが無いので、読み込む
            load(adapter);
        }
    }

    /** 子エントリーを読み込みます */
    public void load(final BaseAdapter adapter) {
        // loading blocks a second task while one is running, and loaded blocks reloads.
        if (loaded || loading) return;
        loading = true;
        
        // 子エントリーを非同期に取得します
        final ManagedTask<Void, Void, List> loadTask = new ManagedTask<Void, Void, List>() {
            protected List doInBackground(Void... params) {
                List child = null;
                try {
                    // Any Throwable is swallowed, leaving child null; the group then finishes with
                    // no new children.
                    child = loadEntryForAsync();
                } catch (Throwable ignore) {
                }
                return child;
            }
            
            protected void onPostExecute(List result) {
                // 子アイテムを追加します
                if (result != null) addAll(result);
                
                // The flags are set even for a null result, so later clicks expand an empty group
                // instead of retrying.
                loaded = true;
                loading = false;
                
                expand(adapter);
            }
        };
        loadTask.setTag("bundleGroupLoadTask").executeCompat();
    }
}
