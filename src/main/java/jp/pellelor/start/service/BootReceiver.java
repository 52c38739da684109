/*
 * Reacts only to the boot-completed broadcast; every other action is ignored.
 */
package jp.pellelor.start.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * On BOOT_COMPLETED, starts AppService (which shows the overlay or the notification as set).
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The task is posted to the looper of the thread running onReceive, so it runs after
            // onReceive returns. It gets the application context rather than the receiver's
            // context.
            new Handler().post(new BootStartTask(this, context.getApplicationContext()));
        }
    }

    /**
     * Starts AppService with whatever context it is given.
     */
    static void handleBoot(Context context) {
        AppService.start(context);
    }
}
