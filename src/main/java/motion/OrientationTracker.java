package motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talbevo.x_myname_free.App;

/**
 * Follows the rotation-vector sensor while tilt is on. The owner unregisters it and clears sensor;
 * start registers it again.
 */
public final class OrientationTracker implements SensorEventListener {
    public final OrientationListener callback;
    public final SensorManager sensorManager;
    public Sensor sensor;
    public final float[] rotation = new float[9];
    public final float[] orientation = new float[3];
    public final float[] rates = new float[2];
    public long lastTimestamp;

    public OrientationTracker(OrientationListener callback) {
        this.callback = callback;
        this.sensorManager = (SensorManager) App.instance.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Registers for the sensor when tilt is on. */
    public void start(boolean enabled) {
        if (!enabled) {
            return;
        }
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        lastTimestamp = 0;
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float pitch = orientation[1];
        float roll = orientation[2];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        callback.applyOrientation(orientation);
        if (lastTimestamp != 0 && event.timestamp > lastTimestamp) {
            float seconds = (event.timestamp - lastTimestamp) / 1e9f;
            rates[0] = (orientation[1] - pitch) / seconds;
            rates[1] = (orientation[2] - roll) / seconds;
            callback.applyTilt(rates);
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
