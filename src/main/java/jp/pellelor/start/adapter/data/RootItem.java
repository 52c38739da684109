/*
 * The top node of the item tree: it starts expanded, has an empty title by default, and ignores
 * click and long click.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.widget.BaseAdapter;

public final class RootItem extends Item {

	public RootItem() {
		this("");
	}
	
	public RootItem(String title) {
		super(title);
		isExpanded = true;
	}

	public final void click(Activity activity, BaseAdapter adapter) {
	}

	public final void longClick(Activity activity, BaseAdapter adapter) {
	}
}
