package jp.pellelor.start.fragment;

import android.content.Intent;

/**
 * Interface to callback executed intent.
 *
 */
public interface IntentListener {

    /**
     * Called when intents are executed
     *
     * @param result
     */
    void onIntentPicked(Intent result);

}
