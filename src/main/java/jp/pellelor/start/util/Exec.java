/*
 * Declares native entry points from the "term" library for starting a subprocess, waiting on it by
 * process id, closing its descriptor and sizing its pty.
 */
package jp.pellelor.start.util;

import java.io.FileDescriptor;

/**
 * Android のネイティブのコマンド
 */
public class Exec {
    static {
        System.loadLibrary("term");
    }

    public static native FileDescriptor createSubprocess(String cmd, String arg0, String arg1, int[] processId);

    public static native int waitFor(int processId);

    public static native void close(FileDescriptor fd);

    public static native void setPtyWindowSize(FileDescriptor fd, int row, int col, int xpixel, int ypixel);

}
