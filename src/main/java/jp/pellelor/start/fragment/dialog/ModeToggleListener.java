/*
 * Click handler for AppChooserDialog's positive button: in multi mode it confirms when at least
 * one row is selected; otherwise it switches to multi mode unless force is set.
 */
package jp.pellelor.start.fragment.dialog;

import android.view.View;

final class ModeToggleListener implements View.OnClickListener
{

    final AppChooserDialog dialog;

    public final void onClick(View view)
    {
        if (dialog.multiSelect)
        {
            if (dialog.adapter.getSelectionCount() > 0)
                dialog.confirmSelection();
        } else
        {
            if (!dialog.force)
                dialog.toggleMultiSelect();
        }
    }

    ModeToggleListener(AppChooserDialog dialog)
    {
        this.dialog = dialog;
    }
}
