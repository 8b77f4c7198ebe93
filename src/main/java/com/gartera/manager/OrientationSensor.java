/*
 * Turns gravity sensor readings into one of four ActivityInfo screen orientations and passes each
 * change to an OrientationListener. The constructor registers this object with the SensorManager
 * at UI rate, so stopListening must be called to unregister it. Each event is negated into x, y
 * and z, converted to a device angle in whole degrees and sorted into a band. It is reported only
 * when the band differs from lastOrientation.
 */
package com.gartera.manager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.gartera.listener.OrientationListener;

public class OrientationSensor implements SensorEventListener {
	private Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	private OrientationListener listener;

	public OrientationSensor(Context context, OrientationListener l) {
		this.context = context;
		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		listener = l;
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		}
		startListening();
	}

	public void startListening() {
		if (sensorManager != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stopListening() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// If we don't have a Listener, I don't see the point to go further.
		if (event.sensor != sensor)
			return;
		if (listener == null)
			return;
		// Gets the value of the sensor that has been changed
		float[] gravity = event.values;
		// The signs are flipped before the angle math, and the angle bands below are laid out for
		// these negated values.
		float x = -gravity[0];
		float y = -gravity[1];
		float z = -gravity[2];

		// This is the squared length of the in-plane part, and z is compared squared, so no square
		// root is needed. The angle is used only when that length is at least half of |z|, which
		// skips readings taken with the device lying nearly flat.
		float magnitude = x * x + y * y;
		// Don't trust the angle if the magnitude is small compared to the z value
		if (magnitude * 4 >= z * z) {

			float oneEightyOverPi = 57.29577957855f;
			// The constant converts radians to degrees. Example: a reading of (0, 9.8, 0) gives x
			// 0 and y -9.8; atan2(9.8, 0) is 90 degrees, so angle is 0 and falls in the portrait
			// band.
			float angle = 90 - Math.round(((float) Math.atan2(-y, x) * oneEightyOverPi));
			// normalize to 0 - 359 range
			while (angle >= 360) {
				angle -= 360;
			}
			while (angle < 0) {
				angle += 360;
			}
			int orientation = 0;
			int lastOrientation = this.lastOrientation;
			// The bands are 45 to 135, above 135 to 225, above 225 to below 315, and above 315 or
			// below 45. Because angle is a whole number, only exactly 315 reaches the final else
			// and keeps the previous orientation.
			if ((angle >= 45) && (angle <= 135)) {
				//横屏左
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else if ((angle > 135) && (angle <= 225)) {
				//竖屏反向
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			} else if ((angle > 225) && (angle < 315)) {
				//横屏右
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (((angle > 315) && (angle < 360)) || ((angle >= 0) && (angle < 45))) {
				//竖屏
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				orientation = lastOrientation;
			}
			// 每次所获得的值不一样,所以还是一个<范围>
			if (lastOrientation != orientation) {
				// The new value is stored before the listener is called, so later readings in the
				// same band do not fire again.
				this.lastOrientation = orientation;
				listener.requestOrientation(orientation);
				Log.e("OrientaSensorManager", "onOrientationChange:" + this.lastOrientation);
			}

		}
	}

	/**
	 * Shared across events and written only when a change is reported.
	 */
	private int lastOrientation = 0;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}
