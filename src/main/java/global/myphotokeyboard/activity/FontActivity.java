/*
 * Lists a fixed set of font names in a ListView through FontsAdapter, with a back button that
 * finishes the activity and a header popup offering settings, sharing and a store page. onCreate
 * loads a banner ad, then calls initViews, populateFonts and setListeners in that order, because
 * the adapter is built from fontList, and runs performPendingAction last. The shared banner ad
 * held in Glob is destroyed in onDestroy.
 */
package global.myphotokeyboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import global.myphotokeyboard.Glob;
import global.myphotokeyboard.R;
import global.myphotokeyboard.adapter.FontsAdapter;
import global.myphotokeyboard.model.Utils;

import java.util.ArrayList;

public class FontActivity extends Activity {

	/**
	 * Same codes as performPendingAction: 101 settings, 102 share, 103 rate, anything else
	 * nothing.
	 */
	protected int pendingAction;
	ImageView backButton, settingButton;
	ListView fontListView;

	String[] menuItems = { "Setting", "Tell Your Friend", "Rate Us" };
	/**
	 * Taken from the "fontflg" extra in initViews.
	 */
	boolean fontFlag = false;

	/**
	 * Null until populateFonts runs; setListeners hands it to the adapter, so that call must come
	 * after populateFonts.
	 */
	ArrayList<String> fontList = null;

	/**
	 * Rebuilds the list from scratch; entry order is the row order shown, with "Default" at
	 * position 0.
	 */
	private void populateFonts() {

		fontList = new ArrayList<String>();
		fontList.add("Default");
		fontList.add("Serif-Regular");
		fontList.add("Serif-Bold");
		fontList.add("Serif-Italic");
		fontList.add("Serif-Bolditalic");
		fontList.add("Pinyon Font");
		fontList.add("Riesling Font");
		fontList.add("Charming Font");
		fontList.add("Gentle Touch Font");
		fontList.add("Typewritter Font");
		fontList.add("AYearWithoutRain Font");
		fontList.add("AA TypeWritter Font");
		fontList.add("Abricos Font");
		fontList.add("Caesar Font");
		fontList.add("King Richard Font");
		fontList.add("Alienoid Flux Font");
		fontList.add("Concrete Shoes Font");
		fontList.add("Maiden Orange Font");
		fontList.add("Marketing Script Font");
		fontList.add("Rechtman Script Font");
		fontList.add("Podkova Font");
		fontList.add("Play Font");
		fontList.add("KG Only Font");
		fontList.add("Monitorica-Rg Font");
		fontList.add("Johanna Italic Font");
		fontList.add("London Font");
		fontList.add("Calligraphia Font");
		fontList.add("SloppyJoes Font");
		fontList.add("MyHandwriting Font");
		fontList.add("rousseau Font");
		fontList.add("Twilight Font");
		fontList.add("Kenny Font");
		fontList.add("Redressed Font");

	}

	private void initViews() {

		// The launching intent must carry extras; a missing "fontflg" reads as false.
		fontFlag = getIntent().getExtras().getBoolean("fontflg");

		fontListView = (ListView) findViewById(R.id.lvFontForActivityFont);
		backButton = (ImageView) findViewById(R.id.ivBackForActivityFont);
		settingButton = (ImageView) findViewById(R.id.ivKeyboardSettingForActivityFont);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		settingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupMenu(getApplicationContext(), settingButton);
			}
		});

		// Built with the activity as context and the list filled by populateFonts.
		FontsAdapter fontsAdapter = new FontsAdapter(FontActivity.this, fontList);

		fontListView.setAdapter(fontsAdapter);
	}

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

	private void openSettings() {
		Intent i = new Intent(getApplicationContext(), KeypadSettingActivity.class);
		i.putExtra("backflg", false);
		startActivity(i);
	}

	public void performPendingAction() {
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
	 * Positions 0, 1 and 2 of menuItems map to settings, share and rate; each closes the popup
	 * after acting, except a failing share, which is only logged.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font);

		RelativeLayout adView = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);
		// The banner is placed into the adViewContainer_Banner layout before the list views are
		// set up.
		Glob.loadBannerAd(FontActivity.this, adView, Glob.fbBannerIdSecond);

		initViews();

		populateFonts();

		setListeners();

		performPendingAction();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// The banner object is shared through Glob, so it is null-checked before being destroyed
		// along with this activity.
		if (Glob.fbBannerAd != null) {
			Glob.fbBannerAd.destroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
