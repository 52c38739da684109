package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;

/**
 * Returns a plain Dialog with no content and no buttons.
 */
public final class BlankDialogFragment extends android.support.v4.app.d {

    @Override
    public final Dialog b() {
        return new Dialog(C);
    }

}
