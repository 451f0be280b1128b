/*
 * Callbacks from HandShakeEventManager. onMotion receives every reading; onShake receives the
 * summed axis change when it passes the threshold.
 */
package global.myphotokeyboard.model;

public interface HandShakeListener {

	public void onMotion(float x,
						 float y,
						 float z);

	public void onShake(float force);
}
