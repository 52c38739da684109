/*
 * Shows a small touchable overlay window above other apps, together with an ongoing notification.
 * The start and stop methods send intents to onStartCommand, which chooses by the settings. It
 * either adds the overlay and runs in the foreground, or stops and posts a standalone
 * notification, or removes everything. Touches on the overlay button go through
 * ServiceTouchListener into a GestureDetector using ServiceGestureListener, which calls
 * onHitTriggered when the configured gesture happens. The overlay is rebuilt on each start and on
 * each configuration change.
 */
package jp.pellelor.start.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.MainActivity;
import jp.pellelor.start.activity.OperateActivity;
import jp.pellelor.start.activity.preference.AppPreferenceActivity;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.IntentFactory;

public class AppService extends Service {
    /**
     * Inflated once and then reused; addOverlay detaches it before adding it again.
     */
    View overlayView;
    Button hitButton;
    WindowManager windowManager;
    GestureDetector gestureDetector;
    AppSettings settings;
    /**
     * Shared by each GestureDetector that addOverlay creates.
     */
    final GestureDetector.OnGestureListener gestureListener = new ServiceGestureListener(this);

    public static void start(Context ctx) {
        // Uses the application context for the intent, so the caller's context only sends it.
        Intent intent = new Intent(App.getInstance(), AppService.class);
        ctx.startService(intent);
    }

    /**
     * Adds the overlay using the current settings for colour, size, gravity and margins. Adding a
     * view that is still attached throws, so an attached overlay is removed first, and repeated
     * calls replace the window rather than stack copies.
     */
    private void addOverlay() {
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        }
        if (this.overlayView != null) {
            // A view whose adding failed has no parent and is not in the window manager.
            if (this.overlayView.getParent() != null) {
                this.windowManager.removeView(this.overlayView);
            }
        } else {
            this.overlayView = LayoutInflater.from(this).inflate(R.layout.svc_app, null);
        }
        // A new detector and touch listener are made on each call, both bound to this service.
        this.gestureDetector = new GestureDetector(App.getInstance(), this.gestureListener);
        this.hitButton = (Button) this.overlayView.findViewById(R.id.hit);
        this.hitButton.setHapticFeedbackEnabled(true);
        this.hitButton.setOnTouchListener(new ServiceTouchListener(this));
        int palpha = this.settings.getOverlayColorWithOpacity();
        this.hitButton.setBackgroundColor(palpha);
        // Width and height go on the button's own layout params while the window wraps its
        // content, so the settings size the window through the button.
        ViewGroup.LayoutParams layoutParams = this.hitButton.getLayoutParams();
        layoutParams.width = this.settings.getOverlayWidth();
        layoutParams.height = this.settings.getOverlayHeight();
        this.hitButton.setLayoutParams(layoutParams);
        // TYPE_SYSTEM_ALERT draws above other apps. NOT_FOCUSABLE and NOT_TOUCH_MODAL send key
        // input, and touches outside the window, to whatever lies beneath.
        WindowManager.LayoutParams viewparam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        viewparam.gravity = this.settings.getOverlayGravity();
        viewparam.horizontalMargin = this.settings.getOverlayHorizontalMargin();
        viewparam.verticalMargin = this.settings.getOverlayVerticalMargin();
        this.windowManager.addView(this.overlayView, viewparam);
    }

    public static void stop(Context ctx) {
        Intent intent = new Intent(App.getInstance(), AppService.class);
        // ACTION_SHUTDOWN marks the intent, so onStartCommand tears the service down instead of
        // showing the overlay.
        intent.setAction(Intent.ACTION_SHUTDOWN);
        ctx.startService(intent);
    }

    /**
     * 通知
     */
    private Notification buildNotification(Context ctx) {
        NotificationCompat.Builder ncompat = new NotificationCompat.Builder(ctx);
        // Before API 18, with the notification setting off, an empty notification is built.
        // Otherwise the notification opens MainActivity and stays ongoing, and it gets
        // toggle-overlay and settings actions when compatNotificationButtons is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && !this.settings.overlayRunNotification) {
            return ncompat.build();
        } else {
            Intent intent = IntentFactory.createComponentIntent(this.getPackageName(), MainActivity.class.getName());
            PendingIntent pintent = PendingIntent.getActivity(App.getInstance(), 0, intent, 0);
            ncompat.setContentTitle(this.getString(R.string.app_name));
            ncompat.setContentText(this.getString(R.string.app_title_sub));
            ncompat.setContentIntent(pintent);
            ncompat.setSmallIcon(R.drawable.ic_launcher);
            ncompat.setOngoing(true);
            if (this.settings.compatNotificationButtons) {
                // TOGGLE_OVERLAY
                Intent toggleIntent = IntentFactory.createComponentIntent(this.getPackageName(), OperateActivity.class.getName());
                // The extra key is the same one that OperateIntentService reads to choose an
                // operation.
                toggleIntent.putExtra("jp.pellelor.start.extra.OPERATION", "TOGGLE_OVERLAY");
                PendingIntent pi_layer = PendingIntent.getActivity(this.getApplicationContext(), 0, toggleIntent, 0);
                ncompat.addAction(R.drawable.ic_tb_tab_1, this.getString(R.string.ui_notif_action_toggle_overlay), pi_layer);
                // Settings
                Intent settingsIntent = IntentFactory.createComponentIntent(this.getPackageName(), AppPreferenceActivity.class.getName());
                PendingIntent pi_preference =
                        PendingIntent.getActivity(this.getApplicationContext(), 0, settingsIntent, 0);
                ncompat.addAction(
                        R.drawable.ic_settings,
                        this.getString(R.string.ui_notif_action_settings), pi_preference);
            }
            return ncompat.build();
        }
    }

    /**
     * Gives haptic feedback on the overlay button, when there is one, and brings MainActivity
     * forward. NEW_TASK is required to start an activity from a service context.
     */
    final void onHitTriggered() {
        if (this.hitButton != null) {
            this.hitButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        Intent actintent = new Intent(App.getInstance(), MainActivity.class);
        actintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        this.startActivity(actintent);
    }

    // ------------------------------------------------------------------- // 
    // HINT: override 
    // ------------------------------------------------------------------- // 

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start and stop.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-adds the overlay so it is laid out again for the new configuration, such as after a
        // rotation.
        this.addOverlay();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.settings = AppSettings.getInstance();
        // stopSelf only requests a stop here; onStartCommand checks overlayRunService again on
        // each start.
        if (!this.settings.overlayRunService) {
            this.stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is removed only when attached, because removing a view that is not attached
        // throws.
        if (this.windowManager != null && this.overlayView != null && this.overlayView.getParent() != null) {
            this.windowManager.removeView(this.overlayView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent counts as a normal start, not a shutdown.
            boolean shutdown = intent != null && Intent.ACTION_SHUTDOWN.equals(intent.getAction());
            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!shutdown && this.settings.overlayRunService) {
                // Notification 2 is the standalone one posted when only the notification is
                // wanted. It is cancelled here because foreground notification 1 takes its place.
                nm.cancel(2);
                this.addOverlay(); // 位置調整
                this.startForeground(1, this.buildNotification(App.getInstance()));
                return super.onStartCommand(intent, flags, startId);
            } else if (!shutdown && this.settings.overlayRunNotification) {
                // Notification-only mode: the service leaves the foreground and stops, then posts
                // notification 2 through the manager, which keeps it shown after the service ends.
                this.stopForeground(true);
                this.stopSelf();
                nm.notify(2, this.buildNotification(App.getInstance()));
                return START_NOT_STICKY;
            }
            // フォアグラウンドで上げていた場合
            nm.cancel(2);
            // On shutdown, or with both settings off, both notifications are removed and the
            // service stops.
            this.stopForeground(true);
            this.stopSelf();
        } catch (Exception e) {
            // a start that failed halfway stops the service
            this.stopSelf();
        }
        // Every path that stops the service returns START_NOT_STICKY, so the system does not
        // recreate it.
        return START_NOT_STICKY;

    }
}
