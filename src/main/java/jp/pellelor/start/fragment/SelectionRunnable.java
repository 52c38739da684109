/*
 * Jumps the fragment's list to the callback's position with the entry's top one pixel above the
 * list top, ending a smooth scroll exactly there.
 */
package jp.pellelor.start.fragment;

final class SelectionRunnable implements Runnable {
    
    final SmoothScrollRunnable runnable ;
    
    SelectionRunnable(final SmoothScrollRunnable smoothScrollRunnable) {
        runnable = smoothScrollRunnable;
    }
    
    @Override
    public void run() {
        runnable.callback.fragment.appList.setSelectionFromTop(
                runnable.callback.position, -1);
    }
    
}
