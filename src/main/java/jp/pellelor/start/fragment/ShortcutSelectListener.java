package jp.pellelor.start.fragment;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Listener for shortcut selection
 *
 */
public interface ShortcutSelectListener {

    /**
     * Called when selected
     *
     * @param intent
     * @param info
     */
    public void onShortcutSelected(Intent intent, ResolveInfo info);

}
