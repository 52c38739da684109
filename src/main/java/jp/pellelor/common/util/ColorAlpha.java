package jp.pellelor.common.util;

public final class ColorAlpha {
  /**
   * 指定したalpha値をもつような色を取得する.
   *
   * @param rgb 元となるRGB
   * @param alpha alpha値
   * @return alpha付きのRGB
   */
  public static int withAlpha(int rgb, int alpha) {
    // & binds before |; only alpha's low 8 bits survive the shift, so 0x80 gives 0x80rrggbb.
    return 0x00ffffff & rgb | alpha << 24;
  }
}
