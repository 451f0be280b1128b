package global.myphotokeyboard.keyboard;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import global.myphotokeyboard.R;
import global.myphotokeyboard.adapter.EmojiAdapter;
import global.myphotokeyboard.model.EmojiUtils;
import global.myphotokeyboard.model.HandShakeEventManager;
import global.myphotokeyboard.model.HandShakeListener;
import global.myphotokeyboard.model.Utils;
import global.myphotokeyboard.view.MyKeyboardView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Input method service that receives key events from the keyboard views through
 * OnKeyboardActionListener.
 */
@SuppressLint("NewApi")
public class SimpleIME extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener, HandShakeListener {
	
	public static boolean isAutoCorrect = true;
	/**
	 * Static, so it outlives a service instance. onCreateInputView replaces it with an empty list.
	 */
	static ArrayList<String> pendingWords = null;
	static FrameLayout floatingFrame;
	static String currentWord2;
	static boolean inputStarted = true;
	static boolean inSuggestionCommit = false;
	private MyKeyBoard currentKeyboard;
	public MyKeyboardView keyboardView;
	private MyKeyboardView editorKeyboardView;
	View inputView;

	Drawable actionIcon;
	Drawable emojiDrawable,closeDrawable,searchButtonDrawable,tabDrawable;
	Drawable emojiButtonDrawable, closeButtonDrawable;
	Drawable doneIcon;
	Drawable deleteIcon;
	

	RelativeLayout candidateLayout;
	LinearLayout emojiContainer, candidateContainer;

	private Map<Keyboard.Key, View> keyViews;
	Drawable backIcon, editorSpaceIcon, selectedDrawable;
	Drawable arrowUpIcon, arrowDownIcon, arrowBackIcon, arrowNextIcon;
	ListView candidateList;
	EmojiAdapter emojiAdapter = null;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences preferences;
	boolean emojiEnabled;
	boolean capsFlag;
	boolean inputInitialized = false;
	boolean emojiInputActive = false;
	boolean gridVisible = false;
	private boolean emojiLayoutActive = false;
	boolean menuOpen;
	private RelativeLayout backgroundLayout, gridContainer, customMenuLayout;
	boolean handlingKey = false;
	boolean capsLock = false;
	boolean capsActive = false;
	boolean isPendingCommit = false;
	boolean emojiMode = false;
	int keyboardMode = 0;
	GridView candidateGrid = null;
	private VoiceRecognitionTrigger voiceTrigger;
	private boolean autoSpaceEnabled = false;
	String composingText = "";
	int themeIndex = 0 ;
	
	
	public void applyLayout2() {

		capsLock = false;
		// capsLock is cleared before this synthetic key; the check below reads capsLock again, so
		// it sees whatever onKey left.
		this.onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1 });

		candidateContainer.setVisibility(View.GONE);

		keyboardView.setVisibility(View.VISIBLE);

		gridVisible = false;
		gridContainer.removeView(candidateGrid);
		emojiContainer.setVisibility(View.GONE);

		prefsEditor = preferences.edit();
		Utils.keyboardLayout = 2;
		prefsEditor.putInt("layout", Utils.keyboardLayout);
		// commit() writes synchronously, so the saved layout matches Utils.keyboardLayout before
		// the keyboard is redrawn.
		prefsEditor.commit();

		if (!capsLock) {
			if (Utils.autoCapsEnabled) {
				capsFlag = false;
				autoSpaceEnabled = false;

				// -1 is Keyboard.KEYCODE_SHIFT, so with auto caps on this sends a synthetic shift
				// press after capsFlag is reset.
				this.onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1 });
			}
		}
		keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));

	}

	/**
	 * Values 0 to 4 switch the keyboard and clear the menu. Any other value leaves the menu and
	 * keyboard untouched.
	 */
	public void switchLayout(int layoutMode) {

		switch (layoutMode) {

		case 0:

			customMenuLayout.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			this.switchToLetters();

			// setAnimation only schedules the fade. The menu children are removed right after the
			// switch.
			customMenuLayout.removeAllViews();

			break;

		case 1:
			customMenuLayout.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			this.switchToNumbers();

			customMenuLayout.removeAllViews();
			break;

		case 2:
			customMenuLayout.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			applyLayout2();
			customMenuLayout.removeAllViews();

			break;

		case 3:
			customMenuLayout.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			applyLayout3();
			customMenuLayout.removeAllViews();

			break;

		case 4:
			customMenuLayout.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			applyLayout4();
			customMenuLayout.removeAllViews();

			break;

		default:
			break;

		}

	}

	public void applyLayout3() {
		capsLock = false;
		this.onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1 });

		candidateContainer.setVisibility(View.GONE);

		keyboardView.setVisibility(View.VISIBLE);

		gridVisible = false;
		gridContainer.removeView(candidateGrid);
		emojiContainer.setVisibility(View.GONE);

		prefsEditor = preferences.edit();
		Utils.keyboardLayout = 3;

		prefsEditor.putInt("layout", Utils.keyboardLayout);
		prefsEditor.commit();

		if (!capsLock) {
			if (Utils.autoCapsEnabled) {
				capsFlag = false;
				autoSpaceEnabled = false;

				this.onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1 });
			}
		}
		keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));

	}

	public void applyLayout4() {
		capsLock = false;
		this.onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1 });

		candidateContainer.setVisibility(View.GONE);

		keyboardView.setVisibility(View.VISIBLE);

		gridVisible = false;
		gridContainer.removeView(candidateGrid);
		emojiContainer.setVisibility(View.GONE);

		prefsEditor = preferences.edit();
		Utils.keyboardLayout = 4;

		prefsEditor.putInt("layout", Utils.keyboardLayout);
		prefsEditor.commit();

		if (!capsLock) {
			if (Utils.autoCapsEnabled) {
				capsFlag = false;
				autoSpaceEnabled = false;

				this.onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1 });
			}
		}
		keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));

	}

	public void refreshKeyboard2() {

		autoSpaceEnabled = false;

		if (emojiLayoutActive) {
			// In emoji mode the array is indexed by Utils.keyboardLayout, not by language.
			currentKeyboard = new MyKeyBoard(this,
					EmojiUtils.emojiKeyboardLayouts[Utils.keyboardLayout], keyboardMode, 0);
			keyboardView.setKeyboard(currentKeyboard);

		} else {
			// Only layout values 0 to 4 pick a keyboard. Any other value keeps the previous
			// currentKeyboard, which the loop below re-icons.
			if (Utils.keyboardLayout == 0) {
				currentKeyboard = new MyKeyBoard(this,
						capsOnQwertyLayouts[Utils.languageIndex], keyboardMode, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.keyboardLayout == 1) {
				currentKeyboard = new MyKeyBoard(this,
						capsOnLayouts[Utils.languageIndex], keyboardMode, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.keyboardLayout == 2) {
				currentKeyboard = new MyKeyBoard(this,
						capsOnGapLayouts[Utils.languageIndex], keyboardMode, 0);
				keyboardView.setKeyboard(currentKeyboard);
			}

			else if (Utils.keyboardLayout == 3) {
				currentKeyboard = new MyKeyBoard(this,
						capsOnLeftLayouts[Utils.languageIndex], keyboardMode, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.keyboardLayout == 4) {
				currentKeyboard = new MyKeyBoard(this,
						capsOnRightLayouts[Utils.languageIndex], keyboardMode, 0);
				keyboardView.setKeyboard(currentKeyboard);
			}
		}

		// Re-apply the themed icons to the special keys of the new keyboard
		List<Keyboard.Key> keys = currentKeyboard.getKeys();
		for (Keyboard.Key key : keys) {
			// Only the primary code of each key is matched. 32 is the space character.
			switch (key.codes[0]) {

			case Keyboard.KEYCODE_DELETE:
				key.icon = deleteIcon;
				break;
			case 32:
				key.icon = emojiDrawable;
				break;
			case -978903:
				key.icon = actionIcon;
				break;
			case Keyboard.KEYCODE_SHIFT:
				key.icon = actionIcon;
				break;
			case Keyboard.KEYCODE_DONE:
				key.icon = doneIcon;
				break;
			case -2264:
				key.icon = deleteIcon;
				break;

			}
		}
		// Icons are changed after setKeyboard, so every key is redrawn to pick them up.
		keyboardView.invalidateAllKeys();

	}

	public void updateLay2ButtonVisibility() {

		// The second layout button is hidden for these language indexes
		if (Utils.languageIndex !=3 && Utils.languageIndex !=13 && Utils.languageIndex !=17 && Utils.languageIndex !=21 && Utils.languageIndex !=22 && Utils.languageIndex !=23 && Utils.languageIndex !=27 && Utils.languageIndex !=32 && Utils.languageIndex !=37 && Utils.languageIndex !=41 && Utils.languageIndex !=42 && Utils.languageIndex !=43 && Utils.languageIndex !=44 && Utils.languageIndex !=45) {

			// Only a GONE button is made visible. An INVISIBLE one stays invisible.
			if((inputView.findViewById(R.id.setKeyboardLay2Btn).getVisibility() == View.GONE)){
				inputView.findViewById(R.id.setKeyboardLay2Btn).setVisibility(View.VISIBLE);
			}
		
		} else {
			inputView.findViewById(R.id.setKeyboardLay2Btn).setVisibility(View.GONE);

		}

	}
	
	boolean composingCommitted = false;

	/**
	 * doInBackground runs off the UI thread and fills Utils.dictionaryWords there. onPostExecute
	 * runs on the UI thread, marks the dictionary as loaded and then removes duplicates.
	 */
	private class DictionaryLoadTask extends
			AsyncTask<String, String, String> {

		private String status = "load";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(String... values) {
			reportProgress(values);
		}

		@Override
		protected String doInBackground(String... params) {
			return loadWords(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onDictionaryLoaded(result);
		}

		protected String loadWords(String... params) {
			loadWordList();
			loadContactAndUserWords();
			// Always returns "load".
			return status;

		}

		protected void onDictionaryLoaded(String result1) {
			prefsEditor.putBoolean("dictionaryisLoad", true);
			prefsEditor.commit();

			// Remove duplicate words
			Set<String> uniqueValues = new HashSet<String>();
			// Going through a HashSet drops duplicates but also loses the file order of the list.
			uniqueValues.addAll(Utils.dictionaryWords);
			Utils.dictionaryWords.clear();
			Utils.dictionaryWords.addAll(uniqueValues);
		}

		protected void reportProgress(String... values) {
		}

	}

	public void loadContactAndUserWords() {
		// Any exception ends the contacts pass silently. The user dictionary pass below still runs
		// in its own try block.
		try {

			Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, null);
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {

					String name = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// A name with spaces is split and each part is added once. A name without
					// spaces is added whole.
					if (name.contains(" ")) {
						String[] split = name.split(" ");
						for (int i = 0; i < split.length; i++) {
							if (!(Utils.dictionaryWords).contains(split[i]))
								 (Utils.dictionaryWords).add(split[i]);

						}
					} else {
						if (!(Utils.dictionaryWords).contains(name))
							 (Utils.dictionaryWords).add(name);
					}

				}
			}
		} catch (Exception e1) {
		}
		try {
			Cursor cursor = getContentResolver().query(
					UserDictionary.Words.CONTENT_URI, null, null, null, null);
			while (cursor.moveToNext()) {
				String word = cursor.getString(cursor
						.getColumnIndex(UserDictionary.Words.WORD));
				if (word.contains(" ")) {
					String[] split = word.split(" ");
					for (int i = 0; i < split.length; i++) {
						if (!Utils.dictionaryWords.contains(split[i]))
							Utils.dictionaryWords.add(split[i]);

					}
				} else {
					if (!Utils.dictionaryWords.contains(word))
						Utils.dictionaryWords.add(word);
				}
			}
		} catch (Exception e1) {

		}

	}

	public void loadWordList() {
		BufferedReader reader;
		// On an IOException the words read so far stay in the list.
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open(
					"wordlist.txt")));

			String strLine;
			while ((strLine = reader.readLine()) != null) {

				// Lines are added without a duplicate check. Duplicates are removed once loading
				// finishes.
				Utils.dictionaryWords.add(strLine);
			}
			reader.close();

		} catch (IOException e) {

		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Speech to Text

		voiceTrigger = new VoiceRecognitionTrigger(this);
		// The listener refreshes the voice input state whenever the voice IME's enabled status
		// changes. It is unregistered in onDestroy.
		voiceTrigger.register(new VoiceRecognitionTrigger.Listener() {
			@Override
			public void onVoiceImeEnabledStatusChange() {
				updateVoiceInput();
			}
		});

	}

	@Override
	public View onCreateInputView() {

		// Per-view state is reset on every creation, since the system may create the input view
		// more than once.
		pendingWords = null;
		pendingWords = new ArrayList<String>();
		inputStarted = true;
		emojiMode = false;
		inSuggestionCommit = false;

		emojiLayoutActive = false;
		emojiEnabled = false;
		measureKeyboardHeight();

		gridVisible = false;
		menuOpen = false;
		capsActive = false;
		isPendingCommit = false;
		composingCommitted = false;
		composingText = "";

		Utils.inputViewCreated = true;
		emojiInputActive = false;
		currentWord2 = "";

		// Created once and reused by later calls.
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			prefsEditor = preferences.edit();
		}
		// Runs after preferences and prefsEditor are set, because the load task's completion step
		// writes through prefsEditor. An existing non-empty list is kept, so recreating the view
		// does not reload the dictionary.
		if(Utils.dictionaryWords.size()<=0)
			loadDictionary();
		loadKeyboardLayout();


		// Read before Utils.loadSettings and copied into both this field and Utils.themeIndex.
		int themeIndex = preferences.getInt("theme_no", 0);
		Utils.loadSettings(getApplicationContext());
		this.themeIndex = themeIndex;
		
		Utils.themeIndex = themeIndex;
		backIcon = getResources().getDrawable(R.drawable.btn_back);
		editorSpaceIcon = getResources().getDrawable(R.drawable.btn_space);
		selectedDrawable = getResources().getDrawable(shiftIcons[themeIndex]);
		arrowUpIcon = getResources().getDrawable(R.drawable.arrow_up);
		arrowDownIcon = getResources().getDrawable(R.drawable.arrow_down);
		arrowBackIcon = getResources().getDrawable(R.drawable.arrow_back);
		arrowNextIcon = getResources().getDrawable(R.drawable.arrow_next);
		actionIcon = getResources().getDrawable(shiftOffIcons[themeIndex]);
		emojiDrawable = getResources().getDrawable(spaceIcons[themeIndex]);
		doneIcon = getResources().getDrawable(enterButtonDrawables[themeIndex]);
		deleteIcon = getResources()
				.getDrawable(backButtonDrawables[themeIndex]);
		
		emojiButtonDrawable = getResources().getDrawable(R.drawable.emojipressxml);
		closeDrawable = getResources().getDrawable(R.drawable.btntemplatepressxml);
		searchButtonDrawable = getResources().getDrawable(R.drawable.searchpressxml);
		tabDrawable = getResources().getDrawable(R.drawable.themepressxml);
		closeButtonDrawable = getResources().getDrawable(R.drawable.closepressxml);
		
		// SRC_IN keeps each icon's shape and alpha and paints it in the theme colour.
		// Color.parseColor throws on a string it cannot parse.
		actionIcon.setColorFilter(new PorterDuffColorFilter(Color
				.parseColor(Utils.themeColors[themeIndex]), PorterDuff.Mode.SRC_IN));
		selectedDrawable.setColorFilter(new PorterDuffColorFilter(Color
				.parseColor(Utils.themeColors[themeIndex]), PorterDuff.Mode.SRC_IN));
		emojiDrawable.setColorFilter(new PorterDuffColorFilter(Color
				.parseColor(Utils.themeColors[themeIndex]), PorterDuff.Mode.SRC_IN));
		doneIcon.setColorFilter(new PorterDuffColorFilter(Color
				.parseColor(Utils.themeColors[themeIndex]), PorterDuff.Mode.SRC_IN));
		deleteIcon.setColorFilter(new PorterDuffColorFilter(Color
				.parseColor(Utils.themeColors[themeIndex]), PorterDuff.Mode.SRC_IN));
		
		keyViews = new HashMap<Keyboard.Key, View>();

		handlingKey = false;
		Utils.setImeService(SimpleIME.this);

		inputInitialized = false;
		// Only theme values 0 to 8 inflate a layout. Any other value leaves inputView and the
		// bound views from an earlier call. The same index also selects from the icon arrays and
		// Utils.themeColors above, so it must lie within their bounds.
		switch (themeIndex) {
		case 0:
			autoSpaceEnabled = false;
			inputView = (View) getLayoutInflater().inflate(R.layout.mykeyboard,
					null);
			emojiContainer = (LinearLayout) inputView
					.findViewById(R.id.rl_headertext);
			backgroundLayout = (RelativeLayout) inputView
					.findViewById(R.id.contents);
			gridContainer = (RelativeLayout) inputView
					.findViewById(R.id.contents1);
			keyboardView = (MyKeyboardView) inputView
					.findViewById(R.id.keyboard);
			candidateContainer = (LinearLayout) inputView
					.findViewById(R.id.keyboardly);
			bindInputViews(inputView);
			bindEmojiButtons(0);
			break;
		case 1:
			autoSpaceEnabled = false;
			inputView = (View) getLayoutInflater().inflate(
					R.layout.mykeyboard1, null);
			emojiContainer = (LinearLayout) inputView
					.findViewById(R.id.rl_headertext);
			backgroundLayout = (RelativeLayout) inputView
					.findViewById(R.id.contents);
			gridContainer = (RelativeLayout) inputView
					.findViewById(R.id.contents1);
			keyboardView = (MyKeyboardView) inputView
					.findViewById(R.id.keyboard);
			candidateContainer = (LinearLayout) inputView
					.findViewById(R.id.keyboardly);
			bindInputViews(inputView);
			bindEmojiButtons(1);
			break;
		case 2:
			autoSpaceEnabled = false;
			inputView = (View) getLayoutInflater().inflate(
					R.layout.mykeyboard2, null);
			emojiContainer = (LinearLayout) inputView
					.findViewById(R.id.rl_headertext);
			backgroundLayout = (RelativeLayout) inputView
					.findViewById(R.id.contents);
			gridContainer = (RelativeLayout) inputView
					.findViewById(R.id.contents1);
			candidateContainer = (LinearLayout) inputView
					.findViewById(R.id.keyboardly);
			keyboardView = (MyKeyboardView) inputView
					.findViewById(R.id.keyboard);

			bindInputViews(inputView);
			bindEmojiButtons(2);
			break;
		case 3:
			autoSpaceEnabled = false;
			inputView = (View) getLayoutInflater().inflate(
					R.layout.mykeyboard3, null);
			emojiContainer = (LinearLayout) inputView
					.findViewById(R.id.rl_headertext);
			backgroundLayout = (RelativeLayout) inputView
					.findViewById(R.id.contents);
			gridContainer = (RelativeLayout) inputView
					.findViewById(R.id.contents1);
			candidateContainer = (LinearLayout) inputView
					.findViewById(R.id.keyboardly);
			keyboardView = (MyKeyboardView) inputView
					.findViewById(R.id.keyboard);
			bindInputViews(inputView);
			bindEmojiButtons(3);
			break;
		case 4:
			autoSpaceEnabled = false;
			inputView = (View) getLayoutInflater().inflate(
					R.layout.mykeyboard4, null);
			emojiContainer = (LinearLayout) inputView
					.findViewById(R.id.rl_headertext);
			backgroundLayout = (RelativeLayout) inputView
					.findViewById(R.id.contents);
			gridContainer = (RelativeLayout) inputView
					.findViewById(R.id.contents1);
			candidateContainer = (LinearLayout) inputView
					.findViewById(R.id.keyboardly);
			keyboardView = (MyKeyboardView) inputView
					.findViewById(R.id.keyboard);
			bindInputViews(inputView);
			bindEmojiButtons(4);
			break;
		case 5:
			autoSpaceEnabled = false;
			inputView = (View) getLayoutInflater().inflate(
					R.layout.mykeyboard5, null);
			emojiContainer = (LinearLayout) inputView
					.findViewById(R.id.rl_headertext);
			backgroundLayout = (RelativeLayout) inputView
					.findViewById(R.id.contents);
			gridContainer = (RelativeLayout) inputView
					.findViewById(R.id.contents1);
			candidateContainer = (LinearLayout) inputView
					.findViewById(R.id.keyboardly);
			keyboardView = (MyKeyboardView) inputView
					.findViewById(R.id.keyboard);
			bindInputViews(inputView);
			bindEmojiButtons(5);
			break;
		case 6:
			autoSpaceEnabled = false;
			inputView = (View) getLayoutInflater().inflate(
					R.layout.mykeyboard6, null);
			emojiContainer = (LinearLayout) inputView
					.findViewById(R.id.rl_headertext);
			backgroundLayout = (RelativeLayout) inputView
					.findViewById(R.id.contents);
			gridContainer = (RelativeLayout) inputView
					.findViewById(R.id.contents1);
			candidateContainer = (LinearLayout) inputView
					.findViewById(R.id.keyboardly);
			keyboardView = (MyKeyboardView) inputView
					.findViewById(R.id.keyboard);
			bindInputViews(inputView);
			bindEmojiButtons(6);
			break;
		case 7:
			autoSpaceEnabled = false;
			inputView = (View) getLayoutInflater().inflate(
					R.layout.mykeyboard7, null);
			emojiContainer = (LinearLayout) inputView
					.findViewById(R.id.rl_headertext);
			backgroundLayout = (RelativeLayout) inputView
					.findViewById(R.id.contents);
			gridContainer = (RelativeLayout) inputView
					.findViewById(R.id.contents1);
			keyboardView = (MyKeyboardView) inputView
					.findViewById(R.id.keyboard);
			candidateContainer = (LinearLayout) inputView
					.findViewById(R.id.keyboardly);

			bindInputViews(inputView);
			bindEmojiButtons(7);
			break;
		case 8:
			autoSpaceEnabled = false;
			inputView = (View) getLayoutInflater().inflate(
					R.layout.mykeyboard8, null);
			emojiContainer = (LinearLayout) inputView
					.findViewById(R.id.rl_headertext);
			backgroundLayout = (RelativeLayout) inputView
					.findViewById(R.id.contents);
			gridContainer = (RelativeLayout) inputView
					.findViewById(R.id.contents1);
			keyboardView = (MyKeyboardView) inputView
					.findViewById(R.id.keyboard);
			candidateContainer = (LinearLayout) inputView
					.findViewById(R.id.keyboardly);

			bindInputViews(inputView);
			bindEmojiButtons(8);
			break;

		default:
			break;
		}

 
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait and landscape use separate image files. If the file is missing or cannot be
			// decoded, decodeFile returns null and the layout keeps its own background.
			Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir()
					.getAbsolutePath() + "/keyboard_image.png");
			if (bitmap != null)
				backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
						bitmap));
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir()
					.getAbsolutePath() + "/keyboard_image_land.png");
			if (bitmap != null)
				backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
						bitmap));
		}

		// Looked up with the same id from the same root as keyboardView, so both fields hold the
		// same view and the calls below on each act on one view.
		editorKeyboardView = (MyKeyboardView) inputView
				.findViewById(R.id.keyboard);
		
		// currentKeyboard is read here, so it must already be set by loadKeyboardLayout or an
		// earlier call.
		List<Keyboard.Key> keys = currentKeyboard.getKeys();
		for (Keyboard.Key key : keys) {
			switch (key.codes[0]) {
			
			case Keyboard.KEYCODE_DELETE:
				key.icon = deleteIcon;
				break;
			case 32:
				key.icon = emojiDrawable;
				break;
			case -978903:
				key.icon = selectedDrawable;
				break;
			case Keyboard.KEYCODE_DONE:
				key.icon = doneIcon;
				break;
			// -1 is Keyboard.KEYCODE_SHIFT. Here shift gets selectedDrawable (from shiftIcons),
			// while refreshKeyboard2 gives it actionIcon (from shiftOffIcons).
			case -1:
				key.icon = selectedDrawable;
				break;
			case -2264:
				key.icon = deleteIcon;
				break;
			}
		}
		// A BitmapDrawable with no bitmap draws nothing, so the image set on backgroundLayout
		// shows through the keys.
		keyboardView.setBackgroundDrawable(new BitmapDrawable());
		keyboardView.setKeyboard(currentKeyboard);
		// Key press previews are turned off.
		editorKeyboardView.setPreviewEnabled(false);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(this);
		editorKeyboardView.setOnKeyboardActionListener(this);
		editorKeyboardView.invalidate();
		keyboardView.invalidate();
		
		// Exposes the root view through Utils for other classes.
		Utils.keyboardRootView = inputView;
		return inputView;
	}
	
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (voiceTrigger != null) {
			voiceTrigger.unregister(this);
		}

		// Stops shake listening only if it was started.
		if (HandShakeEventManager.isListening()) {
			HandShakeEventManager.stopListening();
		}
		composingText = "";
	}

	@Override
	public boolean onEvaluateInputViewShown() {
		// Before the first input view is created there is nothing to update. Otherwise the
		// background is reloaded each time, so it follows the current orientation.
		if (inputView != null) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir()
						.getAbsolutePath() + "/keyboard_image.png");
				if (bitmap != null)
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							bitmap));
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir()
						.getAbsolutePath() + "/keyboard_image_land.png");
				if (bitmap != null)
					backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
							bitmap));
			}
		}

		return super.onEvaluateInputViewShown();
	}

	@Override
	public void onFinishInput() {

		Log.d("main", "finish input");

		super.onFinishInput();

	}
	
}
