/*
 * Pairs a shortcut-creation intent with the ResolveInfo of the activity that handles it.
 */
package jp.pellelor.start.fragment;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Information record of shortcuts
 *
 */
final class ShortcutEntry {

    public Intent intent;

    public ResolveInfo info;

}
