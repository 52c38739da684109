/*
 * Hosts the drag-sort list for editing a menu's item tree. Rows load through LoadItemsTask; a plus
 * row opens a type dialog, and pick then adds an item directly or opens an app chooser, a shortcut
 * chooser or a form, whose results come back through onSelected and onActivityResult. Each change
 * first stores a dump of the root in snapshot so restoreSnapshot can undo it, and onPause saves
 * the adapter only once loading has finished.
 */
package jp.pellelor.start.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.mobeta.android.dslv.DragSortListView;

import java.io.Serializable;
import java.util.List;

import jp.pellelor.start.R;
import jp.pellelor.start.activity.AddonPromptDialog;
import jp.pellelor.start.activity.GeneralFormActivity;
import jp.pellelor.start.activity.ShortcutChooserActivity;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.AppItem;
import jp.pellelor.start.adapter.data.AutoCategoryItem;
import jp.pellelor.start.adapter.data.FavoriteBookmarksItem;
import jp.pellelor.start.adapter.data.GroupItem;
import jp.pellelor.start.adapter.data.PlusItem;
import jp.pellelor.start.data.Item;
import jp.pellelor.start.data.Option;
import jp.pellelor.start.fragment.dialog.AppChooserFragment;
import jp.pellelor.start.fragment.dialog.ItemPicker;
import jp.pellelor.start.fragment.dialog.MenuTypeFragment;
import jp.pellelor.start.fragment.dialog.OnAppsChosenListener;
import jp.pellelor.start.util.AddonPackages;
import jp.pellelor.start.util.ItemTypes;
import jp.pellelor.start.util.PlusItemSortController;

/**
 * A fragment edit a menu.
 *
 */
public final class MenuEditFragment
  extends Fragment
  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
             DragSortListView.DropListener, DragSortListView.RemoveListener,
             OnAppsChosenListener, ItemPicker
{
  /**
   * Dump of the tree before the latest edit, null when there is nothing to undo; each takeSnapshot
   * overwrites it, so one step can be undone.
   */
  Item snapshot;
  MenuAdapter adapter;
  boolean loaded;
  DragSortListView listView;
  ProgressBar progressBar;
  String menuName;
  
  private void addItem(String typeName, int position, Serializable data, Option opt)
  {
    // The new item goes into the parent of the clicked row; an invalid position gives a null
    // parent and nothing is added.
    jp.pellelor.start.adapter.data.Item parent = this.getParentAt(position);
    
    if(parent != null) {
      
      jp.pellelor.start.adapter.data.Item newItem = ItemTypes.newItemByName(typeName);
      if(newItem != null) {
        
        // A new group gets its own plus row so items can be added inside it.
        if(newItem.getClass().getName().equals(GroupItem.class.getName())) {
          newItem.add(new PlusItem());
        }
        if(data != null) { newItem.setData(data); }
        if(opt != null) { newItem.setOption(opt); }
        
        // Taken before the tree changes, so restoreSnapshot returns to the state before this add.
        this.takeSnapshot();
        parent.add(-1, newItem);  // last index
        adapter.notifyDataSetChanged();
        
        if(newItem instanceof FavoriteBookmarksItem) {
          // Favorite bookmarks need the add-on with id 1; without it a prompt is shown, but the
          // item stays added.
          if( !AddonPackages.isAddonInstalled(1) ) {
            (new AddonPromptDialog()).show(this.getActivity().getSupportFragmentManager(), "dialog");
          }
        }
        // 自動分類
        if(newItem instanceof AutoCategoryItem) {
          // Asks the auto-category add-on's service to update its database once; any exception is
          // ignored and the item stays added.
          try {
            Intent intent = new Intent();
            intent.setClassName("jp.pellelor.start.addon.autocategory",
                                "jp.pellelor.start.addon.autocategory"
                                + ".service.UpdateDatabaseService");
            intent.putExtra("run_once", true);
            getActivity().startService(intent);
          }
          catch(Exception e) { /* no op */ }
        }
        
      }
    }
    
  }
  
  /**
   * requestCode 1 marks a new item and 2 an edit of the row at position; onActivityResult branches
   * on it.
   */
  private void launchForm(String type, int position, Serializable data, Option opt, int requestCode)
  {
    Intent intent = new Intent(getActivity(), GeneralFormActivity.class);
    intent.putExtra("type", type);
    intent.putExtra("position", position);
    
    if(data != null) {
      intent.putExtra("data", data);
    }
    if(opt != null) {
      intent.putExtra("option", opt);
    }
    
    startActivityForResult(intent, requestCode);
  }
  
  private jp.pellelor.start.adapter.data.Item getParentAt(int position)
  {
    jp.pellelor.start.adapter.data.Item parent;
    
    try {
      // A null item at position or an index outside the adapter is caught and turned into a null
      // parent.
      parent = adapter.getItemAt(position).getParent();
    }
    catch(NullPointerException e) {
      parent = null;
    }
    catch(ArrayIndexOutOfBoundsException e) {
      parent = null;
    }
    
    return parent;
  }
  
  private void takeSnapshot()
  {
    // Invalidating the options menu lets the activity rebuild anything that depends on
    // hasSnapshot.
    this.snapshot = adapter.getRootItem().dump();
    getActivity().supportInvalidateOptionsMenu();
  }
  
  public static MenuEditFragment newInstance(String menuName)
  {
    MenuEditFragment fragment = new MenuEditFragment();
    
    Bundle args = new Bundle();
    args.putString("name", menuName);
    fragment.setArguments(args);
    
    return fragment;
  }
  
  public final boolean hasSnapshot()
  {
    return (this.snapshot != null);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    this.menuName = this.getArguments().getString("name");
    
    View view = inflater.inflate(R.layout.flg_config, container, false);
    this.progressBar = (ProgressBar) view.findViewById(R.id.loading);
    
    this.listView = (DragSortListView) view.findViewById(R.id.dslv);
    this.listView.setOnItemClickListener(this);
    this.listView.setOnItemLongClickListener(this);
    
    // The controller handles dragging and removal; drops and removals come back through drop and
    // remove.
    PlusItemSortController dslvController = new PlusItemSortController(this.listView);
    dslvController.setRemoveEnabled(true);
    this.listView.setFloatViewManager(dslvController);
    this.listView.setOnTouchListener(dslvController);
    this.listView.setDropListener(this);
    this.listView.setRemoveListener(this);
    
    this.adapter = new MenuAdapter(this.menuName).setEditMode(1);
    this.listView.setAdapter(this.adapter);
    
    // Items load in the background; onPause() saves only after this task has set loaded, so an unloaded
    // adapter is never saved.
    new LoadItemsTask(this).setTag("loadAdapter").executeCompat();
    
    return view;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    jp.pellelor.start.adapter.data.Item item = (jp.pellelor.start.adapter.data.Item)parent.getItemAtPosition(position);
    
    // The row's position is passed as the dialog's target request code.
    if(item instanceof PlusItem) {
      DialogFragment dialog = MenuTypeFragment.newInstance();
      dialog.setTargetFragment(this, position);
      dialog.show(getActivity().getSupportFragmentManager(), "menuType");
    } else if(GroupItem.class.getSimpleName().equals(item.getClass().getSimpleName())) {
      // Only rows whose class simple name is GroupItem toggle between expanded and collapsed; any
      // other class, subclasses included, does nothing here.
      if(item.isExpanded()) {
        item.collapse(adapter);
      } else {
        item.expand(adapter);
      }
    }
    
  }
  
  @Override
  public final boolean onItemLongClick(AdapterView parent, View view,
      int position, long id)
  {
    jp.pellelor.start.adapter.data.Item item = this.adapter.getItemAt(position);
    String typeName = item.getClass().getSimpleName();
    
    // Only types with a UI class have an edit form; the long click is consumed either way.
    if(ItemTypes.getUiClass(typeName) != null) {
      this.launchForm(typeName,
                      position,
                      item.getFormData(),
                      item.getOption(),
                      2);
    }
    return true;
  }
  
  @Override
  public final void drop(int from, int to)
  {
    // Example: with lastIndex 6, a drop at position 5 or later is moved up by one, so 5 becomes 4.
    int lastIndex = adapter.getRootItem().getCount();
    
    if(from != to) {
      try {
        // toItem holds the dragged item, read at from.
        jp.pellelor.start.adapter.data.Item toItem = adapter.getItemAt(from);
        
        // DO NOT MOVE PLUS-ITEM
        if(toItem instanceof PlusItem) { return; }
        // DO NOT MOVE PARENT ITEM INTO ITS CHILDREN
        if(toItem instanceof GroupItem
            && toItem.isExpanded()
            && toItem.hasChildItem(adapter.getItemAt(to))) { return; }
        
        // DO NOT MOVE TO LAST INDEX
        if(to >= lastIndex - 1) { to -= 1; }
        
        // The snapshot precedes moveItem so undo restores the order before the drag; exceptions
        // from either step are swallowed and the list is redrawn anyway.
        this.takeSnapshot();
        this.adapter.moveItem(from, to);
      }
      catch(Exception e) {
      }
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Cancelled results are ignored; data is read only after RESULT_OK.
    if (resultCode != Activity.RESULT_OK) { return; }

    Bundle extra = data.getExtras();
    
    // Request 1 comes from forms and the shortcut chooser opened for new items.
    if (requestCode == 1) {
      this.addItem(extra.getString("type"),
                   extra.getInt("position"),
                   extra.getSerializable("data"),
                   (Option) extra.getSerializable("option"));
    }
    if (requestCode == 2) {
      String typeName = extra.getString("type");
      int position    = extra.getInt("position");
      Serializable formData = extra.getSerializable("data");
      Option option   = (Option) extra.getSerializable("option");
      
      jp.pellelor.start.adapter.data.Item item = adapter.getItemAt(position);
      // The edit applies only if the row at position still has the type the form was opened for,
      // so a shifted list is not given another type's data.
      if(item != null && item.getClass().getSimpleName().equals(typeName)) {
        this.takeSnapshot();
        item.setFormData(formData);
        item.setOption(option);
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public final void pick(int type, String typeName, int position)
  {
    // Type codes: 1 picks apps, 2 picks a shortcut, 0 and 3 to 6 open a blank form, 7 to 12 add
    // the item at once, and any other code does nothing.
    switch(type) {
      case 1:
        AppChooserFragment chooser = AppChooserFragment.newInstance();
        chooser.setTargetFragment(this, position);
        chooser.show(getActivity().getSupportFragmentManager(), "app_chooser");
        break;
      case 2:
        Intent intent = new Intent(getActivity(), ShortcutChooserActivity.class);
        intent.putExtra("type", typeName);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1);
        break;
      case 0:
      case 3:
      case 4:
      case 5:
      case 6:
        this.launchForm(typeName, position, null, null, 1);
        break;
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        this.addItem(typeName, position, null, null);
      default:
        break;
    }
  }

  @Override
  public final void onSelected(List<ActivityInfo> info, int position)
  {
    jp.pellelor.start.adapter.data.Item parent = getParentAt(position);
    if(parent == null) { return; }
    
    // An empty choice takes no snapshot, so the previous undo step is kept.
    if(!info.isEmpty()) {
      this.takeSnapshot();
      for(ActivityInfo activityInfo : info) {
        parent.add(-1, new AppItem(activityInfo));   // add last index
      }
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void remove(int position)
  {
    jp.pellelor.start.adapter.data.Item item = adapter.getItemAt(position);
    // Plus rows are never removed, and the list is redrawn in either case.
    if(!(item instanceof PlusItem)) {
      this.takeSnapshot();
      adapter.getRootItem().removeItem(position);
    }
    adapter.notifyDataSetChanged();
  }
  
  public final void restoreSnapshot()
  {
    if(this.snapshot != null) {
      
      // Rebuilds adapter items from the dump and gives them plus rows again, through addPlusItems
      // and one appended at the root's end.
      jp.pellelor.start.adapter.data.Item replace =
          this.adapter.fromDataItem(this.snapshot);
      if(replace != null) {
        this.adapter.addPlusItems(replace);
        replace.add(new PlusItem());
        this.adapter.setRootItem(replace);
        this.adapter.notifyDataSetChanged();
        this.snapshot = null;   // null only when successful
        getActivity().supportInvalidateOptionsMenu();
      }
    }
  }

  @Override
  public final void onPause()
  {
    if (loaded) { adapter.save(); }
    super.onPause();
  }

}
