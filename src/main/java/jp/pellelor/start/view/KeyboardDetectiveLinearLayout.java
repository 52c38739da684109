/*
 * Guesses whether the soft keyboard is showing from how this layout's height changes between
 * measure passes, and tells registered KeyboardListener objects. On each onMeasure it compares the
 * height from the last layout with the height the parent now offers. A smaller offer calls
 * onKeyboardShown on every listener, a larger one calls onKeyboardHidden, and an equal one calls
 * nothing.
 */
package jp.pellelor.start.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class KeyboardDetectiveLinearLayout extends LinearLayout
{
  /**
   * Listeners are called in the order they were added; adding the same listener twice makes it
   * fire twice.
   */
  private ArrayList<KeyboardListener> listeners = new ArrayList<KeyboardListener>();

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
    // getHeight is the size from the previous layout pass, so before the first layout it is 0 and
    // any positive offer counts as growth, firing onKeyboardHidden. Example: 1000 laid out and 600
    // offered fires onKeyboardShown.
    int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    int height = getHeight();

    // a shrinking layout means the soft keyboard appeared, a growing one that it went away
    if (height > newHeight) {
      for (KeyboardListener listener : this.listeners)
        listener.onKeyboardShown();
    }
    else if (height < newHeight) {
      for (KeyboardListener listener : this.listeners) {
        listener.onKeyboardHidden();
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
