/*
 * Supplies a grid of icon images from an icon pack's drawables. setIconPack resolves each
 * component's drawable name to a resource id in the pack's package and stores the ids; getView
 * then shows, for each position, the drawable loaded from the pack's resources, keeping up to 80
 * bitmaps in an LRU cache keyed by id.
 */
package jp.pellelor.start.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.pellelor.start.util.IconTheme;

final class IconGridAdapter extends BaseAdapter
{
  
  List ids = new ArrayList();
  Resources resources;
  android.support.v4.util.LruCache bitmapCache = new android.support.v4.util.LruCache(80);
  Context context;
  
  public
  IconGridAdapter(Context _context)
  {
    super();
    this.context = _context;
  }
  
  /**
   * A position outside the id list gives null rather than an exception.
   */
  private Integer getResourceId(int i)
  {
    Integer id = null;
    try { id = (Integer) ids.get(i); } catch (IndexOutOfBoundsException e) { /* null */ }
    return id;
  }
  
  public final BitmapDrawable getDrawable(int position)
  {
    BitmapDrawable bd = null;
    
    int id = this.getResourceId(position);
    
    // drawable with bitmap
    if(id != 0 && this.resources != null && this.bitmapCache != null) {
      // A cache hit skips reloading the resource; only BitmapDrawables are cached, so other
      // drawable kinds give null and the cell shows no image.
      bd = (BitmapDrawable) this.bitmapCache.get(id);
      
      if(bd == null) {
        try {
          Drawable d = this.resources.getDrawable(id);
          if(d != null && d instanceof BitmapDrawable) {
            bd = (BitmapDrawable) d;
            this.bitmapCache.put(id, bd);
          }
        }
        catch (Resources.NotFoundException e) { /* null */ }
      }
    }
    
    return bd;
  }
  
  /**
   * Appends ids and leaves the list as it was for a null icon pack. Calling it again appends the
   * same ids again.
   */
  public final IconGridAdapter setIconPack(IconTheme iconPack)
  {
    if(iconPack != null) {
      this.resources = iconPack.resources;
      String key, prefix = iconPack.packageName;
      Iterator<String> i = iconPack.components.values().iterator();
      while(i.hasNext()) {
        key = i.next();
        // getIdentifier returns 0 when the pack has no drawable of that name, so such components
        // are left out of the grid.
        int id = this.resources.getIdentifier(key, "drawable", prefix);
        if(id != 0) { this.ids.add(id); }
      }
    }
    return this;
  }
  
  @Override
  public final int getCount()
  {
    return this.ids.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.getResourceId(position);
  }

  @Override
  public final long getItemId(int position)
  {
    Integer id = this.getResourceId(position);
    // A position with no id reports 0 as its item id.
    return (id == null) ? 0L : id.intValue();
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ImageView image;
    // Recycled cells keep the padding and scale type they were given when created; only new cells
    // are set up.
    if(convertView == null) {
      image = new ImageView(this.context);
      image.setPadding(
          IconPickerFragment.ICON_PADDING,
          IconPickerFragment.ICON_PADDING,
          IconPickerFragment.ICON_PADDING,
          IconPickerFragment.ICON_PADDING);
      image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
    else { image = (ImageView) convertView; }
    
    image.setImageDrawable(this.getDrawable(position));
    return image;
  }
  
}
