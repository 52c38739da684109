package jp.pellelor.start.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.pellelor.common.util.FileUtils;
import jp.pellelor.start.adapter.data.RootItem;
import jp.pellelor.start.data.Item;
import jp.pellelor.start.data.ItemGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;

import org.json.JSONException;
import org.json.JSONTokener;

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
                result = readItem(fis);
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
     * Reads a menu file whole and closes the stream. Text that is not whole JSON, such as a file
     * cut inside a string, throws JsonFormatException before ItemGen reads it.
     */
    public static Item readItem(InputStream is) throws IOException, JsonFormatException {
        String text = FileUtils.readText(is, JsonPullParser.DEFAULT_CHARSET_NAME);
        if (text == null) {
            throw new IOException("could not read the menu file");
        }
        try {
            new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            throw new JsonFormatException(e);
        }
        return ItemGen.get(text);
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
