/*
 * Starts an addon app when its view is clicked, using the package name from the view's AddonInfo
 * to build an intent through IntentFactory.launchIntent.
 */
package jp.pellelor.start.fragment;

import android.content.Intent;
import android.view.View;

import jp.pellelor.start.util.AddonInfo;
import jp.pellelor.start.util.IntentFactory;

final class AddonLaunchListener implements View.OnClickListener {

    final AddonFragment fragment;

    AddonLaunchListener(AddonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AddonInfo addon = AddonFragment.getAddon(view);
        // Unlike the config listener, there is no installed check here.
        if (addon != null) {
            Intent it = IntentFactory.launchIntent(addon.packageName);
            fragment.startActivity(it);
        }
    }

}
