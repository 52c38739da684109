/*
 * Repeatedly calls doFlea on a random entry of the fragment's list adapter and re-posts itself on
 * the fragment's handler with a shrinking delay. The loop stops once the adapter is null or empty,
 * or once any exception is thrown, because no new post is made.
 */
package jp.pellelor.start.fragment;

import java.util.Random;

import jp.pellelor.start.adapter.MenuAdapter;

final class AutoFleaRunnable implements Runnable {
    
    final MenuFragment fragment;
    
    AutoFleaRunnable(final MenuFragment menuFragment) {
        fragment = menuFragment;
    }
    
    @Override
    public void run() {
        try {
            final Random rnd = new Random();
            final MenuAdapter adapter = 
                    (MenuAdapter)fragment.appList.getInputAdapter();
            
            if (adapter != null && !adapter.isEmpty()) {
                adapter.getItemAt(rnd.nextInt(adapter.getCount())).doFlea();
                // Each round lowers fleaDelay by 250 but never below 250, e.g. 1000 becomes 750,
                // then 500, then stays at 250.
                fragment.fleaDelay = Math.max(250, fragment.fleaDelay - 250);
                // The wait is 100 plus a random value below fleaDelay, so with fleaDelay 750 it
                // falls between 100 and 849 ms.
                final int nextDelay = 100 + rnd.nextInt(fragment.fleaDelay);
                fragment.handler.postDelayed(this, nextDelay);
            }
        }
        
        catch (Exception ignored) {}
    }
    
}
