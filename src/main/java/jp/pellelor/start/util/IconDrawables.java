/*
 * Loads a bitmap Drawable from a content Uri, and decodes base64 data URIs into Drawables. The Uri
 * load downscales by a power of two when the image is at least twice the wanted size. readBounds
 * reads only the dimensions, so loadIcon can pick the sample size before the real decode.
 */
package jp.pellelor.start.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * アイコンのドローイングに関する機能を提供します。
 */
public final class IconDrawables {
    /**
     * uri の画像のサイズだけを読み込みます。
     *
     * @param context <code>Context</code>
     * @param uri 画像ファイルの uri
     * @return 画像サイズを格納したオプション
     * @throws FileNotFoundException ファイルが存在しない
     */
    private static BitmapFactory.Options readBounds(Context context, Uri uri) throws FileNotFoundException {
        InputStream io = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; no pixels are allocated and decodeStream returns
        // null here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(io, null, options);
        CursorUtils.closeQuietly(io);
        return options;
    }
    /**
     * uri の画像を読み込みます。
     *
     * @param context <code>Context</code>
     * @param uri 画像ファイルの uri
     * @param imgWidth 希望の幅
     * @param imgHeight 希望の高さ
     * @return ドローアブル
     * @throws FileNotFoundException ファイルが存在しない
     */
    public static Drawable loadIcon(Context context, Uri uri, int imgWidth, int imgHeight) throws FileNotFoundException {
        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }
        // 指定サイズより画像が大きければオプションを設定
        BitmapFactory.Options options = null;
        BitmapFactory.Options bounds = readBounds(context, uri);
        float wRatio = (float)bounds.outWidth / imgWidth;
        float hRatio = (float)bounds.outHeight / imgHeight;
        // A ratio below 2 on either side keeps options null, so the image decodes at full size.
        if (wRatio >= 2 && hRatio >= 2) {
            options = new BitmapFactory.Options();
            // Leaves inSampleSize at the largest power of two not above the smaller ratio. For
            // example, a 1000x800 image for 100x100 gives ratios 10 and 8, the loop sets 2, 4,
            // then 8, and the image decodes to 125x100.
            for (int i = 2, max = (int)Math.min(wRatio, hRatio); i <= max; i *= 2) {
                options.inSampleSize = i;
            }
        }

        // The stream is opened again because readBounds consumed and closed the first one.
        InputStream io = context.getContentResolver().openInputStream(uri); // IOException
        Bitmap bitmap = BitmapFactory.decodeStream(io, null, options);
        CursorUtils.closeQuietly(io);

        if (bitmap == null) {
            throw new IllegalArgumentException("Could not load icon.");
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setCallback(null);
        return drawable;
    }

    /**
     * データURIから画像をデコードします。
     *
     * @param dataUri データURI
     * @return ドローアブル
     */
    public static Drawable decodeDataUri(String dataUri) {
        if (dataUri != null && dataUri.startsWith("data:")) {
            try {
                // Everything after the first comma is decoded; bad base64 or an undecodable image
                // falls to the catch and yields null.
                byte[] data = Base64.decode(dataUri.substring(dataUri.indexOf(",") + 1), Base64.DEFAULT);
                return BitmapDrawable.createFromStream(new ByteArrayInputStream(data), "");
            } catch (Exception e) { }
        }
        return null;
    }
}
