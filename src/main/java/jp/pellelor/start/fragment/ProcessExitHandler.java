/*
 * Runs on the handler's thread when a watched process ends: it logs the exit and calls
 * TerminalFragment.onTerminated, ignoring the status carried in the message.
 */
package jp.pellelor.start.fragment;

import android.os.Handler;
import android.os.Message;

import jp.pellelor.start.App;

/**
 * Handler notified when the watched process exits
 *
 */
final class ProcessExitHandler extends Handler {

    final TerminalFragment fragment;

    /**
     * @param fragment
     */
    ProcessExitHandler(TerminalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        App.log("Process terminated.");
        fragment.onTerminated();
    }

}
