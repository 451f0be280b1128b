/*
 * Turns press-and-hold into repeated clicks. A touch down clicks at once and schedules repeater
 * after initialDelay. Each repeater run schedules the next one before clicking, so clicks continue
 * every repeatInterval until the touch ends or is cancelled.
 */
package global.myphotokeyboard.model;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatButtonListener implements View.OnTouchListener {

	private final int repeatInterval;
	private final View.OnClickListener clickListener;
	private int initialDelay;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds this
	 * listener. That thread must have a Looper.
	 */
	private Handler handler = new Handler();
	private View currentView;
	// re-posts itself and clicks again while the view is held down
	private Runnable repeater = new Runnable()
	{
		@Override
		public void run() {
			// Posts before clicking to keep the rhythm. With initialDelay 400 and repeatinterval
			// 100, clicks happen at 0, 400, 500 and 600 ms while the view is held.
			handler.postDelayed(this, repeatInterval);
			clickListener.onClick(currentView);

		}
	};

	public RepeatButtonListener(int initialDelay, int repeatinterval, View.OnClickListener listener) {

		if (listener == null)
			throw new IllegalArgumentException("null runnable");

		// Zero is allowed for both, which means the next click is posted with no delay.
		if (initialDelay < 0 || repeatinterval < 0)
			throw new IllegalArgumentException("negative interval");
		this.initialDelay = initialDelay;
		this.repeatInterval = repeatinterval;
		this.clickListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Removes any pending run first, so a second touch down does not start a second chain.
			handler.removeCallbacks(repeater);
			handler.postDelayed(repeater, initialDelay);
			currentView = v;
			clickListener.onClick(v);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(repeater);
			currentView = null;
			return true;
		}

		// Other actions, such as moves, are not consumed and leave any running repeat untouched.
		return false;
	}

}
