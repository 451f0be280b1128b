/*
 * Lays out a keyboard whose touch lookup reports only the key under the finger. Its rows are
 * restacked by rowStep + keyGap. getHeight returns the keyboardHeight field, which this class's
 * constructor does not set.
 */
package global.myphotokeyboard.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.Log;

import java.util.List;

public class MyKeypadDataView extends Keyboard {

	int rowStep, currentY;

	int keyboardHeight;

	int keyGap;

	protected MyKeypadDataView(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}

	@Override
	public int getHeight() {

		return keyboardHeight;
	}

	// Returns only the index of the key containing the point, if any
	@Override
	public int[] getNearestKeys(int x, int y) {
		// Returns a one-element array holding the index, in getKeys() order, of the first key
		// containing the point. If no key contains it, the array is empty, so no neighbouring keys
		// are offered as candidates.
		List<Keyboard.Key> keys = getKeys();

		Keyboard.Key[] keyArray = keys.toArray(new Keyboard.Key[keys.size()]);

		int i = 0;
		for (Keyboard.Key key : keyArray) {

			if (key.isInside(x, y)) {
				return new int[] { i };
			}
			i++;

		}
		return new int[] {};
	}

	@Override
	protected void setKeyHeight(int height) {

		int lastY = 0;
		for (Key k : getKeys()) {
			k.height = height;

			if (k.y != 0) {
				int dy = k.y - lastY;
				if (dy > 0) {
					Log.d("main", "k.y: " + k.y);
					// Restacks rows the same way as MyKeyBoard, but advances by rowStep + keyGap.
					// rowStep and keyGap are fields this class never assigns, so both are 0 unless
					// set from outside.
					currentY = currentY + rowStep + keyGap;
					lastY = k.y;

				}
				k.y = currentY;
			}
		}
		super.setKeyHeight(height);
	}
}
