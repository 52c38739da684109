/*
 * Static file helpers: a readable size string, an rwx string for the current process, whole-stream
 * text reading, extension-based MIME lookup with fallbacks, channel copying and path resolution.
 * Only formatSize uses the shared unit tables.
 */
package jp.pellelor.common.util;

import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.util.Locale;

public final class FileUtils {
  /**
   * unitSymbols[i] labels unitFactors[i], largest first, so the first factor not above size is the
   * one used.
   */
  static final double[] unitFactors;
  static final String[] unitSymbols;

  static {
    unitFactors = new double[]{
      1024 * 1024 * 1024,
      1024 * 1024,
      1024
    };
    unitSymbols = new String[]{"G", "M", "K"};
  }

  /**
   * ファイルサイズを文字列にして返す.
   *
   * @param size サイズ (単位byte)
   * @return 文字列.
   */
  public static String formatSize(long size) {
    NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
    nf.setRoundingMode(RoundingMode.UP);
    nf.setMaximumFractionDigits(2);
    StringBuilder sb = new StringBuilder();
    int size_n = unitFactors.length;
    for (int i = 0; i < size_n; i++) {
      // For example, 1536 fails the G and M checks and gives 1536/1024 = 1.5, printed "1.5 KB";
      // rounding up turns 1025 into "1.01 KB".
      if (size >= unitFactors[i]) {
        sb.append(nf.format(size / unitFactors[i])).append(" ").append(unitSymbols[i]).append("B");
        return sb.toString();
      }
    }
    // Below 1024, zero and negative values included, the raw count is printed, e.g. "1000 B".
    sb.append(size).append(" ").append("B");
    return sb.toString();
  }

  /**
   * ファイルパーミッションを文字列にして返す.
   *
   * @param file ファイル
   * @return 文字列
   */
  public static String getPermissions(File file) {
    StringBuilder sb = new StringBuilder();
    sb.append(file.canRead() ? "r" : "-");
    sb.append(file.canWrite() ? "w" : "-");
    sb.append(file.canExecute() ? "x" : "-");
    return sb.toString();
  }

  /**
   * 文字列を読み込む。<br>
   * InputStreamは返す前に自動的にclose()されるので注意
   *
   * @param is 元データ
   * @return 読み込んだ文字列。読み込みまたはclose()に失敗した場合はnull
   */
  public static String readText(InputStream is, String charset) {
    try {
      try {
        Reader r = new BufferedReader(new InputStreamReader(is, charset));
        char[] buf = new char[1024];
        StringBuilder sb = new StringBuilder();
        int n;
        while ((n = r.read(buf)) != -1) sb.append(buf, 0, n);
        return sb.toString();
      } finally {
        // The stream is closed on success and on failure; an IOException from reading, closing or
        // an unknown charset name returns null.
        is.close();
      }
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * ファイル名からMimeTypeを取得する.
   * 取得できない場合は、"* / *"を返す。
   *
   * @param name ファイル名
   * @return MimeType
   */
  public static String getMimeType(String name) {
    String ext;
    int dot = name.lastIndexOf('.');
    if (dot > 0 && dot < name.length() - 1) {
      ext = name.substring(dot + 1).toLowerCase();
    } else {
      ext = "";
    }
    String mimeType;
    if ("".equals(ext)) {
      mimeType = "*/*";
    } else {
      mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
      // The fallbacks apply only when the platform map has no entry; "clip.FLV" is looked up as
      // "flv".
      if (mimeType == null) {
        switch (ext) {
          case "flv":
            mimeType = "video/x-flv";
            break;
          case "sh":
            mimeType = "application/x-shellscript";
            break;
          case "gz":
            mimeType = "application/gzip";
            break;
          case "7z":
            mimeType = "application/x-7z-compressed";
            break;
          default:
            mimeType = "*/*";
        }
      }
    }
    return mimeType;
  }

  /**
   * ファイルをコピーする。
   *
   * @param source コピー元
   * @param destination コピー先
   * @throws IOException コピーに失敗した場合
   */
  public static void copyFile(FileInputStream source, FileOutputStream destination) throws IOException {
    FileChannel sourceChannel = source.getChannel();
    FileChannel destinationChannel = destination.getChannel();
    try {
      // Copies from position 0 to the source's size, whatever the source stream's position.
      sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
    } finally {
      // Closing a channel also closes its stream, so neither stream is usable afterwards.
      if (sourceChannel != null) sourceChannel.close();
      if (destinationChannel != null) destinationChannel.close();
    }
  }

  /**
   * 正規PATHを返す。<br>
   * 取得に失敗する場合は、フルPATHを返す。
   */
  public static String getCanonicalOrAbsolutePath(File file) {
    String path;
    try {
      // The canonical form resolves ".", ".." and symbolic links, which can throw; the absolute
      // path only resolves against the working directory.
      path = file.getCanonicalPath();
    } catch (IOException e) {
      path = file.getAbsolutePath();
    }
    return path;
  }
}
