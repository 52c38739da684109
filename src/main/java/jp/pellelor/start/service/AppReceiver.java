/*
 * Restarts the app when a package whose name starts with jp.pellelor.start. is installed. It
 * schedules SplashActivity through the alarm manager 200 ms ahead, then ends the current process
 * with System.exit, so the new process opens at the splash screen.
 */
package jp.pellelor.start.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.pellelor.start.App;
import jp.pellelor.start.activity.SplashActivity;

public class AppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                Uri data = intent.getData();
                // For package broadcasts the data URI has the form package:<name>, so the
                // scheme-specific part is the package name.
                String pname = data.getEncodedSchemeSpecificPart();
                // Only packages under the jp.pellelor.start. prefix trigger a restart.
                if (pname.startsWith("jp.pellelor.start.")) {
                    // Any exception during the restart is swallowed, which leaves the process
                    // running without a restart.
                    try {
                        Context ctx = App.getInstance();
                        Intent rintent = new Intent(ctx, SplashActivity.class);
                        PendingIntent pintent = PendingIntent.getActivity(ctx, 1, rintent, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                        // The alarm must be set before System.exit, since nothing after that call
                        // runs. RTC does not wake a sleeping device.
                        alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pintent);
                        System.exit(0);
                    } catch (Exception e) {
                        // no op
                    }
                }
            }
        }
    }
}
