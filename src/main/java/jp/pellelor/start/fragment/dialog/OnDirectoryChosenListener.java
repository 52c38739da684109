/*
 * Receives the chosen directory as a string, with no request code.
 */
package jp.pellelor.start.fragment.dialog;

public interface OnDirectoryChosenListener {

    public abstract void onDirectoryChosen(String dir);
}
