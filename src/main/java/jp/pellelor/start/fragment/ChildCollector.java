package jp.pellelor.start.fragment;

import android.graphics.drawable.Drawable;

import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.ContainerItem;
import jp.pellelor.start.data.Item;

/**
 * Turns each reported group into a row labelled with the group's data. Every row shares the same
 * icon, and the reported level is set as the row's level.
 */
final class ChildCollector implements ChildCallback
{
  final GroupChooserFragment outer;
  final Drawable icon;
  final MenuAdapter adapter;
  
  ChildCollector(GroupChooserFragment outer, Drawable icon, MenuAdapter adapter)
  {
    this.outer = outer;
    this.icon = icon;
    this.adapter = adapter;
  }
  
  @Override
  public final void addChild(Item target, int level)
  {
    ContainerItem row = new ContainerItem(target, this.icon, target.data, null);
    this.adapter.getRootItem().add(row);
    row.setLevelOverwrite(level);
  }
  
}
