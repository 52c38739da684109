/*
 * Builds the rows of a single-choice dialog list, each showing its text through the
 * select_dialog_item layout with an optional icon drawn left of the text. The constructors that
 * take parallel arrays pair item i with icon i through populateWithIds or populateWithDrawables,
 * while the IconListItem[] constructor passes its array to the base adapter as it is. getView lets
 * the base class inflate the row and fill the text, then adds the icon.
 */
package jp.pellelor.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.pellelor.start.R;

public final class IconArrayAdapter extends ArrayAdapter<IconListItem> {

    public IconArrayAdapter(Context context, CharSequence[] items, int[] icons) {
        super(context, R.layout.select_dialog_item, android.R.id.text1);
        this.populateWithIds(items, icons);
    }
    
    public IconArrayAdapter(Context context, CharSequence[] items, Drawable[] icons) {
        super(context, R.layout.select_dialog_item, android.R.id.text1);
        this.populateWithDrawables(items, icons);
    }
    
    public IconArrayAdapter(Context context, String[] items, int[] icons) {
        super(context, R.layout.select_dialog_item, android.R.id.text1);
        this.populateWithIds(items, icons);
    }
    
    public IconArrayAdapter(Context context, IconListItem[] items) {
        super(context, R.layout.select_dialog_item, android.R.id.text1, items);
    }
    
    private void populateWithIds(Object[] items, int[] icons) {
        // Clears first so the list holds exactly the given items; a null items array leaves it
        // empty.
        this.clear();
        
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                IconListItem item = null;
                // A null or short icon array leaves the extra rows without an icon: with three
                // items and two icons, the third row gets a null drawable and a resource id of 0.
                if (icons != null && icons.length > i){
                    item = new IconListItem(items[i].toString(), icons[i] );
                } else {
                    item = new IconListItem(items[i].toString(), (Drawable)null);
                }
                this.add(item);
            }
        }
        this.notifyDataSetChanged();
    }
    
    private void populateWithDrawables(Object[] items, Drawable[] icons) {
        this.clear();
        
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                IconListItem item = null;
                if (icons != null && icons.length > i){
                    item = new IconListItem(items[i].toString(), icons[i] );
                } else {
                    item = new IconListItem(items[i].toString(), (Drawable)null);
                }
                this.add(item);
            }
        }
        this.notifyDataSetChanged();
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        IconListItem item = this.getItem(position);
        // A resource id of 0 or less counts as no icon, and a drawable takes precedence over an
        // id.
        if (item.iconResId > 0 || item.icon != null) {
            TextView tv = (TextView) view.findViewById(android.R.id.text1);
            
            if (item.icon != null) {
                tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null,  null, null);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
            }
            
            // Converts 8 dp to pixels, rounding to nearest: at density 1.5, 8 * 1.5 + 0.5 = 12.5,
            // which the cast makes 12.
            tv.setCompoundDrawablePadding(
            (int) (8 * getContext().getResources().getDisplayMetrics().density + 0.5f));
        }
        return view;
    }
}
