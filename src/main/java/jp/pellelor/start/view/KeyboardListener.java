/*
 * Callbacks fired when a KeyboardDetectiveLinearLayout's offered height shrinks or grows.
 */
package jp.pellelor.start.view;

public interface KeyboardListener
{
  void onKeyboardShown();

  void onKeyboardHidden();
}
