/*
 * Wraps ItemFiles with the App instance as Context, turning read and write errors into null or
 * false. addChild does a full read, append and rewrite of the file.
 */
package jp.pellelor.start.util;

import java.io.IOException;
import java.util.ArrayList;

import jp.pellelor.start.App;
import jp.pellelor.start.data.Item;

import net.vvakame.util.jsonpullparser.JsonFormatException;

/**
 * 項目をストアから読み込みます。
 */
public final class ItemStore {
    /**
     * ファイルデータを読み込みます。
     *
     * @param fileName ファイル名
     * @return アイテム、失敗時は null
     */
    public static Item loadItem(String fileName) {
        Item result = null;
        try {
            // A missing file is not a failure here, because readItemFile returns the default
            // RootItem tree instead.
            result = ItemFiles.readItemFile(App.getInstance(), fileName);
        } catch (JsonFormatException | IOException e) {
        }
        return result;
    }

    /**
     * 指定アイテムをファイルに保存します。
     *
     * @param fileName ファイル名
     * @param item アイテム
     * @return 成功なら true
     */
    public static boolean saveItem(String fileName, Item item) {
        boolean result = false;
        try {
            ItemFiles.writeItemFile(App.getInstance(), fileName, item);
            result = true;
        }
        catch (IOException e) {
        }
        return result;
    }

    /**
     * 子アイテムを追加します。
     *
     * @param fileName ファイル名
     * @param childItem 子アイテム
     * @return 成功なら true
     */
    public static boolean addChild(String fileName, Item childItem) {
        boolean result = false;
        try {
            App app = App.getInstance();
            Item item = ItemFiles.readItemFile(app, fileName);
            // A missing childs list is created here, so the first child of a fresh or empty item
            // still saves.
            if (item.childs == null) {
                item.childs = new ArrayList<Item>();
            }
            item.childs.add(childItem);
            // The whole tree is rewritten; if the file did not exist, the default tree plus the
            // new child is written.
            ItemFiles.writeItemFile(app, fileName, item);
            result = true;
        } catch (JsonFormatException | IOException e) {
        }
        return result;
    }
}
