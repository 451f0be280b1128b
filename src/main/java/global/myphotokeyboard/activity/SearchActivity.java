/*
 * Shows a search field as a full-width window pinned to the top of the screen, with the soft
 * keyboard kept visible. While it is up, it publishes the static Utils.searchOpen flag and
 * activeInstance so other code can tell it is open. onCreate configures the window, binds the
 * field and wires the Done button. Done, back, onPause and onDestroy clear the flag, and losing
 * window focus finishes the activity.
 */
package global.myphotokeyboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import global.myphotokeyboard.R;
import global.myphotokeyboard.model.Utils;

public class SearchActivity extends Activity {

	// instance of activity
	public static Activity activeInstance = null;
	// searchfield of dialog
	EditText searchField;

	// configure the dialog window
	private void configureWindow() {
		WindowManager.LayoutParams windowAttributes = this.getWindow()
				.getAttributes();
		windowAttributes.gravity = Gravity.TOP;
		windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;

		// Cleared again by Done, back, onPause and onDestroy.
		Utils.searchOpen = true;
		activeInstance = this;
	}

	// initiate searchfield
	private void initSearchField() {
		searchField = (EditText) this.findViewById(R.id.edtTextForActivitySearch);
	}

	// set on done button listener of dialog
	private void setupDoneButton() {
		Button btnDone = (Button) this.findViewById(R.id.btnDoneForActivitySearch);
		btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.searchOpen = false;
				SearchActivity.this.finish();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard after finishing: SHOW_FORCED shows it if hidden,
				// otherwise it is hidden.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
	}

	@Override
	public void onBackPressed() {

		Utils.searchOpen = false;
		// Only the back path resets activeInstance; Done and focus loss finish without touching
		// it.
		activeInstance = null;

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

		this.finish();
		// Passing true moves the whole task behind others even when this activity is not the
		// task's root.
		moveTaskToBack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		configureWindow();
		initSearchField();
		setupDoneButton();
	}

	@Override
	protected void onDestroy() {
		Utils.searchOpen = false;
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		Utils.searchOpen = false;
		super.onPause();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("DD", "DD = " + hasFocus);
		// close the dialog when the window loses focus
		if (!hasFocus) {
			// Any window that takes focus, such as a dialog or another app, closes the search.
			this.finish();
		}
	}

}
