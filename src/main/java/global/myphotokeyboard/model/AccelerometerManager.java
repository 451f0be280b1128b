/*
 * Turns accelerometer events into shake reports and forwards every reading to an
 * AccelerometerListener. All state is static and shared by the whole process. The first event sets
 * a baseline. Each later event compares the sum of its axes with the previous sum, and reports a
 * shake when the change exceeds threshold and enough time has passed since the last over-threshold
 * reading.
 */
package global.myphotokeyboard.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerManager {

	private static Context context = null;

	/**
	 * Compared with the absolute change in x+y+z between consecutive readings, in the sensor's
	 * m/s² units.
	 */
	private static float threshold = 15.0f;

	/**
	 * In milliseconds. Event timestamps are in nanoseconds, so the gap between them is divided by
	 * 1,000,000 before the comparison.
	 */
	private static int minInterval = 200;

	private static AccelerometerListener listener;

	private static boolean running = false;

	private static SensorEventListener sensorListener = new SensorEventListener() {

		private float x = 0,
				y = 0,
				z = 0;

		private float prevX = 0,
				prevY = 0,
				prevZ = 0;

		private float delta = 0;

		private long timestamp = 0,
				lastTimestamp = 0,
				lastShakeTime = 0;

		private long elapsed = 0;

		@Override
		public void onAccuracyChanged(Sensor sensor, int value) {}

		@Override
		public void onSensorChanged(SensorEvent event) {

			timestamp = event.timestamp;

			x = event.values[SensorManager.DATA_X];
			y = event.values[SensorManager.DATA_Y];
			z = event.values[SensorManager.DATA_Z];

			// The first event only seeds the baseline. No shake is checked, but
			// onAccelerationChanged still fires below.
			if (lastTimestamp == 0) {
				lastTimestamp = timestamp;
				lastShakeTime = timestamp;
				prevX = x;
				prevY = y;
				prevZ = z;
			} else {

				elapsed = timestamp - lastTimestamp;

				// An event whose timestamp is not later than the last one is skipped for shake
				// detection and does not move the baseline.
				if (elapsed > 0) {

					// For example, going from (0,0,9.8) to (10,5,9.8) gives a delta of 15.0, which
					// is not above 15, so there is no shake. Going to (10,6,9.8) gives 16, which
					// is a shake.
					delta = Math.abs(x + y + z - prevX - prevY - prevZ);

					// a shake is reported at most once per minInterval (milliseconds; timestamps
					// are nanoseconds)
					if (Float.compare(delta, threshold) > 0) {
						if ((timestamp - lastShakeTime) / 1000000 >= minInterval) {
							listener.onShake(delta);
						}
						// This is updated on every over-threshold reading, including suppressed
						// ones. Readings over the threshold at 150 ms and then 300 ms after the
						// baseline are each under 200 ms from the last, so both are suppressed.
						lastShakeTime = timestamp;
					}

					prevX = x;
					prevY = y;
					prevZ = z;
					lastTimestamp = timestamp;
				}
			}
			listener.onAccelerationChanged(x, y, z);
		}
	};

}
