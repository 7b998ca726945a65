package kr.co.tellalio.starplayer.emulator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * A detector that listens to one sensor until the subclass has seen enough. Each event goes to
 * onSensorEventReceived; the subclass then calls onDetectionComplete, which stops listening and
 * runs detectComp. A device without the sensor is reported as no emulator.
 */
public abstract class BaseDetector implements IDetector, SensorEventListener {

    private SensorManager mSensorManager;
    private Callback mCallback;

    /**
     * The Sensor.TYPE_ constant listened to.
     */
    protected abstract int getSensorType();

    protected abstract void onSensorEventReceived(SensorEvent event, Callback callback);

    @Override
    public void detect(Context context, Callback cb) {
        mCallback = cb;
        try {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = mSensorManager.getDefaultSensor(getSensorType());
            if (sensor == null) {
                cb.onDetect(false);
                return;
            }
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            cb.onError(e);
        }
    }

    protected void onDetectionComplete() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        detectComp();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        onSensorEventReceived(event, mCallback);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
