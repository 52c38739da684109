/*
 * Shows the children of a menu item tree as list rows, loading the tree from an app-private JSON
 * file and saving it back. loadMenu builds the tree through fromDataItem, can first write a
 * bundled default menu, and in edit mode 1 adds PlusItem placeholders. getCount reports a cached
 * value that only notifyDataSetChanged refreshes, so that call must follow any load or root
 * change. Rows map to rootItem.getItem(position + 1), and selection is kept as a set of those row
 * positions.
 */
package jp.pellelor.start.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.AllAppsItem;
import jp.pellelor.start.adapter.data.AppItem;
import jp.pellelor.start.adapter.data.GroupItem;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.adapter.data.PlusItem;
import jp.pellelor.start.adapter.data.RootItem;
import jp.pellelor.start.data.ItemGen;
import jp.pellelor.start.util.ItemFiles;
import jp.pellelor.start.util.ItemTypes;

import net.vvakame.util.jsonpullparser.JsonFormatException;

/**
 * 메뉴 구성 파일을 화면에 표시할 때 사용하는 어댑터 클래스입니다.
 *
 */
public final class MenuAdapter extends BaseAdapter
{
	/**
	 * Obtained lazily on the first getView call, from the application context.
	 */
	LayoutInflater inflater;
	/**
	 * Value 1 makes loading add PlusItem rows; the value is also passed to each item's getView.
	 */
	int editMode;
	protected int itemLayoutResId;
	Item rootItem;
	/**
	 * Holds row positions, not items, so each entry refers to whatever item sits at that position
	 * when it is read.
	 */
	Set<Integer> selectedPositions;
	Object tag;
	/**
	 * Cached rootItem.getCount(); stays 0 until notifyDataSetChanged runs.
	 */
	int count;
	String fileName;

	public MenuAdapter()
	{
		this("menu.json");
	}

	/**
	 * Only records the file name; nothing is read until reload or reloadFile is called.
	 */
	public MenuAdapter(String fileName)
	{
		editMode = 0;
		itemLayoutResId = R.layout._entry;
		rootItem = new RootItem();
		selectedPositions = new HashSet<Integer>();
		count = 0;
		this.fileName = fileName;
	}

	/**
	 * Any load error is held back until the root is set and edit-mode placeholders are added, so
	 * the caller gets a usable tree along with the MenuException. When the file is missing and
	 * createDefault is false, the current rootItem is kept.
	 */
	private void loadMenu(String fileName, boolean createDefault) throws MenuException
	{
		this.fileName = fileName;
		MenuException error = null;
		final Context ctx = App.getInstance();
		if (ctx.getFileStreamPath(fileName).exists())
		{
			try
			{
				rootItem = fromDataItem(ItemFiles.readItemFile(ctx, fileName));
			}
			catch (IOException ex)
			{
				error = new MenuException(ex).setMessageResId(R.string.msg_error_load_menu_conf);
			}
			catch (JsonFormatException ex)
			{
				error = new MenuException(ex).setMessageResId(R.string.msg_error_load_broken_menu_config);
			}
		}
		else if (createDefault)
		{
			// 구성 파일이 없으면 기본 메뉴를 저장하고 그 사실을 알립니다.
			try
			{
				final jp.pellelor.start.data.Item data = ItemGen.get(ctx.getResources().openRawResource(R.raw.menu));
				ItemFiles.writeItemFile(ctx, fileName, data);
				rootItem = fromDataItem(data);
				// Thrown as a notice rather than a failure: the default menu was saved and loaded,
				// and the message tells the user so.
				error = new MenuException().setMessageResId(R.string.msg_save_default_menu_conf);
			}
			catch (IOException ignored)
			{
			}
			catch (Exception ignored)
			{
			}
		}
		// fromDataItem returns null when the top data item's type is not mapped, so an empty root
		// takes its place.
		if (rootItem == null)
		{
			rootItem = new RootItem();
		}
		// Each GroupItem gets a trailing PlusItem, then one more goes at the end of the root.
		if (editMode == 1)
		{
			addPlusItems(rootItem);
			rootItem.add(new PlusItem());
		}
		if (error != null)
		{
			throw error;
		}
	}

	/**
	 * Maps each AppItem's ActivityInfo.name to the set of toString values of the groups that
	 * contain it. An app directly under the root still gets a key with an empty set, and an app in
	 * two groups collects both names.
	 */
	private void collectPackages(HashMap map, Item root)
	{
		final List<Item> childs = root.getChilds();
		for (Item item : childs)
		{
			if (item instanceof AppItem)
			{
				final ActivityInfo data = ((AppItem) item).getData();
				final String pkgName = data.name;
				if (!map.containsKey(pkgName))
				{
					map.put(pkgName, new HashSet());
				}
				if (!(root instanceof RootItem))
				{
					((Set) map.get(pkgName)).add(root.toString());
				}
			}
			else if (GroupItem.class.getSimpleName().equals(item.getClass().getSimpleName()))
			{
				collectPackages(map, item);
			}
		}
	}

	/**
	 * Collects every AllAppsItem in the tree but does not look inside one once found.
	 */
	private void collectAllApps(List list, Item root)
	{
		if (root instanceof AllAppsItem)
		{
			list.add(root);
			return;
		}
		for (Item item : root.getChilds())
		{
			collectAllApps(list, item);
		}
	}

	/**
	 * Returns false and shows an error toast if writing throws IOException.
	 */
	private static boolean saveMenu(Item rootItem, String fileName)
	{
		try
		{
			final jp.pellelor.start.data.Item data = rootItem.dump();
			ItemFiles.writeItemFile(App.getInstance(), fileName, data);
			return true;
		}
		catch (IOException ex)
		{
			App.showShortToastRes(R.string.msg_error_save_menu_conf);
			return false;
		}
	}

	public final Object getTag()
	{
		return tag;
	}

	/**
	 * Builds adapter items recursively. A data item that ItemTypes.createItem cannot map yields
	 * null, so it is dropped together with its whole subtree.
	 */
	public final Item fromDataItem(jp.pellelor.start.data.Item dataItem)
	{
		final Item item = ItemTypes.createItem(dataItem);
		if (item != null)
		{
			if (dataItem.childs != null)
			{
				for (jp.pellelor.start.data.Item child : dataItem.childs)
				{
					final Item subItem = fromDataItem(child);
					if (subItem != null)
					{
						item.add(subItem);
					}
				}
			}
		}
		return item;
	}

	public final void selectPosition(int position)
	{
		selectedPositions.add(position);
	}

	/**
	 * Refreshes the cached count after the move; selected positions are left as they were.
	 */
	public final void moveItem(int fromIndex, int toIndex)
	{
		rootItem.moveItem(fromIndex, toIndex);
		notifyDataSetChanged();
	}

	public final void setTag(Object tag)
	{
		this.tag = tag;
	}

	public final void setRootItem(Item item)
	{
		rootItem = item;
	}

	/**
	 * With true, a missing file is replaced by the bundled default menu.
	 */
	public final void reload(boolean loadDefaultMenu) throws MenuException
	{
		loadMenu(fileName, loadDefaultMenu);
	}

	public final void clearSelection()
	{
		selectedPositions.clear();
	}

	public final void deselectPosition(int position)
	{
		selectedPositions.remove(position);
	}

	public final void addPlusItems(Item root)
	{
		if (GroupItem.class.getSimpleName().equals(root.getClass().getSimpleName()))
		{
			root.add(new PlusItem());
		}
		for (Item item : root.getChilds())
		{
			addPlusItems(item);
		}
	}

	public final int getSelectionCount()
	{
		return selectedPositions.size();
	}

	public final boolean isSelected(int position)
	{
		return selectedPositions.contains(position);
	}

	/**
	 * Positions with no item behind them are skipped, and the list follows HashSet order, not row
	 * order.
	 */
	public final List<Item> getSelectedItems()
	{
		ArrayList<Item> list = new ArrayList<Item>();
		for (Integer position : selectedPositions)
		{
			if (getItemAt(position) != null)
			{
				list.add(getItemAt(position));
			}
		}
		return list;
	}

	public final void selectOnly(int position)
	{
		selectedPositions.clear();
		selectedPositions.add(position);
	}

	public final Item getRootItem()
	{
		return rootItem;
	}

	public final void setItemLayoutResId(int resId)
	{
		itemLayoutResId = resId;
	}

	public final String getFileName()
	{
		return fileName;
	}

	public final MenuAdapter setEditMode(int editMode)
	{
		this.editMode = editMode;
		return this;
	}

	/**
	 * For example, row 0 returns rootItem.getItem(1), so getItem(0) is never reached through the
	 * adapter.
	 */
	public final Item getItemAt(int position)
	{
		return rootItem.getItem(position + 1);
	}

	public final boolean save()
	{
		return saveMenu(rootItem, fileName);
	}

	@Override
	public final int getCount()
	{
		return count;
	}

	@Override
	public final Object getItem(int position)
	{
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// Every row reports id 0.
		return 0L;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		final Item item = getItemAt(position);
		if (inflater == null)
		{
			inflater = (LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View createdView = view;
		if (createdView == null)
		{
			createdView = inflater.inflate(itemLayoutResId, null);
		}
		// With no item at this position, the inflated or recycled view is returned unchanged.
		if (item != null)
		{
			createdView = item.getView(createdView, editMode, selectedPositions.contains(position));
		}
		return createdView;
	}

	/**
	 * Same as reload(false): a missing file leaves the current tree in place.
	 */
	public final void reloadFile() throws MenuException
	{
		loadMenu(fileName, false);
	}

	public final HashMap getPackageMap()
	{
		HashMap map = new HashMap();
		collectPackages(map, rootItem);
		return map;
	}

	public final List getAllAppItems()
	{
		ArrayList list = new ArrayList();
		collectAllApps(list, rootItem);
		return list;
	}

	@Override
	public final void notifyDataSetChanged()
	{
		// The count is refreshed before notifying because getCount only returns this cached value.
		count = rootItem.getCount();
		super.notifyDataSetChanged();
	}
}
