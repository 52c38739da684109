/*
 * Turns a tap on a dialog row into an immediate confirmation. It stores the tapped index on the
 * preference, records a positive click there, and dismisses the dialog, so that onDialogClosed
 * applies the choice.
 */
package jp.pellelor.common.view;

import android.content.DialogInterface;

final class IconListClickListener implements DialogInterface.OnClickListener {
    final IconListPreference preference;
    
    IconListClickListener(IconListPreference preference) {
        this.preference = preference;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        preference.selectedIndex = which;
        preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
