/*
 * Registers each tree item type under a numeric id, mapping it to its adapter item class, its edit
 * form fragment and its class simple name. It also builds items from stored data by reflection.
 * Type strings in stored items are resolved by simple name through TYPE_IDS, then to an id, then
 * to a class.
 */
package jp.pellelor.start.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.AllAppsItem;
import jp.pellelor.start.adapter.data.AppItem;
import jp.pellelor.start.adapter.data.AutoCategoryItem;
import jp.pellelor.start.adapter.data.DirItem;
import jp.pellelor.start.adapter.data.FavoriteBookmarksItem;
import jp.pellelor.start.adapter.data.FileItem;
import jp.pellelor.start.adapter.data.GroupItem;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.adapter.data.RecentItem;
import jp.pellelor.start.adapter.data.RootItem;
import jp.pellelor.start.adapter.data.RunningItem;
import jp.pellelor.start.adapter.data.RunningTaskItem;
import jp.pellelor.start.adapter.data.ScriptItem;
import jp.pellelor.start.adapter.data.ShortcutItem;
import jp.pellelor.start.adapter.data.UrlItem;
import jp.pellelor.start.fragment.UrlEditFragment;
import jp.pellelor.start.fragment.edit.AppFormFragment;
import jp.pellelor.start.fragment.edit.AutoCategoryFormFragment;
import jp.pellelor.start.fragment.edit.DirFormFragment;
import jp.pellelor.start.fragment.edit.FileFormFragment;
import jp.pellelor.start.fragment.edit.GroupFormFragment;
import jp.pellelor.start.fragment.edit.ScriptFormFragment;
import jp.pellelor.start.fragment.edit.ShortcutFormFragment;

/**
 * ツリー要素の種別を取り扱う機能を提供します。
 */
public final class ItemTypes {
    /**
     * Signature of the single-String constructor that each item class needs for createItem.
     */
    public static final Class<?>[] CTOR_ARG_TYPES = new Class<?>[] { String.class };
    public static final SparseArray<String> ITEM_NAMES = new SparseArray<String>();
    public static final SparseArray<Class<?>> ITEM_CLASSES = new SparseArray<Class<?>>();
    public static final SparseArray<Class<?>> ITEM_UI_CLASSES = new SparseArray<Class<?>>();
    public static final HashMap<String, Integer> TYPE_IDS = new HashMap<String, Integer>();
    static {
        // ids, classes and uiClasses are parallel arrays read with one index, so they must keep
        // the same length and order. The ids are not contiguous (99 for root), and SparseArray
        // lookups handle the gap.
        final int[] ids = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 99 };
        final Class[] classes = { GroupItem.class, AppItem.class, ShortcutItem.class, UrlItem.class, FileItem.class,
                DirItem.class, ScriptItem.class, RecentItem.class, RunningTaskItem.class, RunningItem.class,
                AllAppsItem.class, FavoriteBookmarksItem.class, AutoCategoryItem.class, RootItem.class };
        // Ids 7 to 11 are edited through GroupFormFragment, id 12 has its own form, and root 99
        // maps to null.
        final Class[] uiClasses = {
                GroupFormFragment.class, AppFormFragment.class, ShortcutFormFragment.class, UrlEditFragment.class,
                FileFormFragment.class, DirFormFragment.class, ScriptFormFragment.class,
                // 特殊項目はグループにリダイレクト
                GroupFormFragment.class, GroupFormFragment.class, GroupFormFragment.class, GroupFormFragment.class,
                GroupFormFragment.class,
                AutoCategoryFormFragment.class,
                // ルートは編集不可
                null, };
        int i = 0;
        for (int n: ids) {
            // The simple name is both the display name and the TYPE_IDS key, so renaming a class
            // changes which stored type strings resolve.
            String name = classes[i].getSimpleName();
            ITEM_NAMES.put(n, name);
            ITEM_CLASSES.put(n, classes[i]);
            ITEM_UI_CLASSES.put(n, uiClasses[i]);
            TYPE_IDS.put(name, n);
            ++i;
        }
    }

    /**
     * 作成メニューに表示する項目を取得。
     *
     * @return メニュー項目名
     */
    public static String[] getChoiceMenuTypes(Context context) {
        // Names come straight from the choice_menu_type string array, separate from ITEM_NAMES.
        return context.getResources().getStringArray(R.array.choice_menu_type);
    }

    /**
     * 作成メニューに表示する項目アイコンを取得。
     *
     * @param context <code>Context</code>
     */
    public static int[] getChoiceMenuIcons(Context context) {
        // Each icon entry becomes its resource id, or 0 when the entry is not a resource; the
        // TypedArray is recycled after copying.
        TypedArray items = context.getResources().obtainTypedArray(R.array.choice_menu_type_icons);
        int[] icons = new int[items.length()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = items.getResourceId(i, 0);
        }
        items.recycle();
        return icons;
    }

    /**
     * アイテムを作成します。
     *
     * @param item フォルダ要素
     * @return アイテム
     */
    public static Item createItem(jp.pellelor.start.data.Item item) {
        // Resolves the stored type string; an unknown type gives a null class and a null result.
        final Class<?> itemClass = getItemClass(item.type);
        if (itemClass != null) {
            try {
                // Calls the class's String constructor with the stored data, then applies the
                // stored option. A missing constructor, or one that throws, is caught and yields
                // null.
                Item newInstance = (Item)itemClass.getConstructor(CTOR_ARG_TYPES).newInstance(item.data);
                newInstance.setOption(item.option);
                return newInstance;
            } catch (InvocationTargetException | IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                // 作成失敗
            }
        }
        return null;
    }

    /**
     * 新しいアイテムを作成します。（登録・編集時・データをセットしない）
     *
     * @param type アイテムタイプ
     * @return アイテム
     */
    public static Item newItemByName(String type) {
        Item result = null;

        final Class<?> itemClass = getItemClass(type);
        if (itemClass != null) {
            try {
                // Uses the no-argument constructor, so no data is set; failures return null.
                result = (Item) itemClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) { }
        }
        return result;
    }

    /**
     * 種別に対応する編集画面のクラスを取得。
     *
     * @param type 種別
     * @return クラス
     */
    public static Class getUiClass(String type) {
        // Unknown types map to -1 and return null, as does RootItem, whose UI class is null.
        return ITEM_UI_CLASSES.get(getTypeId(type));
    }

    public static String getTypeName(int type) {
        return ITEM_NAMES.get(type);
    }
    private static int getTypeId(String type) {
        Integer id = TYPE_IDS.get(type);
        // -1 is never a registered id, so SparseArray lookups with it return null.
        return (id != null ? id.intValue() : -1);
    }
    private static Class<?> getItemClass(String type) {
        return ITEM_CLASSES.get(getTypeId(type));
    }
}
