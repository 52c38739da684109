package jp.pellelor.start.util;

import android.app.Dialog;

/** Handler for uncaught exceptions. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured when this class is initialised, which is before an instance can be installed. This
     * means it is the handler that was in place beforehand.
     */
    static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /** Passes the uncaught exception to the default handler. */
    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        defaultHandler.uncaughtException(thread, error);
    }

    /**
     * Return error dialog.
     *
     * @return Always null.
     */
    public static Dialog getDialog() {
        return null;
    }

}
