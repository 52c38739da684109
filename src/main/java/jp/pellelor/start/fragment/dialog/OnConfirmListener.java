/*
 * Called by MessageDialogFragment when any of its buttons is clicked.
 */
package jp.pellelor.start.fragment.dialog;

public interface OnConfirmListener {

    void onConfirm();
}
