/*
 * Callbacks for every accelerometer reading and for shakes. force is the summed axis change that
 * crossed the threshold.
 */
package global.myphotokeyboard.model;

public interface AccelerometerListener {

	public void onAccelerationChanged(float x, float y, float z);

	public void onShake(float force);

}
