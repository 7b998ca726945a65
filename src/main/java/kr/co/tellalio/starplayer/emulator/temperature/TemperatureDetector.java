/*
 * Supplies the ambient temperature sensor type to BaseDetector. For each reading it receives, it
 * logs the event and reports detection as finished without looking at the measured value.
 */
package kr.co.tellalio.starplayer.emulator.temperature;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Log;

import kr.co.tellalio.starplayer.emulator.BaseDetector;
import kr.co.tellalio.starplayer.emulator.Callback;

public class TemperatureDetector extends BaseDetector {

	@Override
	protected int getSensorType(){
		return Sensor.TYPE_AMBIENT_TEMPERATURE;
	}

	@Override
	protected void onSensorEventReceived(SensorEvent event, Callback callback){
		Log.i(TemperatureDetector.class.getSimpleName(), event.toString());

		onDetectionComplete();
	}

	@Override
	public void detectComp() {

	}
}
