/*
 * A single process-wide instance that gets the Vibrator service on its first getInstance call and
 * vibrates for a given number of milliseconds.
 */
package global.myphotokeyboard.model;

import android.content.Context;
import android.os.Vibrator;

import java.lang.reflect.Method;

public class SetVibrateCompact {

	private final static Method hasVibratorMethod = Utils.findMethod(Vibrator.class, "hasVibrator");

	private final static SetVibrateCompact instance = new SetVibrateCompact();

	private Vibrator vibrator;

	private SetVibrateCompact() {}

	public static SetVibrateCompact getInstance(Context context) {
		// The vibrator is fetched only once. Later calls ignore the context they pass, and a null
		// context on the first call throws.
		if (instance.vibrator == null)
			instance.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		return instance;
	}

	public void vibrate(long time) {

		vibrator.vibrate(time);

	}

}
