/*
 * Lets the user choose the group that receives an item. onCreateView reads the item and the menu
 * name from the arguments, shows the item highlighted above the list and starts AdapterLoadTask,
 * which fills the list with the menu's groups. Clicking a row appends the item to that group's
 * children, saves the whole menu tree held as the adapter's tag, shows a toast and closes the
 * activity.
 */
package jp.pellelor.start.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.ContainerItem;
import jp.pellelor.start.data.Item;
import jp.pellelor.start.util.ItemStore;
import jp.pellelor.start.util.ItemTypes;

public final class GroupChooserFragment
  extends Fragment
  implements AdapterView.OnItemClickListener
{
  MenuAdapter adapter;
  ListView listView;
  ProgressBar progressBar;
  
  Item item;
  String menuName;
  
  // Walks the group items depth-first and reports each one with its nesting level.
  void addGroupChildren(Item parent, int level, ChildCallback callback)
  {
    // A null parent or one without children ends the recursion. Only GroupItem children are
    // descended into. Example: a group inside a top-level group is reported one level deeper.
    if(parent != null && parent.childs != null) {
      for(Item child : (List<Item>) parent.childs) {
        if("GroupItem".equals(child.type)) {
          callback.addChild(child, level);
          this.addGroupChildren(child, level+1, callback);
        }
      }
    }
  }
  
  /**
   * onCreateView reads these back under the same keys, "menu" and "item".
   */
  public static GroupChooserFragment newInstance(Item item, String menuName)
  {
    GroupChooserFragment fragment = new GroupChooserFragment();

    Bundle args = new Bundle();
    args.putString("menu", menuName);
    args.putSerializable("item", item);
    
    fragment.setArguments(args);
    return fragment;
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    this.item = (Item) this.getArguments().getSerializable("item");
    this.menuName = this.getArguments().getString("menu");
    
    View view = inflater.inflate(R.layout.flg_group_chooser, container, false);
    this.progressBar = (ProgressBar) view.findViewById(R.id.loading);
    
    this.listView = (ListView) view.findViewById(android.R.id.list);
    this.listView.setOnItemClickListener(this);
    
    // One row view is built for the item with the list-entry layout and added to the list's parent
    // rather than to the list, so it is not one of the adapter's rows.
    View convertView = inflater.inflate(R.layout._entry, container, false);
    View target = ItemTypes.createItem(this.item)
                           .getView(convertView, 0, false);
    target.setBackgroundColor(highlightColor);
    ViewGroup parent = ((ViewGroup)this.listView.getParent());
    parent.addView(target);
    
    new AdapterLoadTask(this).execute();
    return view;
  }
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    MenuAdapter menuAdapter = (MenuAdapter) parent.getAdapter();
    ContainerItem container = (ContainerItem) parent.getItemAtPosition(position);
    // The row's data is an Item from the adapter's tag tree, so adding to its childs changes the
    // tree that is saved next.
    Item target = (Item) container.getData();
    target.childs.add(this.item);
    
    int msgId = R.string.msg_failed;
    // The toast reports failure unless saveItem returns true, and the activity finishes either
    // way.
    if(ItemStore.saveItem(menuAdapter.getFileName(), (Item) menuAdapter.getTag())) {
      msgId = R.string.msg_saved;
    }
    App.showShortToastRes(msgId);
    getActivity().finish();
  }
  
  public static final int highlightColor = Color.parseColor("#30aaaaaa");
  
}
