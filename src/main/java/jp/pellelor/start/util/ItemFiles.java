package jp.pellelor.start.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.pellelor.start.adapter.data.RootItem;
import jp.pellelor.start.data.Item;
import jp.pellelor.start.data.ItemGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;

/**
 * アイテムのファイル読み書き処理。
 */
public final class ItemFiles {
    /**
     * データファイルを読み込む。
     *
     * @param context <code>Context</code>
     * @param fileName ファイル名
     * @return 読み込んだアイテム、ファイルがなければデフォルトツリー
     */
    public static Item readItemFile(Context context, String fileName) throws IOException, JsonFormatException {
        Item result = null;
        FileInputStream fis = null;
        try {
            try {
                fis = context.openFileInput(fileName);
                result = ItemGen.get(fis);
            } catch (FileNotFoundException e) {
                // ファイルがなければ
                // デフォルトツリーを返す
                result = new RootItem().dump();
            }
        } finally {
            // Closes in every case, including after a decode failure.
            CursorUtils.closeQuietly(fis);
        }
        return result;
    }

    /**
     * データファイルに書き込む。
     *
     * @param context <code>Context</code>
     * @param fileName ファイル名
     * @param item 書き込むアイテム
     */
    public static void writeItemFile(Context context, String fileName, Item item) throws IOException {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE overwrites any existing file rather than appending.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ItemGen.encode(fos, item);
        } finally {
            CursorUtils.closeQuietly(fos);
        }
    }
}
