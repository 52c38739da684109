/*
 * Runs backup and cache operations on the IntentService worker thread, chosen by the string extra
 * jp.pellelor.start.extra.OPERATION. Each backup task runs synchronously. EXPORT_ALL runs the
 * preference backup, then the main menu backup, then the menu2.json backup, and unknown values do
 * nothing.
 */
package jp.pellelor.start.service;

import android.app.IntentService;
import android.content.Intent;

import jp.pellelor.start.backup.MenuBackupTask;
import jp.pellelor.start.backup.PrefBackupTask;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.CacheRebuildCallback;

public class OperateIntentService extends IntentService {
    public OperateIntentService() {
        super("operate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String operation = intent.getStringExtra("jp.pellelor.start.extra.OPERATION");
        switch (operation) {
        case "EXPORT_MENU":
            new MenuBackupTask().run();
            break;
        case "EXPORT_PREF":
            new PrefBackupTask().run();
            break;
        case "EXPORT_MENU_SUB":
            // The file name argument points this backup at menu2.json rather than the default used
            // by the no-argument constructor.
            new MenuBackupTask("menu2.json").run();
            break;
        case "EXPORT_ALL":
            new PrefBackupTask().run();
            new MenuBackupTask().run();
            new MenuBackupTask("menu2.json").run();
            break;
        case "REBUILD_CACHE":
            // The cache is rebuilt with true as the first argument, and progress is reported
            // through a new CacheRebuildCallback.
            CacheManager.getInstance().rebuild(true, new CacheRebuildCallback());
        default:
            break;
        }
    }
}
