/*
 * Builds an alert asking the user to get the favorite-bookmarks add-on. Its later button only
 * dismisses. Its get button hands this fragment to RequireAddonClickListener, which opens the
 * add-on's store page.
 */
package jp.pellelor.start.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;

import jp.pellelor.start.R;

public final class AddonPromptDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity())
                .setTitle(R.string.ui_require_addon).
                setMessage(
                        R.string.ui_require_favorite_bookmarks_addon_msg)
                .setNegativeButton(R.string.ui_later,
                        null)
                .setPositiveButton(R.string.ui_get_addon,
                        new RequireAddonClickListener(this));

        // show() puts the built dialog on screen and returns it as this fragment's dialog.
        return builder.show();
    }
}
