/*
 * Draws a custom Android KeyboardView: on each draw it overlays key labels in the chosen font and,
 * for 43-key layouts in certain themes, small symbol hints at key corners. It also shows a
 * floating PopupWindow preview above a pressed or long-pressed key. All styling is read from
 * static state in Utils (themeIndex, currentFont, colors, preview flag, keyboard height) and from
 * SimpleIME.isAutoCorrect. onDraw fills keys, allKeys, keyWidth and keyHeight, which the preview,
 * long-press and touch code then read. The single previewPopup field holds the visible preview;
 * both show paths dismiss it first, and dragging beyond one key size dismisses it.
 */
package global.myphotokeyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import global.myphotokeyboard.R;
import global.myphotokeyboard.keyboard.SimpleIME;
import global.myphotokeyboard.model.Utils;

import java.util.List;

public class MyKeyboardView extends KeyboardView {
	
	/**
	 * Kept for inflating preview views and for dp-to-pixel conversion.
	 */
	Context context;
	
	/**
	 * Paired by position with the labelled, non-special keys in onDraw; the first ten entries are
	 * blank, so the eleventh such key gets "×", and keys past the end of the array get no hint.
	 */
	String symbolHints[] = {" ", " ", " ", " ", " ", " ", " ", " ", " ", " ", "×", "÷", "=",
															"%", "_", "\\", "~", "^",
															"[", "]", "@", "#", "$", "&", "*", "-", "+", "(", ")"
															,"!", "\"", "'", ":", ";", "/", "?"};
	
	String keyColors[] = {"#FCFCFC","#FFFFFFFF", "#FFFFFFFF","#3F51B5","#FFFFFFFF","#FFFFFFFF"
			, "#FFFFFF", "#FFFFFF", "#FCFCFC"};
	
	/**
	 * Indexed by Utils.themeIndex, so there must be an entry for every style index (nine here, 0
	 * to 8).
	 */
	int[] previewLayouts = {
			R.layout.preview,
			R.layout.preview1,
			R.layout.preview2,
			R.layout.preview3,
			R.layout.preview4,
			R.layout.preview5,
			R.layout.preview6,
			R.layout.preview7,
			R.layout.preview8
	};
	
	/**
	 * Set in onDraw to the y of the last delete, shift, done or space key met in the key list.
	 */
	int lastSpecialKeyY;
	/**
	 * Same list as keys, refreshed on every draw; onLongPress compares its size with 43.
	 */
	List<Keyboard.Key> allKeys = null;
	/**
	 * Null until the first onDraw, and showPreviewForCode does nothing while it is null.
	 */
	List<Keyboard.Key> keys = null;
	/**
	 * Width and height of the last labelled, non-special key drawn; onTouchEvent uses them as the
	 * drag threshold, and they stay zero before the first draw.
	 */
	int keyWidth = 0;
	int keyHeight = 0;
	Paint keyTextPaint = new Paint();
	/**
	 * Holds the asset font when currentFont is non-zero; the preview methods apply it for the
	 * themes in the compact set.
	 */
	Typeface typeface = null;
	Paint labelPaint = new Paint();
	/**
	 * At most one preview window exists; dismissPreview always leaves this null.
	 */
	PopupWindow previewPopup = null;
	
	/**
	 * Touch-down point, compared against later move events.
	 */
	int touchDownX = 0;
	int touchDownY = 0;
	
	/**
	 * Passes null attributes to the two-argument super; initPaints needs getResources and
	 * getContext, so it runs after super.
	 */
	public MyKeyboardView(Context context) {
		super(context, null);
		this.context = context;
		initPaints();
	}
	
	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}
	
	/**
	 * Returns true only for the listed theme indexes; onDraw and onLongPress both test it, so
	 * other themes get neither corner hints nor the long-press character.
	 */
	private boolean shouldDrawSymbolHints(){
		if(Utils.themeIndex==0
				|| Utils.themeIndex==1
				|| Utils.themeIndex==2
				|| Utils.themeIndex==5
				|| Utils.themeIndex==6
				|| Utils.themeIndex==7
				|| Utils.themeIndex==9
				|| Utils.themeIndex==13
				|| Utils.themeIndex==15
				|| Utils.themeIndex==18
				|| Utils.themeIndex==19
				|| Utils.themeIndex==20
				|| Utils.themeIndex==22
				|| Utils.themeIndex==24
				|| Utils.themeIndex==25
				|| Utils.themeIndex==28
				|| Utils.themeIndex==29
				|| Utils.themeIndex==30
				|| Utils.themeIndex==34
				|| Utils.themeIndex==36
				|| Utils.themeIndex==41
				|| Utils.themeIndex==42
				|| Utils.themeIndex==43
				|| Utils.themeIndex==45){
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Tests the same index set as the inline checks in both preview methods, so changing one set
	 * means changing all three.
	 */
	private boolean isCompactLayout(){
		if (Utils.themeIndex == 0
				|| Utils.themeIndex == 1
				|| Utils.themeIndex == 2
				|| Utils.themeIndex == 5
				|| Utils.themeIndex == 6
				|| Utils.themeIndex == 7
				|| Utils.themeIndex == 8
				|| Utils.themeIndex == 9
				|| Utils.themeIndex == 10
				|| Utils.themeIndex == 11
				|| Utils.themeIndex == 12
				|| Utils.themeIndex == 18
				|| Utils.themeIndex == 19
				|| Utils.themeIndex == 20
				|| Utils.themeIndex == 24
				|| Utils.themeIndex == 25
				|| Utils.themeIndex == 26
				|| Utils.themeIndex == 28
				|| Utils.themeIndex == 29
				|| Utils.themeIndex == 30
				|| Utils.themeIndex == 33
				|| Utils.themeIndex == 34
				|| Utils.themeIndex == 35
				|| Utils.themeIndex == 36
				|| Utils.themeIndex == 42){
			return true;
		}
        return false;
	}
	
	/**
	 * Uses the defaultTextColors entry when it matches the textColors entry ignoring case,
	 * otherwise the textColors entry; Color.parseColor throws IllegalArgumentException on a string
	 * it cannot parse.
	 */
	private void setKeyboardTextColor(Paint labelTextPaint){
		if(Utils.defaultTextColors[Utils.themeIndex].equalsIgnoreCase(Utils.textColors[Utils.themeIndex])){
			labelTextPaint.setColor(Color.parseColor(Utils.defaultTextColors[Utils.themeIndex]));
		}else{
			labelTextPaint.setColor(Color.parseColor(Utils.textColors[Utils.themeIndex]));
		}
	}
	
	/**
	 * Same choice as setKeyboardTextColor, applied to the preview TextView from the preview color
	 * arrays.
	 */
	private void setPreviewTextColor(TextView previewTextView){
		if(Utils.defaultPreviewTextColors[Utils.themeIndex].equalsIgnoreCase(Utils.previewTextColors[Utils.themeIndex])){
			previewTextView.setTextColor(Color.parseColor(Utils.defaultPreviewTextColors[Utils.themeIndex]));
		}else{
			previewTextView.setTextColor(Color.parseColor(Utils.previewTextColors[Utils.themeIndex]));
		}
	}
	
	/**
	 * Works whether or not a popup is shown; in both cases the next show creates a new window.
	 */
	public void dismissPreview() {
		if(previewPopup != null){
			previewPopup.dismiss();
			previewPopup = null;
		}else {
			previewPopup = null;
		}
	}
	
	public void showPreviewForCode(int primaryCode){
		// Shift, delete, done, space (32) and the listed custom negative codes get no preview; the
		// check also waits until onDraw has filled keys.
		if(primaryCode!=Keyboard.KEYCODE_SHIFT && primaryCode!=Keyboard.KEYCODE_DELETE && primaryCode!=-978903 && primaryCode!=Keyboard.KEYCODE_DONE && primaryCode!=32 && primaryCode!=-2830 &&
				primaryCode!=-2831 && primaryCode!=-6002 && primaryCode!=-6003 && primaryCode!=-1762 && primaryCode!=-1763 && 
				primaryCode!=-1764 && primaryCode!=-1765 && primaryCode!=-97890 && primaryCode!=-9789001 && primaryCode!=-972550 && 
				primaryCode!=-978901 && primaryCode!=-978902 && primaryCode!=-9789020 && 
				primaryCode!=-99255 && primaryCode!=-97255 && primaryCode!=-2250 && primaryCode!=-2251 && primaryCode!=-2252 && primaryCode!=-2264 && primaryCode!=-2253 
				&& primaryCode!=-2254
				&& primaryCode!=-2255 && primaryCode!=-2256 && primaryCode!=-2257 && primaryCode!=-2258 && primaryCode!=-2259 && primaryCode!=-2260
				&& primaryCode!=-2261 && primaryCode!=-2262 && primaryCode!=-2263 && 
				keys != null){
			try{
				Log.d("key", "pressEvent IF");
				// No break, so every key whose first code matches gets a popup, and because each
				// call dismisses the previous one only the last match stays visible.
				for(Keyboard.Key k: keys){
					if(k.codes[0] == primaryCode){
						showPreviewPopup(k, primaryCode);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Font and colors are read only here. A change to Utils.currentFont or themeIndex takes effect
	 * only after this runs again. With currentFont 0, typeface stays null.
	 */
	public void initPaints(){
		
		if(Utils.currentFont == 0){
			keyTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
			labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		}else{
			// Font file is chosen by currentFont from Utils.fontFiles; createFromAsset throws if
			// the asset cannot be loaded.
			typeface = Typeface.createFromAsset(getContext().getAssets(), Utils.fontFiles[Utils.currentFont]);
			labelPaint.setTypeface(typeface);
			keyTextPaint.setTypeface(typeface);
		}
		
		keyTextPaint.setTextAlign(Paint.Align.CENTER);
		// Only the hint paint gets a size here; labelPaint is sized per key in onDraw.
		keyTextPaint.setTextSize(getResources().getDimension(R.dimen.key_small_text_size));
		setKeyboardTextColor(keyTextPaint);
		keyTextPaint.setStrokeWidth(1);
		keyTextPaint.setStyle(Paint.Style.FILL);

		labelPaint.setTextAlign(Paint.Align.CENTER);
		setKeyboardTextColor(labelPaint);
        labelPaint.setStrokeWidth(1);
        labelPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Re-read on each draw so the lists follow a keyboard switch.
		keys = getKeyboard().getKeys();
		
		allKeys = getKeyboard().getKeys();
		
		int index = 0;
		
		for(Keyboard.Key key: keys){
			
			// Unlabelled keys are skipped before the index advances, so they take no hint slot.
			if(key.label == null){
				continue;
			}
			
			// Special keys are skipped without advancing the index; only delete, shift, done and
			// space update lastSpecialKeyY.
			switch (key.codes[0]) {
			case Keyboard.KEYCODE_DELETE:
			case Keyboard.KEYCODE_SHIFT:
			case Keyboard.KEYCODE_DONE:
			case 32:
				lastSpecialKeyY = key.y;
				continue;
            case -978903:
                continue;
			}
			
			keyWidth = key.width;
			keyHeight = key.height;
			
			// Symbol hints are drawn in the corner of the keys of the 43-key layout
			if(keys.size() == 43){
				if(shouldDrawSymbolHints()){
						if(index < symbolHints.length){
							// Hint sits near the top-right corner: for key.x 100, width 90 and
							// key_small_text_x 20 the text is centred at x 170, with its baseline
							// key_small_text_y below the key top.
							canvas.drawText(symbolHints[index], key.x+key.width - (int)getResources().getDimension(R.dimen.key_small_text_x), key.y + (int)getResources().getDimension(R.dimen.key_small_text_y), keyTextPaint);
						}
				}
			}
			// Advances for every labelled non-special key, even when no hint is drawn, so hint
			// positions stay fixed across themes.
			index++;
			
			if(!isCompactLayout()){
				if(key.label.toString().equals("?123")){
					labelPaint.setTextSize((int)getResources().getDimension(R.dimen.key123_text_size));
				}else if(key.label.toString().equals("sym")){
					labelPaint.setTextSize((int)getResources().getDimension(R.dimen.keysym_text_size));	
				}else{
					labelPaint.setTextSize((int)getResources().getDimension(R.dimen.key_text_size));
				}

				// labelPaint is shared, so this bold typeface stays on it for later draws until
				// initPaints runs again.
				labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
				// drawText takes a baseline: for key.y 300 and height 80 the baseline is 340 plus
				// text_top_margin, centred horizontally by the CENTER alignment.
				canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + (key.height / 2) + (int)getResources().getDimension(R.dimen.text_top_margin), labelPaint);
				}else{
					if(key.label.toString().equals("?123")){
						labelPaint.setTextSize((int)getResources().getDimension(R.dimen.key123_text_size));
					}else if(key.label.toString().equals("sym")){
						labelPaint.setTextSize((int)getResources().getDimension(R.dimen.keysym_text_size));	
					}else{
						labelPaint.setTextSize((int)getResources().getDimension(R.dimen.key_text_size));
					}
					canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + (key.height / 2) + (int)getResources().getDimension(R.dimen.text_top_margin), labelPaint);
			}
		}
	}

	@Override
	protected boolean onLongPress(Keyboard.Key key){
		
		// Becomes the return value; true tells KeyboardView the long press was handled.
		boolean previous = true;
		dismissPreview();
		
		if(allKeys.size() == 43){
			if(shouldDrawSymbolHints()){
				try{
					// A null or empty popupCharacters throws here; the empty catch means nothing
					// is typed and no preview is shown.
					char c = key.popupCharacters.charAt(0);
					dismissPreview();
					if(Utils.previewEnable){
						showLongPressPreviewPopup(key, c);
					}
					// The char is widened to its code point and sent as a key press.
					getOnKeyboardActionListener().onKey(c, null);				
				}catch (Exception e) {
				}
			}
		}
		
		// Toggles the flag: if it was false it becomes true and false is returned; on the next
		// long press it is cleared and true is returned.
		if (Utils.longPressFlag){
			Utils.longPressFlag = false;
		}else{
			Utils.longPressFlag = true;
			previous = false;
		}
		
		return previous;
	}

	private void showLongPressPreviewPopup(Keyboard.Key key, char label){
		Log.d("tag", "showLongPressPreviewPopup");
		
		dismissPreview();
		
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView textview = (TextView) inflate.inflate(
				previewLayouts[Utils.themeIndex], null, false);
		setPreviewTextColor(textview);
		textview.setText(new StringBuilder(String.valueOf(label)).toString());
		
		if (Utils.themeIndex == 0
				|| Utils.themeIndex == 1
				|| Utils.themeIndex == 2
				|| Utils.themeIndex == 5
				|| Utils.themeIndex == 6
				|| Utils.themeIndex == 7
				|| Utils.themeIndex == 8
				|| Utils.themeIndex == 9
				|| Utils.themeIndex == 10
				|| Utils.themeIndex == 11
				|| Utils.themeIndex == 12
				|| Utils.themeIndex == 18
				|| Utils.themeIndex == 19
				|| Utils.themeIndex == 20
				|| Utils.themeIndex == 24
				|| Utils.themeIndex == 25
				|| Utils.themeIndex == 26
				|| Utils.themeIndex == 28
				|| Utils.themeIndex == 29
				|| Utils.themeIndex == 30
				|| Utils.themeIndex == 33
				|| Utils.themeIndex == 34
				|| Utils.themeIndex == 35
				|| Utils.themeIndex == 36
				|| Utils.themeIndex == 42) {
			textview.setTypeface(typeface);
		} else {
			textview.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		if(previewPopup == null){
			// Long-press popup is 40 pixels wider and 30 taller than the key.
			previewPopup = new PopupWindow(textview, key.width + 40, key.height + 30);
			previewPopup.setTouchable(false);
		}
		
		int x;
		int y;
		
		// Portrait places the popup one key height above the key: key.x 100, key.y 300, height 80
		// gives x 90, y 220.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			x = key.x - 10;
			y = key.y - key.height;
		} else {
			x = key.x - 10;
			if (Build.VERSION.RELEASE.startsWith("4.4")
					|| Utils.screenHeight < 480) {
				if(Utils.keyboardHeight == -1){
					y = key.y - key.height;
				}else if(Utils.keyboardHeight < Utils.defaultKeyboardHeight){
					y = key.y - key.height;
				}else if (Utils.keyboardHeight > Utils.defaultKeyboardHeight) {
					y = key.y - key.height;
				}else{
					y = key.y - key.height;
				}
			} else {
				if(Utils.keyboardHeight == -1){
					// In landscape on other releases and taller screens the popup starts below the
					// key, shifted by 20 or 28 dp, or by key.height / 2.5 when keyboardHeight
					// exceeds the default (300 + 32 = 332 for height 80).
					y = key.y + key.height + Utils.dpToPx(context, 20);
				}else if(Utils.keyboardHeight < Utils.defaultKeyboardHeight){
					y = key.y + key.height + Utils.dpToPx(context, 28);
				}else if(Utils.keyboardHeight > Utils.defaultKeyboardHeight){
					y = (int) (key.y + key.height / 2.5);
				}else{
					y = key.y + key.height + Utils.dpToPx(context, 20);
				}
			}
		}
		
		// With autocorrect on, every position moves down 100 dp.
		if(SimpleIME.isAutoCorrect){
			y = y + Utils.dpToPx(context, 100);
		}
		
		// Final offsets are relative to Utils.parentView: x 90, y 220 is shown at (120, 40).
		previewPopup.showAtLocation(Utils.parentView, Gravity.NO_GRAVITY, x + 30, y - 180);
	}
	
	private void showPreviewPopup(Keyboard.Key key, int primaryCode){
		Log.d("tag", "showPreviewPopup");
		
		// This sets previewPopup to null, so the check below creates a new window.
		dismissPreview();

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView textview = (TextView) inflate.inflate(
				previewLayouts[Utils.themeIndex], null, false);
		setPreviewTextColor(textview);
		textview.setText(key.label.toString());
		
		if (Utils.themeIndex == 0
				|| Utils.themeIndex == 1
				|| Utils.themeIndex == 2
				|| Utils.themeIndex == 5
				|| Utils.themeIndex == 6
				|| Utils.themeIndex == 7
				|| Utils.themeIndex == 8
				|| Utils.themeIndex == 9
				|| Utils.themeIndex == 10
				|| Utils.themeIndex == 11
				|| Utils.themeIndex == 12
				|| Utils.themeIndex == 18
				|| Utils.themeIndex == 19
				|| Utils.themeIndex == 20
				|| Utils.themeIndex == 24
				|| Utils.themeIndex == 25
				|| Utils.themeIndex == 26
				|| Utils.themeIndex == 28
				|| Utils.themeIndex == 29
				|| Utils.themeIndex == 30
				|| Utils.themeIndex == 33
				|| Utils.themeIndex == 34
				|| Utils.themeIndex == 35
				|| Utils.themeIndex == 36
				|| Utils.themeIndex == 42) {
			textview.setTypeface(typeface);
		} else {
			textview.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		if(previewPopup == null){

			// Normal preview is only 10 pixels wider than the key, and 30 taller.
			previewPopup = new PopupWindow(textview, key.width + 10, key.height + 30);
			previewPopup.setTouchable(false);
			int x;
			int y;
			
			// Positioning repeats showLongPressPreviewPopup step by step.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				x = key.x - 10;
				y = key.y - key.height;
			} else {
				x = key.x - 10;
				if (Build.VERSION.RELEASE.startsWith("4.4")
						|| Utils.screenHeight < 480) {
					if(Utils.keyboardHeight == -1){
						y = key.y - key.height;
					}else if(Utils.keyboardHeight < Utils.defaultKeyboardHeight){
						y = key.y - key.height;
					}else if (Utils.keyboardHeight > Utils.defaultKeyboardHeight) {
						y = key.y - key.height;
					}else{
						y = key.y - key.height;
					}
				} else {
					if(Utils.keyboardHeight == -1){
						y = key.y + key.height + Utils.dpToPx(context, 20);
					}else if(Utils.keyboardHeight < Utils.defaultKeyboardHeight){
						y = key.y + key.height + Utils.dpToPx(context, 28);
					}else if(Utils.keyboardHeight > Utils.defaultKeyboardHeight){
						y = (int) (key.y + key.height / 2.5);
					}else{
						y = key.y + key.height + Utils.dpToPx(context, 20);
					}
				}
			}
			
			if(SimpleIME.isAutoCorrect){
				y = y + Utils.dpToPx(context, 100);
			}
			
			previewPopup.showAtLocation(Utils.parentView, Gravity.NO_GRAVITY, x + 30, y - 180);
		}else{
			dismissPreview();
		}
	}
	
	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	@Override
	public boolean onTouchEvent(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int)event.getX();
			touchDownY = (int)event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int)event.getX();
			int y = (int)event.getY();

            // Hide the preview once the finger has moved beyond one key size from the touch-down point
            if(Math.abs(x - touchDownX) > keyWidth || Math.abs(y - touchDownY) > keyHeight){
                	dismissPreview();
			}
			break;
		}
		// Every event is still passed to KeyboardView so key handling continues.
		return super.onTouchEvent(event);
	}
}
