/*
 * Launches an addon's configuration activity for a clicked view: onClick gets the view's AddonInfo
 * from AddonFragment.getAddon and starts an explicit intent into that addon's package.
 */
package jp.pellelor.start.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import jp.pellelor.start.util.AddonInfo;

final class AddonConfigListener implements View.OnClickListener {

    final AddonFragment fragment;

    AddonConfigListener(AddonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AddonInfo addon = AddonFragment.getAddon(view);
        // Only installed addons with a configured activity qualify, because AddonLoadTask turns
        // empty config names into null.
        if (addon != null && addon.installed && addon.configActivity != null) {
            try {
                Intent intent = new Intent();
                intent.setClassName(addon.packageName, addon.configActivity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A missing target activity throws ActivityNotFoundException, which is swallowed,
                // so the click does nothing.
                fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // ignore
            }
        }
    }

}
