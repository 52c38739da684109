/*
 * Handles the get button of AddonPromptDialog. It builds a store intent for the add-on package
 * that AddonPackages returns for 1 and starts it from the dialog fragment.
 */
package jp.pellelor.start.activity;

import android.content.DialogInterface;
import android.content.Intent;

import jp.pellelor.start.util.AddonPackages;
import jp.pellelor.start.util.IntentFactory;

final class RequireAddonClickListener implements
        DialogInterface.OnClickListener {
    final AddonPromptDialog dialog;

    RequireAddonClickListener(AddonPromptDialog addonDialog) {
        dialog = addonDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = IntentFactory.createMarketIntent(AddonPackages
                .getAddonPackage(1));
        dialog.startActivity(intent);
    }
}
