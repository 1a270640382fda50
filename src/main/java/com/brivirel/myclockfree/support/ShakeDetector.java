/*
 * Turns accelerometer readings into counted shake callbacks: each reading is scaled to units of
 * Earth gravity, and its magnitude is compared with THRESHOLD. Reports are spaced at least 300 ms
 * apart. The count is static, so all instances share it until resetShakeCount.
 */
package com.brivirel.myclockfree.support;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

	public ShakeCallback callback;

	public long lastShakeMillis;

	/**
	 * In g; components (20, 20, 10) m/s² give sqrt(900) = 30, about 3.06 g, which counts as a
	 * shake.
	 */
	public static final float THRESHOLD = 3.0f;

	private static final int TIMEOUT_MILLIS = 300;

	public static int shakeCount = 0;

	public ShakeDetector() {
		super();
	}

	public static int getShakeCount() {
		return shakeCount;
	}

	public static void resetShakeCount() {
		shakeCount = 0;
	}

	public void setCallback(ShakeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Without a callback, readings are neither checked nor counted.
		if (callback == null) {
			return;
		}

		// get the x,y,z values of the accelerometer
		final float x = event.values[0];
		final float y = event.values[1];
		final float z = event.values[2];

		// normalize to 1G = 1
		final float oneGx = x / SensorManager.GRAVITY_EARTH;
		final float oneGy = y / SensorManager.GRAVITY_EARTH;
		final float oneGz = z / SensorManager.GRAVITY_EARTH;

		// if the acceleration is big enough, we have a shake
		if (Math.sqrt(oneGx * oneGx + oneGy * oneGy + oneGz * oneGz) > THRESHOLD) {
			long now = System.currentTimeMillis();

			// Readings within 300 ms of the last reported shake leave lastShakeMillis unchanged,
			// so a sustained shake reports about once per 300 ms.
			if (lastShakeMillis + TIMEOUT_MILLIS > now) {
				// to avoid multiple calls per one shake
				return;
			}

			lastShakeMillis = now;
			// Pre-increment, so the first shake reports 1.
			callback.onShake(++shakeCount);
		}
	}

	public interface ShakeCallback {
		void onShake(int count);
	}
}
