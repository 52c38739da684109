/*
 * Runnable that passes its stored context to BootReceiver.handleBoot when run, so the boot
 * handling can be handed off as a task.
 */
package jp.pellelor.start.service;

import android.content.Context;

final class BootStartTask implements Runnable {
    final BootReceiver boot;
    final Context context;

    BootStartTask(BootReceiver receiver, Context ctx) {
        this.boot = receiver;
        this.context = ctx;
    }

    @Override
    public final void run() {
        BootReceiver.handleBoot(this.context);
    }
};
