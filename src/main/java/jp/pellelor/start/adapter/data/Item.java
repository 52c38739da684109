/*
 * Keeps a menu tree in which each node counts the rows it shows. A flat adapter position is found
 * by walking down through expanded children (getItem, getCount), and edits by row (removeItem,
 * moveItem) use the same counting. Title, description and icon load lazily: each getter calls its
 * load method until a setter marks the value loaded, and setData clears all three flags. getView
 * binds a recycled row to a node and records it in view, which doFlea animates and a bind to
 * another node clears. dump writes the subtree out without PlusItem rows.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.Option;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.Draggable;

/**
 * A node of the menu tree shown by MenuAdapter. Rows are counted over the expanded part of the
 * tree: getItem(0) is this item, getItem(1) its first child, and so on. dump() turns the tree into
 * the stored jp.pellelor.start.data.Item form.
 */
public abstract class Item implements Draggable {

    /** Row views hold one of these as their tag. */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
        View band;
        /** The item the row is bound to. */
        Item item;
    }

    /**
     * The payload; its toString is what dump stores and, by default, the title.
     */
    protected Object data;

    /**
     * Null for a tree's top item. It is set by add and left pointing at the old parent by
     * removeChild.
     */
    protected Item parent;

    /** The row view last bound in getView. */
    protected View view;

    protected Drawable icon;

    /**
     * When false, getCount is 0 and getItem finds nothing below this item, however many children
     * it has.
     */
    protected boolean isExpanded;

    /**
     * While set, expand and collapse do not refresh the adapter, and getView leaves the icon's
     * animation running.
     */
    protected boolean animating;

    /**
     * Each flag stays false until the matching setter runs. The default loadDescription and
     * loadIcon set nothing, so they are called again on every get.
     */
    protected boolean iconLoaded;

    protected boolean titleLoaded;

    protected boolean descriptionLoaded;

    /** Nesting depth: the children of a tree's top item are level 0. */
    protected int level;

    private String title;

    private String description;

    private Option option;

    /**
     * Children in row order. getChilds hands out this list itself, so changes made through it skip
     * the parent and level updates that add makes.
     */
    private final List<Item> childs = new ArrayList<Item>();

    public Item() {
    }

    public Item(Object data) {
        this.data = data;
    }

    public abstract void click(Activity activity, BaseAdapter adapter);

    public abstract void longClick(Activity activity, BaseAdapter adapter);

    /** Groups have no flick action. */
    public void flick(Activity activity, BaseAdapter adapter) {
    }

    public boolean isDraggable() {
        return false;
    }

    public Object getData() {
        return data;
    }

    /**
     * The title, description and icon are loaded again on their next use.
     */
    public void setData(Object data) {
        this.data = data;
        titleLoaded = false;
        descriptionLoaded = false;
        iconLoaded = false;
    }

    public Serializable getFormData() {
        // A plain cast: data that is not Serializable throws ClassCastException.
        return (Serializable) data;
    }

    public void setFormData(Serializable value) {
        setData(value);
    }

    public Option getOption() {
        return option;
    }

    /**
     * The option's first icon, when it has one, replaces the item's own icon.
     */
    public void setOption(Option option) {
        this.option = option;
        // A null option, or a null first icon, leaves the current icon in place.
        List icons = option == null ? null : option.getIconsWithDecode();
        if (icons != null && icons.get(0) != null) {
            setIcon((Drawable) icons.get(0));
        }
    }

    public String getTitle() {
        if (!titleLoaded) {
            // Only setTitle marks the title loaded, so a loadTitle that sets nothing runs again on
            // each call.
            loadTitle();
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleLoaded = true;
    }

    public String getDescription() {
        if (!descriptionLoaded) {
            loadDescription();
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        descriptionLoaded = true;
    }

    public Drawable getIcon() {
        if (!iconLoaded) {
            loadIcon();
        }
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        iconLoaded = true;
    }

    /** By default the data (a group's title) is the title. */
    protected void loadTitle() {
        setTitle(data == null ? null : data.toString());
    }

    protected void loadDescription() {
    }

    protected void loadIcon() {
    }

    public Item getParent() {
        return parent;
    }

    public List<Item> getChilds() {
        return childs;
    }

    public void add(Item item) {
        // This appends at childs.size(), so unlike add(-1, item) it goes after a trailing
        // PlusItem.
        add(childs.size(), item);
    }

    /**
     * index -1 adds the item last, but before a trailing PlusItem.
     */
    public void add(int index, Item item) {
        // Example: childs [A, plus] with index -1 gives index 2, then 1, and the result is [A,
        // item, plus].
        if (index < 0) {
            index = childs.size();
            if (index > 0 && childs.get(index - 1) instanceof PlusItem) {
                index--;
            }
        }
        // The item is not taken out of a former parent; moveItem removes it first. An index past
        // the size throws IndexOutOfBoundsException.
        childs.add(index, item);
        item.parent = this;
        // setLevel recurses, so a moved subtree gets depths matching its new place: 0 under a top
        // item, otherwise one more than this item.
        item.setLevel(parent == null ? 0 : level + 1);
    }

    public void addAll(List<Item> items) {
        for (Item item : items) {
            add(item);
        }
    }

    private void setLevel(int level) {
        this.level = level;
        for (Item child : childs) {
            child.setLevel(level + 1);
        }
    }

    public void removeChild(Item item) {
        // item.parent is not cleared.
        childs.remove(item);
    }

    /** Removes the item at an adapter row (row 0 is getItem(1)), with its children. */
    public void removeItem(int row) {
        // row + 1 skips this item's own row. A row past the visible ones gives null, and the next
        // line then throws NullPointerException.
        Item item = getItem(row + 1);
        item.parent.removeChild(item);
    }

    /**
     * Moves the item at adapter row from, with its children, so that it shows at row to: before
     * the item at row to when moving up, after it when moving down.
     */
    public void moveItem(int from, int to) {
        Item item = getItem(from + 1);
        // This counts the item and its visible descendants, which all leave the list together.
        int rows = 1 + item.getCount();
        item.parent.removeChild(item);
        if (to > from) {
            // The rows below the moved ones go up once those are taken out.
            to -= rows - 1;
        }
        // Example with leaf rows A0 B1 C2. moveItem(0, 1) removes A, leaves to at 1, finds C at
        // getItem(2) and puts A before it: B A C. moveItem(0, 2) finds no target and appends: B C
        // A.
        Item target = getItem(to + 1);
        if (target == null) {
            // With no item at that row, the moved one becomes this item's last child, after any
            // trailing PlusItem.
            add(item);
        } else {
            // The item is inserted at the target's index in the target's own parent, so it can
            // change parent and depth.
            target.parent.add(target.parent.childs.indexOf(target), item);
        }
    }

    /** True if item is a child of this item at any depth. */
    public boolean hasChildItem(Item item) {
        for (Item child : childs) {
            // Compares by identity and searches every child, expanded or not.
            if (child == item || child.hasChildItem(item)) {
                return true;
            }
        }
        return false;
    }

    /** The number of rows shown below this item: its expanded descendants. */
    public int getCount() {
        // Example: an expanded root with A (expanded, two leaf children) and a leaf B counts (1 +
        // 2) + (1 + 0) = 4.
        int count = 0;
        if (isExpanded) {
            for (Item child : childs) {
                count += 1 + child.getCount();
            }
        }
        return count;
    }

    /** The item at row position of this item's visible rows; 0 is this item, null past the end. */
    public Item getItem(int position) {
        if (position == 0) {
            return this;
        }
        if (isExpanded) {
            // Example with that tree: getItem(4) drops to 3, passes A's 3 rows to reach 0, and
            // returns B.
            position--;
            for (Item child : childs) {
                int rows = 1 + child.getCount();
                if (position < rows) {
                    return child.getItem(position);
                }
                position -= rows;
            }
        }
        return null;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /** The list is refreshed at once unless a click animation runs; it refreshes at its end. */
    public void expand(BaseAdapter adapter) {
        isExpanded = true;
        if (!animating) {
            adapter.notifyDataSetChanged();
        }
    }

    public void collapse(BaseAdapter adapter) {
        isExpanded = false;
        if (!animating) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds a row layout (R.layout._entry and its variants) to this item. The text size factor is
     * applied once, when the row is first bound.
     */
    public View getView(View convertView, int editMode, boolean selected) {
        AppSettings settings = AppSettings.getInstance();
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Text sizes are scaled only on a fresh row, so a recycled row is not scaled twice.
        // Example: 14 px at factor 1.2 becomes 16.8 px.
        if (holder == null) {
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.band = convertView.findViewById(R.id.band);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    holder.title.getTextSize() * settings.menuTextSizeFactor);
            holder.description.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    holder.description.getTextSize() * settings.menuTextSizeFactor);
            convertView.setTag(holder);
        }
        // A recycled row no longer belongs to the item bound to it before.
        if (holder.item != null && holder.item.view == convertView) {
            holder.item.view = null;
        }
        holder.item = this;
        view = convertView;

        // Example: level 2 at 16 dp per level on density 2.0 gives 32 dp, which is 64 px of left
        // indent.
        int indent = DensityUtils.dpToPx(App.getInstance(), settings.menuIndentPerLevel * level);
        int padding = DensityUtils.dpToPx(App.getInstance(), settings.menuItemVerticalPadding);
        // Keeps the row's right padding and puts the same padding above and below.
        convertView.setPadding(indent, padding, convertView.getPaddingRight(), padding);
        // A recycled row may carry another item's colours (PlusItem, GroupItem).
        convertView.setBackgroundColor(Color.TRANSPARENT);

        // Read once, so the null-or-empty check below tests the same value that is shown.
        String description = getDescription();
        holder.title.setText(getTitle());
        holder.title.setTextColor(settings.menuTextColor);
        holder.title.setVisibility(settings.menuHideLabel ? View.GONE : View.VISIBLE);
        holder.description.setText(description);
        holder.description.setTextColor(settings.menuTextColor);
        holder.description.setVisibility(settings.menuHideLabel || description == null
                || description.length() == 0 ? View.GONE : View.VISIBLE);
        Animation turn = holder.icon.getAnimation();
        if (!animating && (turn == null || turn.hasEnded())) {
            // A group's turned icon keeps its angle only until the row is bound again. A turn not
            // yet begun (groups clicked together, then one refresh) is left to run.
            holder.icon.clearAnimation();
        }
        holder.icon.setImageDrawable(getIcon());
        // The band marks the selected row and is hidden on all others.
        holder.band.setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /** The "useless flea": the shown row jumps up and back. */
    public void doFlea() {
        // view is null before the first bind and after the row is rebound to another item, so only
        // a row still showing this item jumps.
        if (view != null && view.isShown()) {
            // Example: a 100 px row rises 50 px in 150 ms and comes back in another 150 ms.
            Animation jump = new TranslateAnimation(0f, 0f, 0f, -view.getHeight() / 2f);
            jump.setDuration(150L);
            jump.setRepeatMode(Animation.REVERSE);
            jump.setRepeatCount(1);
            view.startAnimation(jump);
        }
    }

    /** The stored form of data; a group's title. */
    public String toString() {
        return data == null ? null : data.toString();
    }

    public jp.pellelor.start.data.Item dump() {
        return dump(false);
    }

    /**
     * The stored form of this item: type is the simple class name that ItemTypes reads back.
     * PlusItems are left out, and leaf is true leaves out the children (childs stays null).
     */
    public jp.pellelor.start.data.Item dump(boolean leaf) {
        jp.pellelor.start.data.Item item = new jp.pellelor.start.data.Item();
        // Renaming a subclass changes the type it is stored under.
        item.type = getClass().getSimpleName();
        item.data = toString();
        item.option = option;
        if (!leaf) {
            item.childs = new ArrayList<jp.pellelor.start.data.Item>();
            for (Item child : childs) {
                if (!(child instanceof PlusItem)) {
                    // child.dump() is dump(false), so deeper levels are always written, whatever
                    // leaf says here.
                    item.childs.add(child.dump());
                }
            }
        }
        return item;
    }
}
