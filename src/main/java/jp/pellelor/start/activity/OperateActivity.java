/*
 * Runs the one operation named by the OPERATION extra without showing a screen, then finishes at
 * once. TOGGLE_OVERLAY flips the overlay-service setting in preferences and in memory, restarts
 * AppService and toasts the new state. The export and rebuild names go unchanged to
 * OperateIntentService. Any other name, a missing extra or a null intent does nothing.
 */
package jp.pellelor.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.service.AppService;
import jp.pellelor.start.service.OperateIntentService;
import jp.pellelor.start.util.AppSettings;

/**
 * 連携操作用
 */
public class OperateActivity extends Activity {

    /**
     * Operation names forwarded to OperateIntentService; a null name is not contained, so it falls
     * through to finish.
     */
    static final Set<String> operations = new HashSet<String>();
    static {
        operations.add("EXPORT_MENU");
        operations.add("EXPORT_MENU_SUB");
        operations.add("EXPORT_PREF");
        operations.add("EXPORT_ALL");
        operations.add("REBUILD_CACHE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String operation = intent.getStringExtra(
                    "jp.pellelor.start.extra.OPERATION");
            if ("TOGGLE_OVERLAY".equals(operation)) {
                AppSettings cfg = AppSettings.getInstance();
                // The stored value is written as the negation before the field flips, so
                // preferences and memory end with the same new value: true becomes false in both.
                App.getPreferences().edit()
                        .putBoolean("pref_overlay_run_service",
                                !cfg.overlayRunService).commit();
                cfg.overlayRunService = !cfg.overlayRunService;
                AppService.start(this);
                App.showShortToastRes(cfg.overlayRunService ?
                        R.string.msg_overlay_on : R.string.msg_overlay_off);
            } else if (operations.contains(operation)) {
                Intent service = new Intent(getApplicationContext(),
                        OperateIntentService.class);
                service.putExtra("jp.pellelor.start.extra.OPERATION", operation);
                startService(service);
            }
        }

        // Finishes in every case, unknown operations included.
        finish();
    }
}
