package jp.pellelor.start.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Layout that reports soft-keyboard changes by comparing its last laid-out height with the height
 * it is now being measured to.
 */
public class KeyboardDetectiveLinearLayout extends LinearLayout
{
  private ArrayList listeners = new ArrayList();

  public KeyboardDetectiveLinearLayout(Context context) {
    super(context);
  }
  public KeyboardDetectiveLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public KeyboardDetectiveLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public final void addListener(KeyboardListener listener) {
    this.listeners.add(listener);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // getHeight() still holds the previous layout's height here. An unchanged height notifies no
    // listener.
    int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    int height = getHeight();

    // a shrinking layout means the soft keyboard appeared, a growing one that it went away
    if (height > newHeight) {
      Iterator shownIterator = this.listeners.iterator();
      while (shownIterator.hasNext())
        ((KeyboardListener)shownIterator.next()).onKeyboardShown();
    }
    else if (height < newHeight) {
      Iterator hiddenIterator = this.listeners.iterator();
      while (hiddenIterator.hasNext()) {
        ((KeyboardListener)hiddenIterator.next()).onKeyboardHidden();
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
