/*
 * Receives the chosen file and the request code the chooser was given.
 */
package jp.pellelor.start.fragment.dialog;

import java.io.File;

public interface OnFileChosenListener {

    public abstract void onFileChosen(File file, int requestCode);
}
