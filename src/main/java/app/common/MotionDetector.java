/*
 * Compares each accelerometer sample with the one before it and tells every registered listener
 * about motion on each large change, or about stillness at most once per second. start registers
 * for samples; stop unregisters and forgets the last sample, so after a restart the first sample
 * is only stored, never compared.
 */
package app.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports from the accelerometer whether the device moves, or is still (at most once a second).
 */
public class MotionDetector implements SensorEventListener {
    public interface Listener {
        void onMotion();

        void onStill();
    }

    private final SensorManager sensorManager;
    private final List<Listener> listeners = new ArrayList<>();
    private float[] last;
    /**
     * Wall-clock time of the last onStill round; starting at 0 lets the first still sample notify
     * at once.
     */
    private long lastStill;

    public MotionDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void start() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        last = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values.clone();
        if (last != null) {
            float dx = values[0] - last[0], dy = values[1] - last[1], dz = values[2] - last[2];
            long now = System.currentTimeMillis();
            // Length of the change vector in m/s²: dx 0.3, dy 0.4 and dz 0 give exactly 0.5, which
            // is not above the limit and counts as still. Motion rounds are not rate-limited.
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) > 0.5) {
                for (Listener listener : listeners) {
                    listener.onMotion();
                }
            } else if (now - lastStill >= 1000) {
                lastStill = now;
                for (Listener listener : listeners) {
                    listener.onStill();
                }
            }
        }
        last = values;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
