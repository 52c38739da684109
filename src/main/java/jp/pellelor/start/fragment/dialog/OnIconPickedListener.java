/*
 * Receives the chosen icon-source Intent, null for the default icon, with the request code.
 */
package jp.pellelor.start.fragment.dialog;

import android.content.Intent;

public interface OnIconPickedListener {

    public abstract void onIconPicked(Intent intent, int requestCode);
}
