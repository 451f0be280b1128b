/*
 * Lists keyboard themes as scrolling thumbnails, each stacking a theme image from the assets
 * themes folder over either the matching asset background or a user image saved as
 * keyboard_image.png, and applies the one tapped. onCreate shows ads, sizes paddings from screen
 * height, binds views and builds the URI lists that ThemeAdapter reads by position. A tap saves
 * the index in default shared preferences, applies it through Utils on a worker thread, and
 * returns it to the caller as the "selected" extra before finishing. A popup from the settings
 * button opens keypad settings, shares the app or opens its store page.
 */
package global.myphotokeyboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.rey.material.widget.ProgressView;

import global.myphotokeyboard.Glob;
import global.myphotokeyboard.R;
import global.myphotokeyboard.model.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ThemeActivity extends Activity implements OnItemClickListener,
		InterstitialAdListener {

	private InterstitialAd interstitialAd;

	/**
	 * itemPadding surrounds each list row; selectedPadding surrounds the image frame, plus 5
	 * pixels on the selected row. Both are set in initLayoutSizes from screen height.
	 */
	int itemPadding, selectedPadding;
	ImageView backButton, settingsButton;
	ListView themeList;
	String themeAssets[], backgroundAssets[];
	SharedPreferences prefs;
	Editor prefsEditor;
	ProgressView progressView;
	/**
	 * Order matters: the popup click handler maps position 1 to sharing, 2 to rating and anything
	 * else, including 0, to settings.
	 */
	String popupItems[] = { "Setting", "Tell Your Friend", "Rate Us" };

	/**
	 * Read by applyMenuAction; 101, 102 and 103 select settings, share and rate.
	 */
	protected int menuAction;
	ArrayList<String> themeUris = new ArrayList<String>();
	ArrayList<String> backgroundUris = new ArrayList<String>();

	/**
	 * Thread priority becomes NORM_PRIORITY - 2, which is 3. LIFO ordering loads the most recently
	 * requested thumbnails first, which favours rows just scrolled into view. Only one size per
	 * image is kept in the memory cache, and disk cache files are named by MD5 of the URI.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	DisplayImageOptions imageOptions;

	private String[] listAssets(String path) throws IOException {

		Log.d("tag", "Asset : " + getAssets().list(path).length);

		return getAssets().list(path);

	}

	/**
	 * Must run before loadThemes, because ThemeAdapter.getView reads thumbnailHeight and both
	 * paddings.
	 */
	private void initLayoutSizes() {

		// theme image thumb height
		thumbnailHeight = Utils.dpToPx(ThemeActivity.this, 180);

		// padding inside list frame layout
		if (Utils.screenHeight < 480) {
			// Example: with a screenHeight of 600, the middle branch gives itemPadding 10 and
			// selectedPadding 2.
			itemPadding = 5;
			selectedPadding = 1;
		} else if (Utils.screenHeight < 700) {
			itemPadding = 10;
			selectedPadding = 2;
		} else {
			itemPadding = 20;
			selectedPadding = 1;
		}

		// The launching intent must carry extras, because getExtras returns null when there are
		// none and the next call then fails.
		Bundle extras = getIntent().getExtras();
		launchedFromKeyboard = extras.getBoolean("flgbool");
	}

	private void bindViews() {

		// theme screen back button
		backButton = (ImageView) findViewById(R.id.ivBackForActivityTheme);

		// theme screen setting button
		settingsButton = (ImageView) findViewById(R.id.ivKeyboardSettingForActivityTheme);

		// theme-background list view
		themeList = (ListView) findViewById(R.id.lvThemeForActivityTheme);

	}

	private void setClickListeners() {

		// Routes the back image through onBackPressed so it behaves like the system back key.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		settingsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupMenu(ThemeActivity.this.getApplicationContext(),
						settingsButton);
			}
		});

	}

	/*
	 * flag passed in the launching intent
	 */
	boolean launchedFromKeyboard;

	/*
	 * read files from specified path in assets and get filenames of children,
	 * and populate in theme list and background list
	 */
	private void loadThemes() {

		// shared pref and its editor
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The editor is kept in a field so onItemClick's worker thread can write theme_no with it
		// later.
		prefsEditor = prefs.edit();

		// image loader with default loading options
		initImageLoader(getApplicationContext());

		// display options for the thumbnails
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(android.graphics.Color.GREEN)
				.showImageOnFail(android.graphics.Color.BLACK).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Themes and backgrounds are paired by index: row n shows themes entry n over background
		// entry n, in the order the asset listing returns them.
		try {
			themeAssets = listAssets("themes");
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (String pic : themeAssets)
			themeUris.add("assets://themes/" + pic);

		try {
			backgroundAssets = listAssets("background");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When the keyboard image is not in use, the background folder must list at least as many
		// entries as the themes folder, since getView indexes backgroundUris with each theme
		// position.
		for (String pic : backgroundAssets)
			backgroundUris.add("assets://background/" + pic);

		// The adapter is attached only after both URI lists are filled, so getCount sees the full
		// theme count.
		themeList.setAdapter(new ThemeAdapter());
		themeList.setOnItemClickListener(this);

		// load the custom image
		File keyboardImage = new File(getFilesDir().getAbsolutePath()
				+ "/keyboard_image.png");
		// When the file is absent, keyboardImage stays null and rows drawn in keyboard-image mode
		// get no background bitmap.
		if (keyboardImage.exists()) {
			keyboardImagePath = getFilesDir().getAbsolutePath()
					+ "/keyboard_image.png";

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoded at 4 bytes per pixel, unlike the 2-byte RGB_565 used for the asset
			// thumbnails.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			this.keyboardImage = BitmapFactory.decodeFile(keyboardImagePath, options);

		}

	}

	Bitmap keyboardImage = null;

	/**
	 * The row count comes from themeUris alone; the item id is simply the position.
	 */
	class ThemeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return themeUris.size();
		}

		@Override
		public Object getItem(int position) {
			return themeUris.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call builds a new row of nested views: a padded LinearLayout holding a
			// RelativeLayout frame, which stacks the background image, the theme image and, on the
			// selected row, a corner marker.
			LinearLayout listItem = new LinearLayout(getApplicationContext());
			listItem.setPadding(itemPadding, itemPadding, itemPadding,
					itemPadding);

			RelativeLayout listItemFrame = new RelativeLayout(
					getApplicationContext());
			listItemFrame.setGravity(Gravity.CENTER);

			ImageView themeImage = new ImageView(getApplicationContext());

			ImageView bgImage = new ImageView(getApplicationContext());

			themeImage.setScaleType(ScaleType.FIT_CENTER);
			bgImage.setScaleType(ScaleType.FIT_CENTER);
			// Both images share the same width and thumbnailHeight so the theme lies exactly over
			// its background.
			themeImage.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, thumbnailHeight));
			bgImage.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, thumbnailHeight));

			ImageLoader.getInstance()
					.displayImage(themeUris.get(position), themeImage, imageOptions);
			// In keyboard-image mode every row shows the same decoded user bitmap behind its
			// theme, instead of the per-row asset background.
			if (Utils.useKeyboardImage) {
				bgImage.setImageBitmap(keyboardImage);
			} else {
				ImageLoader.getInstance().displayImage(backgroundUris.get(position), bgImage,
						imageOptions);
			}

			// Child order sets drawing order: the background is added first, so the theme image is
			// drawn on top.
			listItemFrame.addView(bgImage);
			listItemFrame.addView(themeImage);

			ImageView selectedTheme = new ImageView(getApplicationContext());

			selectedTheme.setBackgroundResource(R.drawable.selectedthemeimage);
			RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			frameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			frameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// Utils.selectedTheme holds the applied index; only that row gets the top-right
			// marker.
			if (position == Utils.selectedTheme) {
				listItemFrame.addView(selectedTheme, frameParams);
				// Example: with selectedPadding 2, the selected frame gets 7 pixels on each side
				// and the others get 2.
				listItemFrame.setPadding(selectedPadding + 5,
						selectedPadding + 5, selectedPadding + 5,
						selectedPadding + 5);
			} else {
				listItemFrame.setPadding(selectedPadding, selectedPadding,
						selectedPadding, selectedPadding);
			}

			listItem.addView(listItemFrame);
			return listItem;
		}

	}

	/**
	 * Intent to open keypad setting screen
	 */
	private void openKeypadSettings() {
		Intent i = new Intent(this.getApplicationContext(),
				KeypadSettingActivity.class);
		// Passes backflg false to the settings screen in the launching intent.
		i.putExtra("backflg", false);
		startActivity(i);
	}

	/**
	 * Share this application to other friends
	 */
	private void shareApp() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		// The share text contains a Play Store link built from this package name, and the user
		// picks the target app from a chooser.
		shareIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf("\nLet me recommend you this application\n\n") + 
				"https://play.google.com/store/apps/details?id="
				+ getPackageName() + " \n\n");
		startActivity(Intent.createChooser(shareIntent, "Choose one"));
	}

	/**
	 * Intent to open applications details into google play for rating and
	 * reviews
	 */
	private void rateApp() {
		Utils.openStorePage(this, getPackageName());
	}

	/**
	 * Any value other than 101 to 103, including the field's default 0, falls through and does
	 * nothing.
	 */
	public void applyMenuAction() {
		switch (menuAction) {
		case 101:
			openKeypadSettings();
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
	 * This method shows popup menu for details setting for application
	 */

	@SuppressLint("NewApi")
	public void showPopupMenu(final Context context, final ImageView btn) {

		// Initialize view of layout
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.popup, null);

		// initialize listview on popup item
		final ListView popupList = (ListView) popupView
				.findViewById(R.id.lvPopup);

		// Each popup row uses the menu_list_items layout, with its text placed in the textdata
		// view.
		popupList.setAdapter(new ArrayAdapter<String>(context,
				R.layout.menu_list_items, R.id.textdata, popupItems));
		// Create instance of poup window
		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// set prop of poup
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PauseDialogAnimation);
		// Drops the popup below the settings button, shifted by the popup_x and popup_y
		// dimensions.
		popupWindow.showAsDropDown(btn,
				(int) this.getResources().getDimension(R.dimen.popup_x),
				(int) this.getResources().getDimension(R.dimen.popup_y));

		// popup list click event
		popupList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each branch dismisses the popup after starting its action; share failures are
				// swallowed, so the popup then stays open.
				switch (position) {

				case 1:
					try {
						shareApp();
						popupWindow.dismiss();
					} catch (Exception e) {
					}

					break;

				case 2:
					// Open the store page for rating
					rateApp();
					popupWindow.dismiss();
					break;

				default:
					// Open Keyboard Setting Activity
					openKeypadSettings();
					popupWindow.dismiss();
				}

			}
		});
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Shows the Facebook interstitial only when the field has been set and reports a loaded
		// ad.
		if (interstitialAd != null) {
			if(interstitialAd.isAdLoaded()) {
				// Show the ad
				interstitialAd.show();
			}
		}	
	}

	@Override
	public void onError(Ad ad, AdError error) {
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);

		// The AdMob banner and interstitial are requested first; onItemClick later shows the
		// interstitial only if it has finished loading.
		Glob.showAdMobBanner(this, (RelativeLayout) this
				.findViewById(R.id.adView), Glob.bannerId_MainActivity);
		Glob.loadAdMobInterstitial(this, Glob.interstitialId_MainActivity);

		// Order matters: sizes and extras first, then views, then listeners on those views, then
		// the adapter that needs both.
		initLayoutSizes();
		bindViews();
		setClickListeners();
		loadThemes();
		applyMenuAction();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {

		// A non-cancelable progress dialog covers the screen while the theme is applied off the UI
		// thread.
		final ProgressDialog progressDialog = new ProgressDialog(ThemeActivity.this,
				R.style.dialog);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.show();

		progressDialog.setContentView(R.layout.progress_dialog);
		TextView message = (TextView) progressDialog
				.findViewById(R.id.tvPdMessage);
		progressView = (ProgressView) progressDialog
				.findViewById(R.id.progress_wheel);
		progressView.start();
		message.setText(getResources().getString(R.string.apply_theme));
		progressDialog.setCancelable(false);
		progressDialog.setProgress(0);
		(new Thread(new Runnable() {
			public void run() {

				// commit writes synchronously, one reason this runs on the worker thread.
				prefsEditor.putInt("theme_no", position);
				prefsEditor.commit();

				// The theme is reapplied only for asset backgrounds and only when the index
				// changes, so tapping the current theme just saves and returns.
				if (!Utils.useKeyboardImage
						&& Utils.selectedTheme != position) {
					Utils.applyTheme(getApplicationContext(), position);

				}
				// Updated even in keyboard-image mode, so the marker follows the tap.
				Utils.selectedTheme = position;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						Intent returnIntent = new Intent();
						// Resets Utils.selectedPage to 0 before returning the chosen index to the
						// caller with RESULT_OK.
						Utils.selectedPage = 0;
						returnIntent.putExtra("selected", position);
						setResult(RESULT_OK, returnIntent);
						finish();
					}
				});
			}
		})).start();

		// Runs right after the worker thread starts, so the ad can appear while the theme is still
		// being applied.
		if (Glob.adMobInterstitial.isLoaded()) {
			Glob.adMobInterstitial.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Row image height in pixels, converted from 180 dp by Utils.dpToPx in initLayoutSizes.
	 */
	int thumbnailHeight;

	String keyboardImagePath;

}
