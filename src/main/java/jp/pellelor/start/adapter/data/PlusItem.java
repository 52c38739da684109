/*
 * A fixed plus row drawn with its own text and background colors, a hidden band, and a plus icon.
 * Click and long click do nothing.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

public final class PlusItem extends Item {

	public PlusItem() {
		super(App.getInstance().getString(R.string.item_plus));
	}

	public final void click(Activity activity, BaseAdapter adapter) {
	}

	/**
	 * The colors and the band visibility are set on every bind, because the adapter may hand back
	 * a recycled view.
	 */
	public final View getView(View convertView, int editMode, boolean selected) {
		convertView = super.getView(convertView, editMode, selected);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.title.setTextColor(App.getResColor(R.color.plus_text));
		convertView.setBackgroundColor(App.getResColor(R.color.plus_background));
		holder.band.setVisibility(View.GONE);
		return convertView;
	}

	protected final void loadIcon() {
		setIcon(App.loadDrawable(R.drawable.ic_plus));
	}

	public final void longClick(Activity activity, BaseAdapter adapter) {
	}
}
