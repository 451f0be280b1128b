/*
 * Detects hand shakes with the accelerometer and reports them to a HandShakeListener.
 * checkSupported stores the context that start later reads, so it must run first. start registers
 * a listener on the first accelerometer at game rate and records the callback. stop unregisters
 * it. Every reading passes through the same baseline-and-threshold shake check used by
 * AccelerometerManager.
 */
package global.myphotokeyboard.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class HandShakeEventManager {

	private static Context context = null;

	private static float threshold = 15.0f;

	private static int minInterval = 200;

	private static Sensor sensor;

	private static SensorManager sensorManager;

	private static HandShakeListener listener;

	/**
	 * null means support has not been checked yet. After the first call the answer is cached, even
	 * when checkSupported is later called with another context.
	 */
	private static Boolean supported;

	private static boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	public static void start(HandShakeListener listener) {

		// Reads the context stored by checkSupported, so calling start before checkSupported with
		// a non-null context throws a NullPointerException here.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

		if (sensors.size() > 0) {
			sensor = sensors.get(0);

			// running reflects whether registration succeeded. When no accelerometer exists,
			// nothing is registered and the listener is not stored.
			running = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);

			HandShakeEventManager.listener = listener;
		}
	}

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

			if (lastTimestamp == 0) {

				lastTimestamp = timestamp;
				lastShakeTime = timestamp;
				prevX = x;
				prevY = y;
				prevZ = z;

			} else {

				elapsed = timestamp - lastTimestamp;

				if (elapsed > 0) {

					// For example, going from (1,2,9.8) to (8,9,10.8) gives 7+7+1 = 15, which is
					// not above the threshold.
					delta = Math.abs(x + y + z - prevX - prevY - prevZ);

					// a shake is reported at most once per minInterval (milliseconds; timestamps
					// are nanoseconds)
					if (Float.compare(delta, threshold) > 0) {
						if ((timestamp - lastShakeTime) / 1000000 >= minInterval) {
							listener.onShake(delta);
						}
						// Every over-threshold reading restarts the 200 ms gap, even when its
						// shake was suppressed.
						lastShakeTime = timestamp;
					}

					prevX = x;
					prevY = y;
					prevZ = z;
					lastTimestamp = timestamp;
				}
			}
			// Fires for every reading, including the first one, which only seeds the baseline.
			listener.onMotion(x, y, z);
		}
	};

	public static boolean checkSupported(Context context) {
		HandShakeEventManager.context = context;

		if (supported == null) {
			if (context != null) {

				sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

				supported = new Boolean(sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0);

			}
			else {
				supported = Boolean.valueOf(false);
			}
		}
		return supported;
	}

	public static void stop() {

		// running is cleared before unregistering. Any exception thrown by unregisterListener is
		// ignored.
		running = false;
		try {

			if (sensorManager != null && sensorListener != null) {
				sensorManager.unregisterListener(sensorListener);
			}
		}
		catch (Exception e) {}
	}
}
