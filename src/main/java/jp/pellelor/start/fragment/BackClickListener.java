/*
 * Click handler that routes every click to the hosting activity's back-press handling.
 */
package jp.pellelor.start.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    
    final MenuFragment fragment;

    BackClickListener(final MenuFragment menuFragment) {
        fragment = menuFragment;
    }
    
    @Override
    public void onClick(final View v) {
        fragment.getActivity().onBackPressed();
    }
    
}
