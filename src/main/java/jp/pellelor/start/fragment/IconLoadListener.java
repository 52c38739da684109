/*
 * Callback that receives a bitmap icon once it has loaded.
 */
package jp.pellelor.start.fragment;

import android.graphics.drawable.BitmapDrawable;

public interface IconLoadListener
{
  
  public void onIconLoaded(BitmapDrawable icon);
  
}
