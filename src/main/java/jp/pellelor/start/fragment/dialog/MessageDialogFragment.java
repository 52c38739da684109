/*
 * Shows an alert built from string resource IDs in its arguments and calls an OnConfirmListener
 * when a button is clicked. onAttach finds the listener before onCreateDialog builds the dialog,
 * and every button shares the same click handler.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.pellelor.start.R;

public final class MessageDialogFragment extends android.support.v4.app.DialogFragment implements DialogInterface.OnClickListener {

    OnConfirmListener listener;

    @Override
    public final void onAttach(Activity activity) {
        // The listener is looked up only here, so any target fragment must be set before the
        // fragment is attached.
        super.onAttach(activity);
        // The target fragment is checked before the activity, so it wins when both implement OnConfirmListener.
        if (getTargetFragment() instanceof OnConfirmListener) {
            listener = (OnConfirmListener) getTargetFragment();
        } else if (activity instanceof OnConfirmListener) {
            listener = (OnConfirmListener) activity;
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is not checked, so Cancel and No call onConfirm just as OK and Yes do.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // "title" and "message" are read as string resource IDs, not as text.
        builder.setTitle(args.getInt("title"));
        builder.setMessage(args.getInt("message"));
        // "buttons": 2 = OK/Cancel, 3 = Yes/No, anything else = OK only
        switch (args.getInt("buttons")) {
            case 2:
                builder.setPositiveButton(android.R.string.ok, this);
                builder.setNegativeButton(android.R.string.cancel, this);
                break;
            case 3:
                builder.setPositiveButton(android.R.string.yes, this);
                builder.setNegativeButton(android.R.string.no, this);
                break;
            default:
                builder.setPositiveButton(android.R.string.ok, this);
                break;
        }
        return builder.create();
    }

    public static MessageDialogFragment newInstance() {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();

        args.putInt("title", R.string.msg_could_not_upgrade_title);
        args.putInt("message", R.string.msg_could_not_upgrade);
        // Example: "buttons" is 1, which falls to the default case, so this message shows only OK.
        args.putInt("buttons", 1);
        fragment.setArguments(args);
        return fragment;
    }
}
