/*
 * When a group item finishes loading, it schedules a SmoothScrollRunnable on the fragment's list
 * after the given delay, carrying the target entry position.
 */
package jp.pellelor.start.fragment;

import jp.pellelor.start.adapter.data.GroupItem.Callback;

final class ScrollCallback implements Callback {
    
    final MenuFragment fragment;
    
    final int position;
    
    final int delay;
    
    ScrollCallback(final MenuFragment menuFragment,
            final int entryPos, final int delayTime) {
        fragment = menuFragment;
        position = entryPos;
        delay = delayTime;
    }

    @Override
    public void loadComplated() {
        fragment.appList.postDelayed(new SmoothScrollRunnable(this), delay);
    }
    
}
