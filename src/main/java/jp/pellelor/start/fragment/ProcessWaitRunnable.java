/*
 * Blocks in Exec.waitFor until process pid ends, then sends the returned status as the what code
 * of an empty message, so the exit is handled on the handler's thread.
 */
package jp.pellelor.start.fragment;

import android.os.Handler;

import jp.pellelor.start.util.Exec;

/**
 * Thread for {@link Exec#waitFor(int)}
 *
 */
final class ProcessWaitRunnable implements Runnable {

    final TerminalFragment fragment;

    final Handler handler;

    final int pid;

    /**
     * @param fragment
     */
    ProcessWaitRunnable(TerminalFragment fragment, int pid, Handler handler) {
        this.fragment = fragment;
        this.pid = pid;
        this.handler = handler;
    }

    @Override
    public void run() {
        int status = Exec.waitFor(pid);
        handler.sendEmptyMessage(status);
    }

}
