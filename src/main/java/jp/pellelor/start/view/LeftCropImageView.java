/*
 * An ImageView whose private drawing matrix is swapped, through reflection, for a
 * NoTranslateMatrix in every constructor. That matrix discards postTranslate, so offsets ImageView
 * adds when fitting the drawable are lost and the image stays at its top-left. If the swap fails,
 * the exception is swallowed and the view acts as a plain ImageView.
 */
package jp.pellelor.start.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class LeftCropImageView extends ImageView
{
  public LeftCropImageView(Context context)
  {
    super(context);
    injectMatrix();
  }

  public LeftCropImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    injectMatrix();
  }

  public LeftCropImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    injectMatrix();
  }

  // replaces ImageView's internal matrix with one that ignores translation, keeping the image left-aligned
  private void injectMatrix()
  {
    try {
      // The lookup goes through ImageView.class because getDeclaredField only sees fields declared
      // on that exact class, not inherited ones.
      Field matrixField = ImageView.class.getDeclaredField("mMatrix");
      matrixField.setAccessible(true);
      matrixField.set(this, new NoTranslateMatrix(this));
    }
    catch (Exception e)
    {
    }
  }
}
