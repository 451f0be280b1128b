/*
 * Lets the user position a photo behind a fixed, keyboard-height crop band and saves that band as
 * a PNG in the app's files directory. The photo decoded from ChooseImageActivity.tempPhotoFile
 * sits in an ImageView whose matrix the touch listener rebuilds on every move: one finger drags
 * it, two fingers scale and rotate it, each time starting from savedMatrix captured when the
 * gesture began. drawCropOverlay computes cropRect and paints a dimmed overlay with a clear
 * window, and the save click cuts those same coordinates out of the view's drawing cache.
 * SaveImageTask writes the file off the main thread, then deletes the temp photo, schedules a
 * daily notification alarm, stores preference flags and finishes with RESULT_OK. A header popup
 * and the pendingAction codes 101–103 open settings, share the app or open the store page.
 */
package global.myphotokeyboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rey.material.widget.Button;

import global.myphotokeyboard.R;
import global.myphotokeyboard.model.ShowNotification;
import global.myphotokeyboard.model.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class CropActivity extends Activity implements View.OnClickListener {

	/**
	 * Angle in degrees of the line from pointer 1 to pointer 0, in the range -180..180 from atan2;
	 * e.g. pointer 0 at (100,100) and pointer 1 at (0,0) gives atan2(100,100) = 45. Needs at least
	 * two pointers in the event.
	 */
	public static float calculateAngle(MotionEvent event) {
		double deltaY, deltaX;
		deltaY = event.getY(0) - event.getY(1);
		deltaX = event.getX(0) - event.getX(1);
		double radian = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radian);
	}

	ImageView mainImage, backButton;
	ImageView settingButton;
	/**
	 * Screen-pixel band set by drawCropOverlay; onClick reuses it as crop bounds so the saved area
	 * matches the clear window the user sees.
	 */
	RectF cropRect;

	LinearLayout headerLayout;

	// popup menu items
	String[] menuItems = { "Setting", "Tell Your Friend", "Rate Us" };
	/**
	 * Only distinctness matters; touchMode is compared against these to choose drag, zoom/rotate
	 * or nothing in ACTION_MOVE.
	 */
	int MODE_DRAG = 6, MODE_NONE = 5, MODE_ZOOM = 7;
	/**
	 * Angle between the first two fingers when the second finger went down; each move rotates by
	 * the difference from this, not by an increment.
	 */
	float startRotation = 0;
	/**
	 * Chosen in initViews from the "flg" extra; decides which PNG SaveImageTask writes and whether
	 * Utils.portraitImageSaved gets set.
	 */
	boolean isPortrait = true;
	/**
	 * Non-null only between a second finger going down and a finger lifting; ACTION_MOVE uses its
	 * non-null state to decide whether to apply rotation.
	 */
	float[] pointerCoords = null;

	/**
	 * Transform pushed to mainImage at the end of every touch event.
	 */
	Matrix imageMatrix = new Matrix();
	PointF midPoint = new PointF();
	int touchMode = MODE_DRAG;
	float currentRotation = 0.0f;

	// distance between two pointers
	float startDistance = 1f;

	// matrix
	Matrix savedMatrix = new Matrix();

	// for drag
	PointF startPoint = new PointF();

	/**
	 * Read once by performPendingAction at the end of onCreate; 101, 102 and 103 trigger settings,
	 * share and rate, any other value (including the default 0) does nothing.
	 */
	protected int pendingAction;

	/**
	 * Determine the space between the first two fingers
	 */
	public static float calculateSpacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	public static void calculateMidPoint(PointF point, MotionEvent event) {
		// Average of the two pointers, e.g. (100,200) and (300,400) give (200,300); written into
		// the given point rather than returning a new one.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	public View.OnTouchListener imageTouchListener = new View.OnTouchListener() {

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			// ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
			// whichever finger caused them.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN: {
				// Snapshot of the transform at gesture start; each move rebuilds from it so
				// offsets are totals, not compounded increments.
				savedMatrix.set(imageMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = MODE_DRAG;
				pointerCoords = null;
				break;
			}
			// No break: ACTION_UP falls through, so lifting the last finger and lifting one of two
			// both set MODE_NONE, and later moves change nothing until a new ACTION_DOWN.
			case MotionEvent.ACTION_UP: {

			}
			case MotionEvent.ACTION_POINTER_UP: {
				touchMode = MODE_NONE;
				pointerCoords = null;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (touchMode == MODE_DRAG) {
					// Reset before translating so the offset is measured from the start point,
					// e.g. start (100,200) and now (130,180) translate by (30,-20).
					imageMatrix.set(savedMatrix);
					// create the transformation in the matrix of points
					imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				} else if (touchMode == MODE_ZOOM) {

					// pinch zooming
					if (event.getPointerCount() == 2) {
						float newDistance = calculateSpacing(event);
						imageMatrix.set(savedMatrix);
						// Below 10 px between fingers no scaling is applied and the image stays at
						// its saved scale for that move.
						if (newDistance > 10f) {
							// Ratio to the spacing at gesture start, e.g. 200 px then 300 px gives
							// 1.5, applied around the midpoint fixed at POINTER_DOWN.
							float scale = newDistance / startDistance;
							// setting the scaling of the matrix...if scale >
							// 1 means zoom in if scale < 1 means zoom out
							imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}

						if (pointerCoords != null) {
							currentRotation = calculateAngle(event);

							// Rotates about the view's centre (integer-divided measured size), not
							// the finger midpoint; e.g. start 30 and now 45 degrees rotates by 15.
							imageMatrix.postRotate((currentRotation - startRotation), view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}

					}
				}
				break;
			}
			// Captures every baseline the zoom branch needs; a further finger going down resets
			// them again from pointers 0 and 1.
			case MotionEvent.ACTION_POINTER_DOWN: {
				startDistance = calculateSpacing(event);
				savedMatrix.set(imageMatrix);
				calculateMidPoint(midPoint, event);
				touchMode = MODE_ZOOM;
				pointerCoords = new float[4];
				pointerCoords[0] = event.getX(0);
				pointerCoords[1] = event.getX(1);
				pointerCoords[2] = event.getY(0);
				pointerCoords[3] = event.getY(1);
				startRotation = calculateAngle(event);
				break;
			}
			}
			view.setImageMatrix(imageMatrix);
			// Returning true keeps the view receiving the rest of the gesture.
			return true; // indicate event was handled
		}
	};

	/**
	 * Must run before the save click, since drawCropOverlay here sets cropRect; a launching intent
	 * without extras cannot pass getExtras(), and a missing "flg" reads as false, meaning
	 * portrait.
	 */
	private void initViews() {

		Bitmap img = BitmapFactory.decodeFile(ChooseImageActivity.tempPhotoFile.getAbsolutePath());

		mainImage = (ImageView) findViewById(R.id.ivMainForActivityCrop);
		backButton = (ImageView) findViewById(R.id.ivBackForActivityCrop);

		boolean isLandscape = getIntent().getExtras().getBoolean("flg");

		if (isLandscape) {
			isPortrait = false;
			drawCropOverlay(3);
		} else {
			isPortrait = true;
			drawCropOverlay(2);
		}
		settingButton = (ImageView) findViewById(R.id.ivKeyboardSettingForActivityCrop);

		mainImage.setImageBitmap(img);
	}

	/**
	 * Builds a full-width band centred vertically whose height is the keyboard dimension: value 2
	 * uses the portrait height, anything else the landscape one.
	 */
	private void drawCropOverlay(int orientation) {

		int cropHeight;

		// 2 selects the portrait keyboard height, any other value the landscape one
		if (orientation == 2) {
			cropHeight = (int) getResources().getDimension(R.dimen.keyboard_height);
		} else {
			cropHeight = (int) getResources().getDimension(R.dimen.land_keyboard_height);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;

		Bitmap overlayBitmap;
		cropRect = null;
		// Prefers Utils screen size when both are positive, otherwise the display metrics; e.g.
		// height 1920 and cropHeight 600 give top 660, bottom 1260 (integer division before the
		// float cast).
		if ((Utils.screenWidth > 0) && (Utils.screenHeight > 0)) {
			try {
				overlayBitmap = Bitmap.createBitmap(Utils.screenWidth, Utils.screenHeight, Bitmap.Config.ARGB_8888);
				cropRect = new RectF(0, (float) (Utils.screenHeight / 2 - cropHeight / 2), (float) Utils.screenWidth, (float) (Utils.screenHeight / 2 + cropHeight / 2));
			} catch (Exception e) {
				overlayBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
				cropRect = new RectF(0, (float) (screenHeight / 2 - cropHeight / 2), (float) screenWidth, (float) (screenHeight / 2 + cropHeight / 2));
			}
		} else {
			overlayBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
			cropRect = new RectF(0, (float) (screenHeight / 2 - cropHeight / 2), (float) screenWidth, (float) (screenHeight / 2 + cropHeight / 2));
		}
		Canvas canvas = new Canvas(overlayBitmap);
		// Translucent fill first; the CLEAR paint below erases the band back to transparent so the
		// photo shows there undimmed.
		canvas.drawColor(getResources().getColor(R.color.black_trans));

		Paint finalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		finalPaint.setStyle(Paint.Style.FILL);
		finalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		canvas.drawRect(cropRect, finalPaint);
		canvas.drawRoundRect(cropRect, 3, 3, finalPaint);

		// Clear the xfermode before stroking, otherwise the white outline would erase pixels
		// instead of drawing.
		finalPaint.setXfermode(null);
		finalPaint.setStyle(Paint.Style.STROKE);
		finalPaint.setColor(Color.WHITE);
		finalPaint.setStrokeWidth(2.0f);
		canvas.drawRect(cropRect, finalPaint);

		headerLayout = (LinearLayout) findViewById(R.id.rlHeaderForActivityCrop);
		headerLayout.setBackgroundDrawable(new BitmapDrawable(overlayBitmap));

	}

	/**
	 * Dialog is shown in onPreExecute and dismissed in onPostExecute, both on the UI thread; only
	 * the file writes run in doInBackground.
	 */
	class SaveImageTask extends AsyncTask<Void, Void, Void> {

		Bitmap bitmap;
		ProgressDialog progressDialog;

		public SaveImageTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				File path = new File(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
				File pathLand = new File(getFilesDir().getAbsolutePath() + "/keyboard_image_land.png");

				// Portrait writes keyboard_image.png; the first portrait save (portraitImageSaved
				// still false) also writes the same bitmap as the landscape file so both exist.
				if (isPortrait) {
					Utils.savePng(bitmap, path);
					if (Utils.portraitImageSaved) {
						try {

							if (Utils.screenHeight != 0)
								bitmap = Bitmap.createScaledBitmap(bitmap, Utils.screenHeight, bitmap.getHeight(), false);
						} catch (Exception e) {
						}
					} else {
						Utils.savePng(bitmap, pathLand);
					}

				} else {
					// Landscape stretches the width to Utils.screenHeight and keeps the height,
					// e.g. 1080x600 with screenHeight 1920 becomes 1920x600; if scaling throws,
					// the unscaled bitmap is saved.
					try {

						if (Utils.screenHeight != 0)
							bitmap = Bitmap.createScaledBitmap(bitmap, Utils.screenHeight, bitmap.getHeight(), false);
					} catch (Exception e) {
					}
					Utils.savePng(bitmap, pathLand);
				}
			} catch (IOException e) {
				// A write failure is only logged; onPostExecute still runs and reports RESULT_OK.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (ChooseImageActivity.tempPhotoFile.exists()) {

				ChooseImageActivity.tempPhotoFile.delete();
			}
			// Set only after a portrait save, so later portrait saves stop overwriting the
			// landscape file.
			if (isPortrait) {
				Utils.portraitImageSaved = true;
			}

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = prefs.edit();

			// Start notification alarm
			PendingIntent alarmIntent = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), ShowNotification.class), 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(alarmIntent);

			// Now plus notificationDelay only picks the date; hour, minute and second are then
			// overwritten, e.g. 22:00 plus a 3-hour delay lands on the next day at the configured
			// time.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis() + Utils.notificationDelay);
			edit.putLong("CurrentMiliSeconds", System.currentTimeMillis());

			// Start on selected time
			cal.set(Calendar.HOUR_OF_DAY, Utils.notificationHour);
			cal.set(Calendar.MINUTE, Utils.notificationMinute);
			cal.set(Calendar.SECOND, Utils.notificationSecond);

			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

			edit.putBoolean("isPhotoSet", true);
			edit.putBoolean("fiveMinNoti", true);
			// commit writes synchronously before the activity finishes.
			edit.commit();

			progressDialog.dismiss();

			setResult(RESULT_OK);
			finish();

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(CropActivity.this);
			progressDialog.setMessage("Saving...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}
	}

	/**
	 * Needs initViews first, because every view field used here is assigned there.
	 */
	private void setListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		settingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupMenu(getApplicationContext(), settingButton);
			}
		});

		mainImage.setOnTouchListener(imageTouchListener);

		Button saveButton = (Button) findViewById(R.id.btnSaveForActivityCrop);
		saveButton.setOnClickListener(this);
	}

	private void performPendingAction() {
		switch (pendingAction) {
		case 101:
			openSettings();
			break;
		case 102:
			shareApp();
			break;
		case 103:
			rateApp();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends plain text with the app name as subject through a chooser.
	 */
	private void shareApp() {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

		String shareMessage = "\nLet me recommend you this application\n\n";
		shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";

		shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		startActivity(Intent.createChooser(shareIntent, "Choose one"));
	}

	private void rateApp() {
		Utils.openStorePage(this, getPackageName());
	}

	/**
	 * Opens the keyboard settings screen with "backflg" set to false.
	 */
	private void openSettings() {
		Intent i = new Intent(getApplicationContext(), KeypadSettingActivity.class);
		i.putExtra("backflg", false);
		startActivity(i);
	}

	/**
	 * Inflates the popup list from menuItems; item positions 0, 1 and 2 map to settings, share and
	 * rate, and each closes the popup after acting.
	 */
	@SuppressLint("NewApi")
	public void showPopupMenu(final Context context, ImageView button) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup, null);
		ListView lvPopup = (ListView) popupView.findViewById(R.id.lvPopup);
		lvPopup.setAdapter(new ArrayAdapter<String>(context, R.layout.menu_list_items, R.id.textdata, menuItems));

		PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PauseDialogAnimation);
		popupWindow.showAsDropDown(button, (int) getResources().getDimension(R.dimen.popup_x), (int) getResources().getDimension(R.dimen.popup_y));
		lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					openSettings();
					popupWindow.dismiss();
					break;
				case 1:
					// A failing share is only logged and the popup stays open.
					try {
						shareApp();
						popupWindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();

					}
					break;
				case 2:
					rateApp();
					popupWindow.dismiss();
					break;
				}
			}
		});

	}

	/**
	 * The drawing cache holds the image as rendered, including the touch matrix, so the crop
	 * captures what the user positioned; cropRect must lie inside that bitmap or createBitmap
	 * throws.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSaveForActivityCrop:

			mainImage.setDrawingCacheEnabled(true);
			// Copied because disabling the drawing cache on the next line discards the cached
			// bitmap.
			Bitmap img = Bitmap.createBitmap(mainImage.getDrawingCache());
			mainImage.setDrawingCacheEnabled(false);

			// Crops cropRect's pixels, e.g. (0,660,1080,1260) gives a 1080x600 image.
			Bitmap resultImage = Bitmap.createBitmap(img, (int) cropRect.left, (int) cropRect.top, (int) (cropRect.right - cropRect.left), (int) (cropRect.bottom - cropRect.top));

			new SaveImageTask(resultImage).execute();

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the whole activity, then views, listeners and finally the
		// pending action, in that required order.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_crop);
		initViews();
		setListeners();
		performPendingAction();
	}
}
