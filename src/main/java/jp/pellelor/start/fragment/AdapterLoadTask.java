/*
 * Fills the group chooser's list off the UI thread: onPreExecute shows the progress bar,
 * doInBackground builds a MenuAdapter with a root row and one indented row per group of the saved
 * menu, and onPostExecute hides the bar and attaches that adapter.
 */
package jp.pellelor.start.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.ContainerItem;
import jp.pellelor.start.adapter.data.RootItem;
import jp.pellelor.start.data.Item;
import jp.pellelor.start.util.ItemStore;
import jp.pellelor.start.util.ManagedTask;

final class AdapterLoadTask extends ManagedTask<Void, Void, Void>
{
  final GroupChooserFragment outer;
  
  AdapterLoadTask(GroupChooserFragment outer)
  {
    super();
    this.outer = outer;
  }
  
  @Override
  protected final Void doInBackground(Void... params)
  {
    MenuAdapter adapter = new MenuAdapter(outer.menuName);
    adapter.setEditMode(2);
    adapter.setTag(new RootItem());
    
    Item item = ItemStore.loadItem(outer.menuName);
    // A menu with no stored item falls back to a fresh RootItem's dump.
    if(item == null) { item = (new RootItem()).dump(); }
    
    // The loaded tree becomes the tag that onItemClick edits and saves.
    adapter.setTag(item);
    
    Drawable icon = App.loadDrawable(R.drawable.ic_ui_expanded);
    adapter.getRootItem().add(new ContainerItem(item, icon, outer.getString(R.string.ui_root), null));
    
    ChildCallback callback = new ChildCollector(outer, icon, adapter);
    // Groups start at level 1, one deeper than the root row.
    outer.addGroupChildren(item, 1, callback);
    
    outer.adapter = adapter;
    return null;
  }
  
  @Override
  protected final void onPostExecute(Void result)
  {
    outer.adapter.notifyDataSetChanged();
    outer.progressBar.setVisibility(View.GONE);
    outer.listView.setAdapter(outer.adapter);
  }

  @Override
  protected final void onPreExecute()
  {
    outer.progressBar.setVisibility(View.VISIBLE);
  }
  
}
