/*
 * A Matrix whose postTranslate drops the translation and still reports success, while scaling
 * calls behave normally.
 */
package jp.pellelor.start.view;

import android.graphics.Matrix;

public final class NoTranslateMatrix extends Matrix
{
  final LeftCropImageView view;

  public NoTranslateMatrix(LeftCropImageView view)
  {
    this.view = view;
  }

  public final boolean postTranslate(float dx, float dy)
  {
    return true;
  }
}
