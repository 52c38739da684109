/*
 * Runs three seconds after PreviewOverlayDialog adds its overlay: it removes that view from the
 * window manager, then closes the dialog, and ignores any exception.
 */
package jp.pellelor.start.fragment.dialog;

final class OverlayDismissTask implements Runnable {
    final PreviewOverlayDialog overlay;

    OverlayDismissTask(PreviewOverlayDialog overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        try {
            if (overlay.windowManager != null && overlay.overlayView != null) {
                overlay.windowManager.removeView(overlay.overlayView);
            }
            overlay.dismiss();
        } catch (Exception e) {
            // Do nothing.
        }
    }
}
