/*
 * Detects shakes by comparing each accelerometer x and y value with the previous one and calling
 * onShake when either jumps by more than shakeThreshold. A shake latches shakeTriggered, and
 * ShakeResetTask clears it resetDelay milliseconds later, so one motion fires once. Subclasses
 * register the listener.
 */
package jp.pellelor.start.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

abstract public class ShakeActivity extends FragmentActivity implements
        SensorEventListener {

    final Handler handler = new Handler();
    float shakeThreshold = 5f;
    private long resetDelay = 1000L;
    boolean shakeTriggered;
    SensorManager sensorManager;
    private float lastX;
    private float lastY;
    boolean hasLastReading;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public abstract void onShake();

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];

        // With a threshold of 12, last x 2.0 and new x 15.5, the difference is 13.5 > 12, so
        // onShake runs. On a trigger the baseline keeps its old values.
        if (hasLastReading) {
            final float diffX = Math.abs(lastX - x);
            final float diffY = Math.abs(lastY - y);
            if (!shakeTriggered) {
                if (diffX > shakeThreshold || diffY > shakeThreshold) {
                    this.shakeTriggered = true;
                    onShake();
                    final ShakeResetTask task = new ShakeResetTask(this);
                    handler.postDelayed(task, resetDelay);
                    return;
                }
            }
        }

        lastX = x;
        lastY = y;
        hasLastReading = true;
    }

}
