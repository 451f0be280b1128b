/*
 * Resizes a keyboard layout so that its keys fill a requested total height. The key height is the
 * height divided by a row count chosen from mode, Utils.languageIndex and Utils.keyboardSizeMode.
 * A gap is then subtracted, and every row is restacked through setKeyHeight. getHeight reports the
 * requested height, not the height computed from the keys.
 */
package global.myphotokeyboard.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.Log;

import global.myphotokeyboard.model.Utils;

public class MyKeyBoard extends Keyboard {

	int rowStep, currentY;

	int keyHeight;

	int keyboardHeight;

	int mode = 0;

	int keyGap;

	public MyKeyBoard(Context context, int xmlLayoutResId, int modeId, int height) {
		super(context, xmlLayoutResId);

		mode = modeId;
		keyboardHeight = height;

		if (mode == 0) {

			// With a nonzero layout id, this branch is taken. Language indexes 21, 37 and 44
			// divide by six rows, and all others by five.
			if (Utils.languageIndex == 21 | xmlLayoutResId != 0
					| Utils.languageIndex == 44)

			{

				Log.d("height", "if keyboardHeight :::" + keyboardHeight);

				// these layouts have six rows
				if (Utils.languageIndex == 21 | Utils.languageIndex == 37 | Utils.languageIndex == 44)

					keyHeight = keyboardHeight / 6;
				else
					keyHeight = keyboardHeight / 5;

			} else


				keyHeight = keyboardHeight / 5;


			// A keyboardSizeMode of 1 overrides the row choice above and always divides by four.
			if (Utils.keyboardSizeMode == 1)

				keyHeight = keyboardHeight / 4;
		} else
		{
			keyHeight = keyboardHeight / 4;
			Log.d("height", "else keyboardHeight :::" + keyboardHeight);
		}


		// For example, with a height of 880 in a nonzero mode: keyHeight is 220, keyGap is 220/11
		// = 20, and keyHeight becomes 220 - (int)(20/1.3) = 220 - 15 = 205.
		keyGap = keyHeight / 11;

		keyHeight = keyHeight - (int) (keyGap / 1.3);

		// Uses the key height and vertical gap read from the layout XML, before setKeyHeight
		// replaces the height.
		rowStep = getKeyHeight() + getVerticalGap();

		setKeyHeight(keyHeight);
	}

	// Sets every key's height and restacks the rows one row step apart
	@Override
	protected void setKeyHeight(int height) {

		// Keys at y 0 stay on the top row. Each time a key's y rises above the last row seen,
		// currentY moves down by keyHeight + keyGap, and that key and the rest of its row take
		// currentY. With 205 and 20, rows at y 0, 60 and 120 move to 0, 225 and 450. currentY is
		// not reset here, so a second call continues from the previous offset.
		int lastY = 0;
		for (Key key : getKeys()) {
			key.height = height;
			if (key.y != 0) {
				int dy = key.y - lastY;
				if (dy > 0) {
					Log.d("main", "k.y: " + key.y);
					currentY = currentY + keyHeight + keyGap;
					lastY = key.y;

				}
				key.y = currentY;
			}
		}
		super.setKeyHeight(height);
	}

	@Override
	public int getHeight() {

		return keyboardHeight;
	}

}
