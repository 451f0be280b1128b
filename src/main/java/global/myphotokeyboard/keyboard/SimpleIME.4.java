package global.myphotokeyboard.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import global.myphotokeyboard.R;
import global.myphotokeyboard.activity.SearchActivity;
import global.myphotokeyboard.adapter.TemplateAdapter;
import global.myphotokeyboard.model.EmojiUtils;
import global.myphotokeyboard.model.HandShakeEventManager;
import global.myphotokeyboard.model.HandShakeListener;
import global.myphotokeyboard.model.RepeatButtonListener;
import global.myphotokeyboard.model.SetVibrateCompact;
import global.myphotokeyboard.model.Utils;
import global.myphotokeyboard.view.HorizontalListView;
import global.myphotokeyboard.view.MyKeyboardView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class SimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, HandShakeListener {
	public static InputMethodService serviceInstance;
	static FrameLayout floatingFrame;
	static ArrayList<String> pendingWords;
	static boolean inputStarted = true;
	boolean menuOpen;

	private RelativeLayout emptyPanel;
	private RelativeLayout customMenuLayout;
	Drawable deleteIcon, searchButtonDrawable, arrowDownIcon, emojiButtonDrawable, templateButtonDrawable,
			closeButtonDrawable, tabDrawable;
	LinearLayout hintWordLayout;
	HorizontalListView hintListView;
	TemplateAdapter templateAdapter;
	int candidateHeightPx;
	View inputView, emojiView;
	LinearLayout candidateContainer, historyContainer;
	ListView emojiListView;
	boolean keyboardVisible = false;
	boolean gridVisible = false;
	GridView candidateGrid = null;
	private RelativeLayout gridContainer;
	static String currentWord2;
	ArrayList<String> emojiList = new ArrayList<>();
	static boolean inSuggestionCommit = false;
	private boolean shiftActive = false;
	private boolean emojiLayoutActive = false;
	private MyKeyboardView editorKeyboardView;
	public MyKeyboardView keyboardView;
	ListView suggestionList3;

	boolean capsFlag = false;
	boolean inputInitialized = false;
	private SetVibrateCompact vibrator;
	private AudioManager audioManager;
	boolean capsLock = false;
	private VoiceRecognitionTrigger voiceTrigger;
	boolean isConnected = false;
	int keyboardMode = 0;
	RelativeLayout buttonLayout;
	private int[] pressedIconsTheme0 = { R.drawable.emoji_presedtheme0, R.drawable.flower_presed0, R.drawable.bell_presed0,
			R.drawable.car_presed0, R.drawable.sign_presed0 };
	ArrayList<String> candidates = null;
	int themeIndex = 0;
	private int[] tabUnpressedIcons = { R.drawable.emoji_unpresedtheme0, R.drawable.flower_unpresed0,
			R.drawable.bell_unpresed0, R.drawable.car_unpresed0, R.drawable.sign_unpresed0 };
	private int[] themeIconsSix = { R.drawable.emoji_unpresedtheme6, R.drawable.flower_unpresed6, R.drawable.bell_unpresed6,
			R.drawable.car_unpresed6, R.drawable.sign_unpresed6 };
	private int[] themeIconsSeven = { R.drawable.emoji_unpresedtheme7, R.drawable.flower_unpresed7, R.drawable.bell_unpresed7,
			R.drawable.car_unpresed7, R.drawable.sign_unpresed7 };
	private int[] themeIconsEight = { R.drawable.emoji_unpresedtheme8, R.drawable.flower_unpresed8, R.drawable.bell_unpresed8,
			R.drawable.car_unpresed8, R.drawable.sign_unpresed8 };
	boolean emojiInputActive = false;
	LinearLayout hintLayout = null;
	String composingText = "";
	boolean composingCommitted = false;
	private int[] shiftIcons = { R.drawable.btn_shift, R.drawable.btn_shift, R.drawable.btn_shift, R.drawable.btn_shift,
			R.drawable.btn_shift, R.drawable.btn_shift, R.drawable.btn_shift, R.drawable.btn_shift, R.drawable.btn_shift };

	private int[] shiftOffIcons = { R.drawable.btn_shift_off, R.drawable.btn_shift_off, R.drawable.btn_shift_off,
			R.drawable.btn_shift_off, R.drawable.btn_shift_off, R.drawable.btn_shift_off, R.drawable.btn_shift_off,
			R.drawable.btn_shift_off, R.drawable.btn_shift_off };
	private int[] shiftOnIcons = { R.drawable.btn_shift_on, R.drawable.btn_shift_on, R.drawable.btn_shift_on,
			R.drawable.btn_shift_on, R.drawable.btn_shift_on, R.drawable.btn_shift_on, R.drawable.btn_shift_on,
			R.drawable.btn_shift_on, R.drawable.btn_shift_on };
	int spaceIndexA = 0;
	int spaceIndexB = 0;
	private int[] spaceIcons = { R.drawable.btn_space, R.drawable.btn_space1, R.drawable.btn_space2, R.drawable.btn_space3,
			R.drawable.btn_space4, R.drawable.btn_space5, R.drawable.btn_space6, R.drawable.btn_space7, R.drawable.btn_space8 };
	private MyKeyBoard currentKeyboard;
	public boolean autoCapEnabled = true;
	ArrayList<String> recentWords = new ArrayList<>();
	SharedPreferences.Editor prefsEditor;

	SharedPreferences preferences;
	Drawable arrowUpIcon, arrowNextIcon, arrowBackIcon;

	ListView candidateList;

	/* rebuilds the keyboard for the current layout */
	private void refreshKeyboard() {
		if (emojiLayoutActive) {
			// Emoji layouts take precedence; Utils.keyboardLayout then indexes
			// EmojiUtils.emojiLayouts, so it must be in range for that array too.
			currentKeyboard = new MyKeyBoard(SimpleIME.this, EmojiUtils.emojiLayouts[Utils.keyboardLayout], keyboardMode, 0);
			keyboardView.setKeyboard(currentKeyboard);
		} else {
			// Values 0 to 4 pick the layout family and Utils.layoutVariant the entry in it; any
			// other value keeps the current keyboard but still redraws it.
			if (Utils.keyboardLayout == 0) {
				// keyboardMode carries the pixel height set by measureKeyboardHeight.
				currentKeyboard = new MyKeyBoard(SimpleIME.this, qwertyLayouts[Utils.layoutVariant], keyboardMode, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.keyboardLayout == 1) {
				currentKeyboard = new MyKeyBoard(SimpleIME.this, querty3KeyLayouts[Utils.layoutVariant], keyboardMode, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.keyboardLayout == 2) {
				currentKeyboard = new MyKeyBoard(SimpleIME.this, gapLayouts[Utils.layoutVariant], keyboardMode, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.keyboardLayout == 3) {
				currentKeyboard = new MyKeyBoard(SimpleIME.this, leftLayouts[Utils.layoutVariant], keyboardMode, 0);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.keyboardLayout == 4) {
				currentKeyboard = new MyKeyBoard(SimpleIME.this, rightLayouts[Utils.layoutVariant], keyboardMode, 0);
				keyboardView.setKeyboard(currentKeyboard);
			}
		}
		// Icons go on after setKeyboard so they apply to the new keyboard's keys.
		applyKeyIcons();
		keyboardView.invalidateAllKeys();
	}

	ArrayList<String> wordHistory = new ArrayList<>();
	String currentWord = "";

	public SimpleIME() {
		// The static reference points to the most recently constructed service so other classes
		// can reach it.
		serviceInstance = this;
	}

	private void bindHintViews() {
		hintWordLayout = (LinearLayout) inputView.findViewById(R.id.hintword);
		hintListView = (HorizontalListView) inputView.findViewById(R.id.horizontalListView1);
		hintListView.setVisibility(View.VISIBLE);
		hintListView.setOnItemClickListener(suggestionClickListener);
	}

	@SuppressWarnings("deprecation")
	private void showMenuView() {
		updateLay2ButtonVisibility();
		refreshShiftState(inputView);
		if (customMenuLayout.getVisibility() == View.VISIBLE) {
			customMenuLayout.setVisibility(View.GONE);
		}
		// Only menu mode 0 swaps the keyboard for the candidate container.
		if (Utils.menuMode == 0) {
			candidateContainer.setVisibility(View.VISIBLE);
			candidateContainer
					.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
			keyboardView.setVisibility(View.GONE);
			gridContainer.removeView(candidateGrid);
			emojiContainer.setVisibility(View.GONE);
			shiftActive = false;
		}
	}

	@SuppressWarnings("deprecation")
	private void measureKeyboardHeight() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Utils.portraitKeyboardHeight == -1) {
				// A stored height of -1 means none was set. The portrait default is a third of the
				// screen height, e.g. 1920 px gives 640, and integer division drops the remainder
				// (1000 gives 333).
				keyboardMode = (int) (outMetrics.heightPixels / 3);
			} else {
				keyboardMode = Utils.portraitKeyboardHeight;
			}
		} else {
			if (Utils.landscapeKeyboardHeight == -1) {
				// The landscape default is half the height, e.g. 1080 px gives 540, and it is also
				// saved in Utils.defaultLandscapeHeight.
				keyboardMode = (int) (outMetrics.heightPixels / 2);
				Utils.defaultLandscapeHeight = keyboardMode;
			} else {
				keyboardMode = Utils.landscapeKeyboardHeight;
			}
		}
		// The candidate strip is 40 dp in pixels, e.g. 120 px at a density of 3.
		candidateHeightPx = (int) Utils.dpToPx(getApplicationContext(), 40);
		autoCapEnabled = true;
	}

	private void loadDictionary() {
		// The word lists load off the main thread; onDictionaryLoaded runs on the main thread once
		// both have loaded.
		new DictionaryLoadTask().execute(new String[] { "load" });
	}

	private class DictionaryLoadTask extends AsyncTask {
		private String status = "load";

		@Override
		protected void onPreExecute() {
		}

		protected String loadDictionary(String... input) {

			loadWordList();

			loadContactAndUserWords();

			return status;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast to String[] holds because loadDictionary passes a real String[] to execute;
			// calling execute on this raw task with loose arguments would build an Object[] and
			// fail here.
			return loadDictionary((String[]) params);
		}

		protected void reportProgress(String... progress) {
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			reportProgress((String[]) values);
		}

		protected void onDictionaryLoaded(String status) {

			/* remember that the dictionary is loaded and drop duplicate words */
			prefsEditor.putBoolean("dictionaryisLoad", true);
			// commit writes synchronously, so the flag is stored before the word list is rebuilt.
			prefsEditor.commit();
			// Dropping duplicates through a HashSet does not keep order, so dictionaryWords comes
			// back in hash order; for example ["the", "a", "the"] becomes two words in either
			// order.
			Set set = new HashSet();
			set.addAll(Utils.dictionaryWords);
			Utils.dictionaryWords.clear();
			Utils.dictionaryWords.addAll(set);

		}

		@Override
		protected void onPostExecute(Object result) {
			onDictionaryLoaded((String) result);
		}
	}

	ArrayList<ImageButton> emojiTabButtons = new ArrayList<>();

	private void highlightEmojiTab(int newTabIndex, final int tabIndex) {
		for (ImageButton btn : emojiTabButtons) {
			// Each tab button's tag must be a numeric string from 0 to 4. The tag chooses the
			// icon, so the order of emojiTabButtons does not matter.
			int tabIndex2 = Integer.parseInt((String) btn.getTag());
			if (tabIndex2 == newTabIndex) {
				// Pressed and unpressed icons always come from the theme 0 arrays, whatever
				// themeIndex is.
				btn.setBackgroundResource(pressedIconsTheme0[newTabIndex]);
			} else {
				btn.setBackgroundResource(tabUnpressedIcons[tabIndex2]);
			}
		}
	}

	/* Binds the input view's widgets and their click listeners */
	private void bindInputViews(final View view) {
		bindHintViews();
		floatingFrame = (FrameLayout) inputView.findViewById(R.id.fl_template);
		emptyPanel = (RelativeLayout) inputView.findViewById(R.id.templateLayout);
		customMenuLayout = (RelativeLayout) inputView.findViewById(R.id.customMenulay);
		((Button) inputView.findViewById(R.id.closeImeButton)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding comes first. The rest resets state so the next session starts without a
				// search screen, shake tracking or composing text.
				requestHideSelf(0);

				inSuggestionCommit = false;
				keyboardView.closing();
				if (SearchActivity.activeInstance != null)
					SearchActivity.activeInstance.finish();
				if (HandShakeEventManager.isRunning()) {
					HandShakeEventManager.stop();
				}

				composingText = "";
			}
		});
		((Button) inputView.findViewById(R.id.setKeyboardLay1Btn)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToLetters();
			}
		});

		((Button) inputView.findViewById(R.id.setKeyboardLay2Btn)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToNumbers();
			}
		});

		((Button) inputView.findViewById(R.id.btnTheme)).setOnClickListener(themeButtonListener);

		// The list is rebuilt on every bind so it holds only buttons of the current view.
		emojiTabButtons = null;
		emojiTabButtons = new ArrayList<>();
		emojiTabButtons.add((ImageButton) view.findViewById(R.id.emojis_tab_1_people));
		emojiTabButtons.add((ImageButton) view.findViewById(R.id.emojis_tab_1_flower));
		emojiTabButtons.add((ImageButton) view.findViewById(R.id.emojis_tab_1_bell));
		emojiTabButtons.add((ImageButton) view.findViewById(R.id.emojis_tab_1_car));
		emojiTabButtons.add((ImageButton) view.findViewById(R.id.emojis_tab_1_symbol));
		vibrator = SetVibrateCompact.getInstance(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		historyContainer = (LinearLayout) inputView.findViewById(R.id.mainMenuLay);
		((Button) inputView.findViewById(R.id.btn_Search)).setOnClickListener(new OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View view) {
				inputStarted = true;
				floatingFrame.setVisibility(view.GONE);
				menuOpen = false;

				if (!Utils.searchOpen) {
					Intent i = new Intent(getApplicationContext(), SearchActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
					// context; Utils.searchOpen keeps a second search screen from opening.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.putExtra("fontflg", true);
					startActivity(i);
				}
			}
		});

		((Button) inputView.findViewById(R.id.addTemplate)).setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				if (historyContainer.getVisibility() == view.GONE) {
					hintWordLayout.setVisibility(view.GONE);
					candidates = null;
					candidates = new ArrayList<>();
					hintListView.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex,
							hintListView.getWidth()));
					historyContainer.setVisibility(View.VISIBLE);

				}
				// Only one leading space is stripped before the word is stored.
				if (currentWord2.startsWith(" "))
					currentWord2 = currentWord2.substring(1, currentWord2.length());
				prefsEditor = preferences.edit();

				// The stored set is rebuilt from the whole template list each time, so duplicates
				// in Utils.templates collapse to one entry in preferences.
				Set<String> set = new HashSet<String>();

				Utils.templates.add(currentWord2);
				currentWord2 = "";
				inSuggestionCommit = true;
				inputStarted = true;
				emptyPanel.setVisibility(view.GONE);
				floatingFrame.setVisibility(view.GONE);
				suggestionList3.setVisibility(View.VISIBLE);

				set.addAll(Utils.templates);
				prefsEditor.putStringSet("templates", set);

				prefsEditor.commit();
				templateAdapter = new TemplateAdapter(getApplicationContext(), Utils.templates);
				suggestionList3.setAdapter(templateAdapter);

				suggestionList3.setTextFilterEnabled(true);
				// A space is committed after the template is saved.
				getCurrentInputConnection().commitText(" ", 1);
				Toast.makeText(getApplicationContext(), "Successfully Template Added", Toast.LENGTH_SHORT).show();
			}
		});

		((Button) inputView.findViewById(R.id.btn_template)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				pendingWords = null;
				pendingWords = new ArrayList<>();

				inputStarted = false;
				emojiInputActive = false;
				menuOpen = false;
				inSuggestionCommit = false;
				if (editorKeyboardView.getVisibility() == view.VISIBLE) {
					editorKeyboardView.setVisibility(view.GONE);
				}

				if (candidateContainer.getVisibility() == View.VISIBLE) {
					candidateContainer.setVisibility(View.GONE);
				}

				// removeView ignores views that are not children of gridContainer, so these calls
				// work whichever panel is showing.
				gridContainer.removeView(candidateGrid);
				gridContainer.removeView(emojiView);
				gridContainer.removeView(emojiListView);
				emojiContainer.setVisibility(view.GONE);
				customMenuLayout.setVisibility(view.GONE);
				showSuggestions();
			}
		});

	}

	/*
	 * Turns shift on when nothing has been typed yet.
	 */
	private void checkAutoCaps(String lastGesture, char lastChar) {
		if (lastGesture.length() <= 0 && isSpecialLayout()) {
			shiftActive = true;

			// capsFlag false marks this shift as not locked, unlike the caps lock path in
			// refreshShiftState.
			capsFlag = false;
			Utils.shifted = true;
			keyboardView.setShifted(true);
			keyboardView.invalidate();
		}
	}

	/*
	 * Refreshes the shift state from the character before the cursor.
	 */
	private void refreshShiftState(final View view) {
		inputInitialized = false;
		candidateList = (ListView) view.findViewById(R.id.keyboardlang);
		if (Utils.languageAdapter != null) {
			candidateList.setAdapter(Utils.languageAdapter);
		}
		try {
			if (capsLock) {
				shiftActive = true;
				capsFlag = true;
			} else {
				// Reads one character before the cursor. At the start of a field this comes back
				// empty, so charAt throws and the catch below turns shift on; a null connection or
				// null text ends up there too.
				String lastGesture = getCurrentInputConnection().getTextBeforeCursor(1, 0).toString();
				char lastChar = lastGesture.charAt(0);
				if (Character.isLetter(lastChar) && Character.isUpperCase(lastChar) && Utils.autoCapitalize) {
					capsFlag = false;
					shiftActive = false;
					// -1 is Keyboard.KEYCODE_SHIFT; shiftActive is cleared first so the key is
					// handled starting from the off state.
					onKey(-1, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 });
				}

			}
		} catch (Exception e) {
			// Reached at the start of text or on any failure to read it. Shift is turned on unless
			// caps lock is set, and capsFlag stays false, which marks shift as not locked.
			if (!capsLock) {
				shiftActive = true;
				capsFlag = false;
				loadKeyboardForMode();
			}

		}

	}

	private void playKeyFeedback(int primaryCode) {
		// Key preview popup stays disabled; the view draws its own preview
		if (Utils.keyPreview && inputStarted) {
			keyboardView.setPreviewEnabled(false);
			keyboardView.showPreviewForCode(primaryCode);
		} else {
			keyboardView.setPreviewEnabled(false);
		}

		// Play keyboard sound if enabled
		if (Utils.keySound) {
			int soundEffectId;
			switch (primaryCode) {
			case Keyboard.KEYCODE_DELETE:
				soundEffectId = AudioManager.FX_KEYPRESS_DELETE;
				break;
			case Keyboard.KEYCODE_DONE:
				soundEffectId = AudioManager.FX_KEYPRESS_RETURN;
				break;
			// 32 is the space character.
			case 32:
				soundEffectId = AudioManager.FX_KEYPRESS_SPACEBAR;
				break;
			default:
				soundEffectId = AudioManager.FX_KEYPRESS_STANDARD;
				break;
			}
			audioManager.playSoundEffect(soundEffectId, Utils.soundVolume);
		}
	}

	private void bindEmojiButtons(final int tabIndex) {
		View emojiBtn = inputView.findViewById(R.id.btn_emoji);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightEmojiTab(0, tabIndex);
				onKey(-5000, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
				shiftActive = false;
			}
		});

		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_delete);
		emojiBtn.setOnTouchListener(new RepeatButtonListener(400, 100, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteLastCharacter();
			}
		}));

		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_flower);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiGridF();
				highlightEmojiTab(Integer.parseInt((String) v.getTag()), tabIndex);
			}
		});

		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_car);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiGridC();
				highlightEmojiTab(Integer.parseInt((String) v.getTag()), tabIndex);
			}
		});

		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_symbol);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiGridS();
				highlightEmojiTab(Integer.parseInt((String) v.getTag()), tabIndex);
			}
		});

		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_bell);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiGridB();
				highlightEmojiTab(Integer.parseInt((String) v.getTag()), tabIndex);
			}
		});

		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_people);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emojiList = null;
				emojiList = new ArrayList<>();
				gridContainer.removeView(candidateGrid);
				highlightEmojiTab(Integer.parseInt((String) v.getTag()), tabIndex);
				showEmojiGridP();
				// The grid is removed before the tab is rebuilt and added back afterwards, because
				// addView throws if the view still has a parent.
				gridContainer.addView(candidateGrid);
			}
		});

		// Every toolbar icon is tinted with the theme color; SRC_IN keeps the icon's shape and
		// replaces its color. themeIndex must index Utils.themeColors, and the entry must parse as
		// a color or parseColor throws.
		emojiButtonDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(Utils.themeColors[themeIndex]),
				PorterDuff.Mode.SRC_IN));
		templateButtonDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(Utils.themeColors[themeIndex]),
				PorterDuff.Mode.SRC_IN));
		searchButtonDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(Utils.themeColors[themeIndex]),
				PorterDuff.Mode.SRC_IN));
		arrowDownIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(Utils.themeColors[themeIndex]),
				PorterDuff.Mode.SRC_IN));
		closeButtonDrawable.setColorFilter(
				new PorterDuffColorFilter(Color.parseColor(Utils.themeColors[themeIndex]), PorterDuff.Mode.SRC_IN));

		// setBackground exists from API 16; older devices use the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			inputView.findViewById(R.id.btnTheme).setBackground(arrowDownIcon);
			inputView.findViewById(R.id.btn_emoji).setBackground(emojiButtonDrawable);
			inputView.findViewById(R.id.btn_template).setBackground(templateButtonDrawable);
			inputView.findViewById(R.id.btn_Search).setBackground(searchButtonDrawable);
			inputView.findViewById(R.id.closeImeButton).setBackground(closeButtonDrawable);
		} else {
			inputView.findViewById(R.id.btnTheme).setBackgroundDrawable(arrowDownIcon);
			inputView.findViewById(R.id.btn_emoji).setBackgroundDrawable(emojiButtonDrawable);
			inputView.findViewById(R.id.btn_template).setBackgroundDrawable(templateButtonDrawable);
			inputView.findViewById(R.id.btn_Search).setBackgroundDrawable(searchButtonDrawable);
			inputView.findViewById(R.id.closeImeButton).setBackgroundDrawable(closeButtonDrawable);
		}

	}

	/* starts voice input when it is available */
	private void updateVoiceInput() {
		// isConnected is rewritten on every call, so it drops back to false whenever a() returns
		// false.
		if (voiceTrigger.a()) {
			isConnected = true;
			voiceTrigger.b();
		} else {
			isConnected = false;
		}
	}

	private String getLanguageTag() {
		return "en-US";
	}
}
