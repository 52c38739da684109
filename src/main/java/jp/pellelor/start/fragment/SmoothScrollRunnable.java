/*
 * Scrolls the fragment's list to the callback's position. On API 11 and above it scrolls smoothly
 * over 100 ms, and 120 ms later a SelectionRunnable sets the exact position; older versions jump
 * there directly.
 */
package jp.pellelor.start.fragment;

import android.os.Build;

final class SmoothScrollRunnable implements Runnable {
        
    final ScrollCallback callback;
    
    SmoothScrollRunnable(final ScrollCallback scrollCallback) {
        callback = scrollCallback;
    }
    
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            callback.fragment.appList.smoothScrollToPositionFromTop(
                    callback.position, -1, 100);
            
            callback.fragment.appList.postDelayed(new SelectionRunnable(this),
                    120);
        }
        
        // API 11未満ではsmoothScrollToPositionFromTop
        // を使用しない
        else {
            callback.fragment.appList.setSelectionFromTop(callback.position,
                    -1);
        }
    }
}
