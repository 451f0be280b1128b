package global.myphotokeyboard.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import global.myphotokeyboard.R;

import java.util.List;

/**
 * KeyboardView that draws its own text labels over ordinary keys after the default drawing.
 */
public class EditorViewKeyboard extends KeyboardView {

	List<Keyboard.Key> keys;

	int keyHeight;

	int rowTopY;

	int keyWidth;

	List<Keyboard.Key> allKeys;

	Paint paint = new Paint();

	protected EditorViewKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Labels are drawn centred on the key's x
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Default key drawing comes first so the labels drawn below land on top of it.
		super.onDraw(canvas);
		keys = getKeyboard().getKeys();

		allKeys = getKeyboard().getKeys();

		for (Keyboard.Key key : keys) {
			if (key.label != null) {
				// Keys with these codes get no extra label; the done key only records its row's top
				// edge.
				switch (key.codes[0]) {
				case Keyboard.KEYCODE_SHIFT:
					continue;
				case Keyboard.KEYCODE_DONE:
					rowTopY = key.y;
					continue;
				case -978903:
					continue;

				case Keyboard.KEYCODE_DELETE:
					continue;
				case 32:
					continue;
				default:
					keyWidth = key.width;
					keyHeight = key.height;
					// labels are drawn only on the 16-key editor layout
					if (keys.size() == 16) {
						paint.setTextSize((int) getResources().getDimension(R.dimen.key_text_size_editor));
						String label = key.label.toString();
						// x is the key's horizontal center; y is its vertical center moved down by
						// text_top_margin1.
						int x = key.x + (key.width / 2);
						int y = key.y + (key.height / 2) + (int) getResources().getDimension(R.dimen.text_top_margin1);
						canvas.drawText(label, x, y, paint);
					}
					continue;
				}

			}
		}

	}
}
