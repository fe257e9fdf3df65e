/*
 * Listens to the proximity sensor and reduces each reading to two states, covered (1) or clear
 * (0). Only a change of state shows or hides the icon and calls the callback. setEnabled registers
 * or unregisters this listener, and isSupported tells whether the device has the sensor at all.
 */
package app.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;

/**
 * Pauses the viewer while something covers the proximity sensor (page 1: the phone is in a pocket
 * or face down) and lets it go on when it is uncovered (page 0); the icon shows while paused.
 */
public class PhotoTagLoader implements SensorEventListener {

    public interface PageCallback {
        void onPageChanged(int index);
    }

    private final ImageView icon;
    private final SensorManager sensorManager;
    private final PageCallback callback;
    /**
     * Starts at -1, which matches neither state, so the first reading after construction always
     * reaches the callback. setEnabled does not reset it, so after re-registering an unchanged
     * state is not reported again.
     */
    private int page = -1;

    public PhotoTagLoader(ImageView icon, Context context, PageCallback callback) {
        this.icon = icon;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.callback = callback;
    }

    public static boolean isSupported(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null;
    }

    public PhotoTagLoader setEnabled(boolean enabled) {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (enabled) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        else sensorManager.unregisterListener(this);
        return this;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Covered means a reading below the sensor's maximum range. For example, with a maximum
        // range of 5, a reading of 0 gives 1 and a reading of 5 gives 0.
        int index = event.values[0] < event.sensor.getMaximumRange() ? 1 : 0;
        if (index == page) return;
        page = index;
        if (icon != null) icon.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        callback.onPageChanged(index);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
