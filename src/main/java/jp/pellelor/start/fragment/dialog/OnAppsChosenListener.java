/*
 * Receives the chosen activities, possibly an empty list, with the chooser's request code.
 */
package jp.pellelor.start.fragment.dialog;

import android.content.pm.ActivityInfo;

import java.util.List;

public interface OnAppsChosenListener
{
    public abstract void onSelected(List<ActivityInfo> list, int requestCode);
}
