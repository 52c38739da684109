/*
 * Handles a tap in IconPickerDialog: it passes that row's Intent data and the dialog's request
 * code to the listener, then closes the dialog.
 */
package jp.pellelor.start.fragment.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class IconPickedListener implements AdapterView.OnItemClickListener {
    final IconPickerDialog dialog;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (dialog.listener != null) {
            // The default-icon row carries a null Intent, so the listener receives null for it.
            dialog.listener.onIconPicked((Intent) dialog.adapter.getItemAt(position).getData(), dialog.requestCode);
        }
        dialog.dismiss();
    }

    IconPickedListener(IconPickerDialog dialog) {
        this.dialog = dialog;
    }
}
