/*
 * Shows a message dialog when started with type 1 and finishes once the user confirms it; any
 * other type shows nothing.
 */
package jp.pellelor.start.activity;

import jp.pellelor.start.fragment.dialog.MessageDialogFragment;
import jp.pellelor.start.fragment.dialog.OnConfirmListener;

public class SplashActivity extends BaseActivity implements
        OnConfirmListener {

    @Override
    public final void onConfirm() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // type defaults to 0, which matches no case.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                // a restored or still shown dialog stays the only one
                if (getSupportFragmentManager().findFragmentByTag("dlg") == null) {
                    MessageDialogFragment.newInstance().show(getSupportFragmentManager(), "dlg");
                }
                break;
        }
    }
}
