/*
 * Previews the overlay button as configured in AppSettings. Each start adds a separate
 * system-alert window holding the button, sized, coloured and placed from the settings. It also
 * schedules OverlayDismissTask to remove that window and close the dialog three seconds later. The
 * overlay window is not part of this dialog, so closing the dialog early leaves it visible until
 * the task runs.
 */
package jp.pellelor.start.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;

public final class PreviewOverlayDialog extends Dialog implements View.OnLongClickListener {
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the dialog.
     */
    final Handler handler;
    /**
     * Set in onStart and read by OverlayDismissTask to remove the window.
     */
    View overlayView;
    WindowManager windowManager;

    public PreviewOverlayDialog(Context context) {
        super(context, R.style.Theme_Transparent);
        handler = new Handler();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        try {
            dismiss();
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final boolean onLongClick(View view) {
        // A long press on the previewed button only shows a toast.
        App.showShortToastRes(R.string.msg_preview_handled);
        return true;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Reloaded, so the preview shows the values just stored on the settings screen.
        AppSettings settings = AppSettings.load();

        windowManager = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = getLayoutInflater();
        overlayView = inflater.inflate(R.layout.svc_app, null);

        Button overlayHit = (Button) overlayView.findViewById(R.id.hit);
        overlayHit.setOnLongClickListener(this);

        ViewGroup.LayoutParams params = overlayHit.getLayoutParams();
        // The setting values are used directly as layout sizes in pixels.
        params.width = settings.getOverlayWidth();
        params.height = settings.getOverlayHeight();
        overlayHit.setLayoutParams(params);
        overlayHit.setBackgroundColor(settings.getOverlayColorWithOpacity());

        // TYPE_SYSTEM_ALERT needs the SYSTEM_ALERT_WINDOW permission; FLAG_DIM_BEHIND dims what
        // lies behind, here by 0.6 on a scale from 0 to 1.
        WindowManager.LayoutParams previewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSLUCENT);

        previewParams.dimAmount = 0.6f;
        previewParams.gravity = settings.getOverlayGravity();
        // These margins are fractions of the screen size, measured from the edge that the gravity
        // chooses.
        previewParams.horizontalMargin = settings.getOverlayHorizontalMargin();
        previewParams.verticalMargin = settings.getOverlayVerticalMargin();
        windowManager.addView(overlayView, previewParams);
        // 3000 ms; each onStart posts its own task.
        handler.postDelayed(new OverlayDismissTask(this), 3000L);
    }
}
