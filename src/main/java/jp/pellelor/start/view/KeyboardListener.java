package jp.pellelor.start.view;

/**
 * Callbacks fired from onMeasure on every measure pass whose height differs from the last layout.
 */
public abstract interface KeyboardListener
{
  public abstract void onKeyboardShown();

  public abstract void onKeyboardHidden();
}
