/*
 * Clears the shake latch of the given activity so its next large movement can trigger onShake
 * again.
 */
package jp.pellelor.start.activity;

final class ShakeResetTask implements Runnable {
    final ShakeActivity activity;

    ShakeResetTask(ShakeActivity shakeActivity) {
        activity = shakeActivity;
    }

    @Override
    public final void run() {
        activity.shakeTriggered = false;
    }
}
