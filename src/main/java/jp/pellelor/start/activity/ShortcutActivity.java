/*
 * Hosts ShortcutFragment in the shared frame layout. The IntentListener callback turns the intent
 * the user picks into this activity's result and closes it.
 */
package jp.pellelor.start.activity;

import android.content.Intent;
import android.os.Bundle;

import jp.pellelor.start.R;
import jp.pellelor.start.fragment.IntentListener;
import jp.pellelor.start.fragment.ShortcutFragment;

/**
 * The launcher's "add shortcut" (CREATE_SHORTCUT): lists this app's screens and operations and
 * returns the picked one as the shortcut.
 */
public class ShortcutActivity extends BaseActivity implements IntentListener {

    @Override
    public final void onIntentPicked(Intent result) {
        // The launcher reads the shortcut from this RESULT_OK intent; leaving without a pick
        // leaves the default RESULT_CANCELED.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._frame);
        getSupportFragmentManager().beginTransaction().add(R.id.container, new ShortcutFragment()).commit();
    }
}
