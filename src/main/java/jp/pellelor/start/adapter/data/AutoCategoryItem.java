/*
 * Shows one category as an expandable group, read from content providers under the PACKAGE_NAME
 * authority. Each level is addressed by a path: its children are the subcategories whose path
 * column equals this category's path, plus the visible apps whose category column equals its
 * category name, sorted together by order_no through OrderedItem. Subcategories become new
 * AutoCategoryItems with "/name" appended to the path, so expanding one queries the next level
 * down. toString writes the Category as JSON through CategoryGen, and the String constructor reads
 * it back; the form-data methods pass the Category object itself.
 */
package jp.pellelor.start.adapter.data;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.Category;
import jp.pellelor.start.data.CategoryGen;
import jp.pellelor.start.util.CacheManager;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public class AutoCategoryItem extends BundleGroupItem {

    /**
     * This name is the authority of both content URIs and the package whose resources supply
     * localized category names.
     */
    protected static final String PACKAGE_NAME = "jp.pellelor.start.addon.autocategory";
    
    protected static final Uri URI_CATEGORIES = Uri.parse("content://" + PACKAGE_NAME + "/categories");

    protected static final Uri URI_APPLICATIONS = Uri.parse("content://" + PACKAGE_NAME + "/applications");

    Category category;

    /**
     * The root has an empty path and category, so it lists categories whose path is "" and apps
     * whose category is "".
     */
    public AutoCategoryItem() {
        super("");

        category = new Category();
        category.title = App.getResString(R.string.ui_auto_category);
        category.path = "";
        category.category = "";
    }

    public AutoCategoryItem(Category category) {
        super("");
        this.category = category;
    }

    /**
     * Parses JSON of the kind toString writes, and throws on malformed input.
     */
    public AutoCategoryItem(String data) throws IOException, JsonFormatException {
        super("");
        category = CategoryGen.get(data);
    }

    private static List loadCategories(String path) {
        List categories = new ArrayList();
        // The selection keeps only rows with visible > 0 and count > 0 under the given path. A
        // null cursor yields an empty list.
        Cursor cur = App.getInstance().getContentResolver()
                .query(URI_CATEGORIES, new String[] {
                        "name",
                        "label",
                        "order_no",
                }, "path = ? and visible > 0 and count > 0", new String[] {
                    path
                }, "order_no asc");
        
        if (cur != null) {
            Resources res = null;
            try {
                res = App.getInstance().getPackageManager()
                        .getResourcesForApplication(PACKAGE_NAME);
            } catch (PackageManager.NameNotFoundException ex) {
            }

            try {
                while (cur.moveToNext()) {
                    String categoryName = cur.getString(0);
                    String categoryLabel = cur.getString(1);
                    int order_no = cur.getInt(2);
                    // For example, path "" and name "games" give "/games", and one level deeper
                    // gives "/games/puzzle".
                    String categoryPath = path + "/" + categoryName;

                    Category category = new Category();
                    // A blank label falls back to the add-on string resource "category_" + name.
                    if (TextUtils.isEmpty(categoryLabel))
                        categoryLabel = toLocalizedCategory(res, categoryName);

                    category.title = categoryLabel;
                    category.category = categoryName;
                    category.path = categoryPath;
                    categories.add(new OrderedItem(order_no,
                            new AutoCategoryItem(category)));
                }
            } finally {
                // The cursor is closed in finally, so it is released even when reading a row
                // throws.
                cur.close();
            }
        }

        return categories;
    }

    /**
     * Visible apps in the category. Names that CacheManager cannot resolve are skipped. When the
     * provider returns no cursor, the list is empty.
     */
    private static List loadApplications(String category) {
        List applications = new ArrayList();
        CacheManager cache = CacheManager.getInstance();
        Cursor cur = App.getInstance().getContentResolver().query(URI_APPLICATIONS, new String[] {
                "name",
                "order_no",
        }, "category = ? and visible > 0", new String[] {
            category
        }, "order_no asc");
        if (cur == null) return applications;

        try {
            while (cur.moveToNext()) {
                String name = cur.getString(0);
                int order_no = cur.getInt(1);
                ActivityInfo info = cache.getActivityInfo(name);

                if (info != null)
                    applications.add(new OrderedItem(order_no, new AppItem(info)));
            }
        } finally {
            cur.close();
        }

        return applications;
    }

    /**
     * Only the title is exposed here; path and category are reached through getDataCategory.
     */
    public String getData() {
        return category.title;
    }

    public Category getDataCategory() {
        return category;
    }

    public Serializable getFormData() {
        return getDataCategory();
    }

    public String getTitle() {
        return category.title;
    }

    /**
     * Both lists are merged before sorting, so categories and apps interleave by order_no: an app
     * at 1 comes before a category at 2. Collections.sort is stable, so on equal order_no,
     * categories stay ahead of apps.
     */
    public List loadEntryForAsync() {
        List<OrderedItem> values = new ArrayList<OrderedItem>();
        values.addAll(loadCategories(category.path));
        values.addAll(loadApplications(category.category));
        Collections.sort(values);

        List childs = new ArrayList(values.size());
        for (OrderedItem value : values) {
            childs.add(value.item);
        }
        return childs;
    }

    public void setData(Object data) {
        setData((String) data);
    }

    /**
     * Only the title changes. The inherited loaded flags for title, description and icon are
     * cleared after the change.
     */
    public void setData(String data) {
        category.title = data;
        titleLoaded = false;
        descriptionLoaded = false;
        iconLoaded = false;
    }

    public void setDataCategory(Category category) {
        this.category = category;
        titleLoaded = false;
        descriptionLoaded = false;
        iconLoaded = false;
    }

    public void setFormData(Serializable o) {
        setDataCategory((Category) o);
    }

    /**
     * Looks up "category_" + category as a string resource in the add-on package; "games" looks up
     * category_games. It returns "" when the identifier is 0 or the resource is not found.
     */
    public static String toLocalizedCategory(Resources res, String category) {
        try {
            int id = res.getIdentifier("category_" + category, "string", PACKAGE_NAME);
            
            if (id != 0)
                return res.getString(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
        
        return "";
    }

    public final String toString() {
        // An IOException is swallowed, so the result may be partial or empty.
        StringWriter sw = new StringWriter();
        try {
            CategoryGen.encode(sw, category);
        } catch (IOException e) {
        }
        return sw.toString();
    }
    
    /**
     * Pairs a child item with its provider order_no so categories and apps can be sorted in one
     * list.
     */
    public static class OrderedItem implements Comparable<OrderedItem> {
        public int order;
        
        public Item item;

        public OrderedItem(int order, Item item) {
            this.order = order;
            this.item = item;
        }

        public int compareTo(OrderedItem another) {
            // orderの昇順
            return order - another.order;
        }
    }

}
