/*
 * Opens or closes menu groups in bulk by simulating clicks on the GroupItems of a MenuAdapter's
 * tree, then notifies the adapter once. apply(true) clicks every collapsed group whose ancestors
 * are all expanded. apply(false) closes only the expanded groups that have no expanded child
 * group.
 */
package jp.pellelor.start.handler;

import android.app.Activity;

import java.util.List;

import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.GroupItem;
import jp.pellelor.start.adapter.data.Item;

/**
 * groupの展開状態をまとめて切り替える
 */
public final class GroupExpander
{

	MenuAdapter adapter;

	Activity context;

	public GroupExpander(final MenuAdapter adapter, final Activity context)
	{
		this.adapter = adapter;
		this.context = context;
	}

	/**
	 * 展開済みの子groupを持たない展開済みgroupを閉じる。
	 * itemが展開済みならtrueを返す
	 */
	private boolean clickGroup(final GroupItem item)
	{
		if (!item.isExpanded()) return false;

		boolean opened = false;
		for (final Item child : item.getChilds())
		{
			if (child instanceof GroupItem)
			{
				opened |= clickGroup((GroupItem) child);
			}
		}
		// Example: with A expanded and expanded B inside it, B is clicked closed and returns true,
		// so A stays open until the next apply(false).
		if (!opened) item.click(context, adapter);

		return true;
	}

	/**
	 * 閉じているgroupをすべて展開する
	 */
	private void clickGroupRecursive(final GroupItem item)
	{
		if (item.isExpanded())
		{
			for (final Item child : item.getChilds())
			{
				if (child instanceof GroupItem)
				{
					clickGroupRecursive((GroupItem) child);
				}
			}
		}
		else
		{
			// The children of a group opened here are not visited in this pass, so collapsed
			// groups nested deeper open on later calls.
			item.click(context, adapter);
		}
	}

	/**
	 * allがtrueならすべてのgroupを展開し、falseなら最も深い展開済みgroupを閉じる
	 */
	public GroupExpander apply(final boolean all)
	{
		try
		{
			for (final Item child : adapter.getRootItem().getChilds())
			{
				if (child instanceof GroupItem)
				{
					if (all) clickGroupRecursive((GroupItem) child);
					else clickGroup((GroupItem) child);
				}
			}
			// An exception anywhere above is swallowed, which leaves earlier clicks applied and
			// skips this notification.
			adapter.notifyDataSetChanged();
		}
		catch (final Exception ex)
		{
			// ignore
		}

		return this;
	}
}
