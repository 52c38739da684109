/*
 * Shows the URL form in the shared frame layout and passes it the intent that started this
 * activity, so the form reads the shared text itself.
 */
package jp.pellelor.start.activity;

import android.os.Bundle;

import jp.pellelor.start.R;
import jp.pellelor.start.fragment.UrlEditFragment;

/**
 * Receives a link shared from another app (SEND text/plain) and hands the intent to the URL form,
 * which saves it into the chosen menu.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._frame);
        Bundle args = new Bundle();
        // The whole intent goes in under the key "share", extras included, as a Parcelable.
        args.putParcelable("share", getIntent());
        getSupportFragmentManager().beginTransaction().add(R.id.container, UrlEditFragment.newInstance(args)).commit();
    }
}
