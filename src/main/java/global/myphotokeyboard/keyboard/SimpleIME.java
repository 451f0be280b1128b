package global.myphotokeyboard.keyboard;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import global.myphotokeyboard.R;
import global.myphotokeyboard.adapter.EmojiAdapter;
import global.myphotokeyboard.adapter.TemplateAdapter;
import global.myphotokeyboard.model.HandShakeListener;
import global.myphotokeyboard.model.SetVibrateCompact;
import global.myphotokeyboard.model.Utils;
import global.myphotokeyboard.view.HorizontalListView;
import global.myphotokeyboard.view.MyKeyboardView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Input method that owns the keyboard view, the suggestion strip and the emoji and menu panels,
 * and handles key actions itself.
 */
@SuppressLint("NewApi")
public class SimpleIME extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener, HandShakeListener {

	public MyKeyboardView keyboardView;
	private MyKeyboardView myKeyboardView;
	private MyKeyBoard currentKeyboard;
	private boolean fullscreenMode;

	public static InputMethodService serviceInstance;
	int candidateHeightPx;

	GridView candidateGrid = null;
	private SetVibrateCompact vibrator;
	private AudioManager audioManager;

	boolean keyboardShown = false;
	static FrameLayout floatingFrame;
	boolean gridVisible = false;
	ListView emojiList;
	private Map<Keyboard.Key, View> keyViews;
	boolean inputViewInitialized;

	private RelativeLayout backgroundLayout;
	private RelativeLayout overlayLayout;

	private RelativeLayout customMenuLayout;
	private RelativeLayout gridContainer;
	private ArrayList<Bitmap> emojiBitmaps;

	public static boolean isAutoCorrect = true;
	boolean capsActive = false;
	View emojiView;
	View suggestionView;
	boolean isPendingCommit = false;

	ArrayList<String> candidates = null;
	int themeIndex = 0;
	String currentWord = "";

	/**
	 * Switches between the typing keyboard and the menu or emoji panel. emojiInputActive tells
	 * which of the two is showing.
	 */
	View.OnClickListener toggleListener = new View.OnClickListener() {

		public void onClick(View view) {
			inSuggestionCommit = false;
			capsActive = false;
			Utils.refreshKeyboard = true;
			if (emojiInputActive) {
				// The layout is reloaded and set on the view again only when the grid was showing.
				if (gridVisible) {
					loadKeyboardLayout();
					keyboardView.setKeyboard(currentKeyboard);
					Animation fadeIn = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.fadein);
					keyboardView.setAnimation(fadeIn);
				}
				emojiInputActive = false;
				customMenuLayout.setVisibility(View.GONE);
				customMenuLayout.removeAllViews();
				candidateContainer.setVisibility(View.GONE);

				Animation fadeIn = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fadein);
				keyboardView.setAnimation(fadeIn);
				keyboardView.setVisibility(View.VISIBLE);
				gridVisible = false;

				// ViewGroup.removeView does nothing when the grid is not attached, so this also
				// runs when the grid was never added.
				gridContainer.removeView(candidateGrid);
				emojiContainer.setVisibility(View.GONE);

			} else {
				// showMenu runs while emojiInputActive is still false. The flags are set only
				// after it returns.
				showMenu();
				emojiInputActive = true;
				menuOpen = true;
			}
		}
	};

	boolean menuOpen;
	String previousText;
	LinearLayout emojiContainer;
	LinearLayout candidateContainer;

	boolean deleteWordMode;

	ListView candidateList;

	/**
	 * Replaces the word being typed with the tapped suggestion, or adds that word to the user
	 * dictionary.
	 */
	AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			deleteWordMode = false;
			isPendingCommit = false;
			String suggestion = (String) parent.getItemAtPosition(index);
			// With no current word the tap is ignored, and the strip keeps its entries.
			if (!currentWord.equals("")) {
				composingText = currentWord;

				// The literal must match the strip entry exactly. Words are stored lowercased and
				// only when not already present, so repeated adds keep one copy.
				if (suggestion.equals("Touch to add")){
					if(!Utils.dictionaryWords.contains(currentWord.toLowerCase()))
						Utils.dictionaryWords.add(currentWord.toLowerCase());
					Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_SHORT).show();
					getCurrentInputConnection().commitText(" ", 0);
					currentWord = "";
				}else if(candidates.contains("Touch to add")){
					if(!Utils.dictionaryWords.contains(currentWord.toLowerCase()))
						Utils.dictionaryWords.add(currentWord.toLowerCase());
					Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_SHORT).show();
					getCurrentInputConnection().commitText(" ", 0);
					currentWord = "";
				}
				else {
					CharSequence extractedText = getCurrentInputConnection().getExtractedText(
							new ExtractedTextRequest(), 0).text;
					CharSequence textBeforeCursor;
					if (extractedText.toString().contains(" ")) {
						textBeforeCursor = getCurrentInputConnection()
							.getTextBeforeCursor(Integer.MAX_VALUE, 0);
						// Holds all text before the cursor. It is updated only when the field
						// contains a space.
						previousText = (String) textBeforeCursor;
					} else {
						textBeforeCursor = "";
					}
					// Deletes, counting back from the cursor, as many characters as the whole
					// field holds, so the committed text has to rebuild everything that stood
					// before the word.
					getCurrentInputConnection().deleteSurroundingText(extractedText.toString().length(), 0);

					// keep everything before the last word and replace the word with the suggestion
					if(textBeforeCursor.toString().contains(" ")){
						String prevText = textBeforeCursor.toString().substring(0, textBeforeCursor.toString().lastIndexOf(" "));
						suggestion = prevText +" "+suggestion;
					}
					// Per InputConnection, a newCursorPosition of 0 places the cursor before the
					// committed text.
					getCurrentInputConnection().commitText(suggestion, 0);
					currentWord = "";

				}
				hintWordLayout.setVisibility(View.GONE);
				// A fresh empty list, not null, clears the strip through the new adapter and keeps
				// the contains() check above working on the next tap.
				candidates = null;
				candidates = new ArrayList<String>();
				horizontalListView.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(),
						candidates, themeIndex, horizontalListView.getWidth()));

				historyContainer.setVisibility(View.VISIBLE);
			}
		}
	};
	boolean emojiInputActive = false;
	boolean handlingKey = false;
	EmojiAdapter emojiAdapter = null;
	ListView suggestionList3;
	LinearLayout hintWordLayout;
	RelativeLayout emptyPanel;
	String composingText = "";


	private VoiceRecognitionTrigger voiceTrigger;

	/**
	 * These four lists are matched by position. Position 13 here repeats the german layout where
	 * the qwerty lists hold georgian. This list and capsOnLayouts have 46 entries while the other
	 * two have 48, so an index of 46 or 47 is out of range here.
	 */
	int[] capsLayouts2 = new int[] { R.xml.caps_eng_default_querty3key0,
			R.xml.caps_eng_default_querty3key1, R.xml.caps_eng_default_querty3key2,
			R.xml.caps_arabic_default_querty3key7,
			R.xml.caps_bulgarian_default_querty3key4,
			R.xml.caps_catalan_default_querty3key12,
			R.xml.caps_croatian_default_querty3key17,
			R.xml.caps_czech_default_querty3key41,
			R.xml.caps_danish_default_querty3key13,
			R.xml.caps_dutch_default_querty3key23,
			R.xml.caps_dutch1_default_querty3key43,
			R.xml.caps_french_default_querty3key16,
			R.xml.caps_finnish_default_querty3key29,
			R.xml.caps_german_default_querty3key14,
			R.xml.caps_german_default_querty3key14,
			R.xml.caps_greek_default_querty3key3,
			R.xml.caps_hebrew_default_querty3key9,
			R.xml.caps_hindi_default_querty3key8,
			R.xml.caps_hun_default_querty3key21,
			R.xml.caps_indonesian_default_querty3key18,
			R.xml.caps_italian_default_querty3key19,
			R.xml.caps_japanese_default_querty3key39,
			R.xml.caps_korean_default_querty3key11,
			R.xml.caps_korean1_default_querty3key45,
			R.xml.caps_lithu_default_querty3key20,
			R.xml.caps_malay_default_querty3key22,
			R.xml.caps_norwe_default_querty3key24,
			R.xml.caps_persian_default_querty3key34,
			R.xml.caps_polish_default_querty3key25,
			R.xml.caps_portug_default_querty3key26,
			R.xml.caps_roman_default_querty3key27,
			R.xml.caps_russian_default_querty3key5,
			R.xml.caps_serbian_default_querty3key33,
			R.xml.caps_spanish_default_querty3key15,
			R.xml.caps_slovak_default_querty3key28,
			R.xml.caps_swedish_default_querty3key30,
			R.xml.caps_tagalog_default_querty3key31,
			R.xml.caps_thai_default_querty3key35,
			R.xml.caps_turkish_default_querty3key37,
			R.xml.caps_turkishfkey_default_querty3key42,
			R.xml.caps_ukrai_default_querty3key32,
			R.xml.caps_urdu_default_querty3key6,
			R.xml.caps_viet_default_querty3key40,
			R.xml.caps_chai1_default_querty3key36,
			R.xml.caps_chai2_default_querty3key38,
			R.xml.caps_chai3_default_querty3key44 };

	/**
	 * Must keep the same order and length as capsLayouts2.
	 */
	int[] capsOnLayouts = new int[] { R.xml.capson_eng_default_querty3key0,
			R.xml.capson_eng_default_querty3key1, R.xml.capson_eng_default_querty3key2,
			R.xml.capson_arabic_default_querty3key7,
			R.xml.capson_bulgarian_default_querty3key4,
			R.xml.capson_catalan_default_querty3key12,
			R.xml.capson_croatian_default_querty3key17,
			R.xml.capson_czech_default_querty3key41,
			R.xml.capson_danish_default_querty3key13,
			R.xml.capson_dutch_default_querty3key23,
			R.xml.capson_dutch1_default_querty3key43,
			R.xml.capson_french_default_querty3key16,
			R.xml.capson_finnish_default_querty3key29,
			R.xml.capson_german_default_querty3key14,
			R.xml.capson_german_default_querty3key14,
			R.xml.capson_greek_default_querty3key3,
			R.xml.capson_hebrew_default_querty3key9,
			R.xml.capson_hindi_default_querty3key8,
			R.xml.capson_hun_default_querty3key21,
			R.xml.capson_indonesian_default_querty3key18,
			R.xml.capson_italian_default_querty3key19,
			R.xml.capson_japanese_default_querty3key39,
			R.xml.capson_korean_default_querty3key11,
			R.xml.capson_korean1_default_querty3key45,
			R.xml.capson_lithu_default_querty3key20,
			R.xml.capson_malay_default_querty3key22,
			R.xml.capson_norwe_default_querty3key24,
			R.xml.capson_persian_default_querty3key34,
			R.xml.capson_polish_default_querty3key25,
			R.xml.capson_portug_default_querty3key26,
			R.xml.capson_roman_default_querty3key27,
			R.xml.capson_russian_default_querty3key5,
			R.xml.capson_serbian_default_querty3key33,
			R.xml.capson_spanish_default_querty3key15,
			R.xml.capson_slovak_default_querty3key28,
			R.xml.capson_swedish_default_querty3key30,
			R.xml.capson_tagalog_default_querty3key31,
			R.xml.capson_thai_default_querty3key35,
			R.xml.capson_turkish_default_querty3key37,
			R.xml.capson_turkishfkey_default_querty3key42,
			R.xml.capson_ukrai_default_querty3key32,
			R.xml.capson_urdu_default_querty3key6,
			R.xml.capson_viet_default_querty3key40,
			R.xml.capson_chai1_default_querty3key36,
			R.xml.capson_chai2_default_querty3key38,
			R.xml.capson_chai3_default_querty3key44 };

	int[] capsOnQwertyLayouts = new int[] { R.xml.capson_eng_default_querty0,
			R.xml.capson_eng_default_querty1, R.xml.capson_eng_default_querty2,
			R.xml.capson_arabic_default_querty7,
			R.xml.capson_bulgarian_default_querty4,
			R.xml.capson_catalan_default_querty12,
			R.xml.capson_croatian_default_querty17,
			R.xml.capson_czech_default_querty41,
			R.xml.capson_danish_default_querty13,
			R.xml.capson_dutch_default_querty23,
			R.xml.capson_dutch1_default_querty43,
			R.xml.capson_french_default_querty16,
			R.xml.capson_finnish_default_querty29,
			R.xml.capson_georgian_default_querty10,
			R.xml.capson_german_default_querty14,
			R.xml.capson_greek_default_querty3,
			R.xml.capson_hebrew_default_querty9,
			R.xml.capson_hindi_default_querty8,
			R.xml.capson_hun_default_querty21,
			R.xml.capson_indonesian_default_querty18,
			R.xml.capson_italian_default_querty19,
			R.xml.capson_japanese_default_querty39,
			R.xml.capson_korean_default_querty11,
			R.xml.capson_korean1_default_querty45,
			R.xml.capson_lithu_default_querty20,
			R.xml.capson_malay_default_querty22,
			R.xml.capson_norwe_default_querty24,
			R.xml.capson_persian_default_querty34,
			R.xml.capson_polish_default_querty25,
			R.xml.capson_portug_default_querty26,
			R.xml.capson_roman_default_querty27,
			R.xml.capson_russian_default_querty5,
			R.xml.capson_serbian_default_querty33,
			R.xml.capson_spanish_default_querty15,
			R.xml.capson_slovak_default_querty28,
			R.xml.capson_swedish_default_querty30,
			R.xml.capson_tagalog_default_querty31,
			R.xml.capson_thai_default_querty35,
			R.xml.capson_turkish_default_querty37,
			R.xml.capson_turkishfkey_default_querty42,
			R.xml.capson_ukrai_default_querty32,
			R.xml.capson_urdu_default_querty6,
			R.xml.capson_viet_default_querty40,
			R.xml.capson_chai1_default_querty36,
			R.xml.capson_chai2_default_querty38,
			R.xml.capson_chai3_default_querty44,
			R.xml.capson_oriya_default_querty2,
			R.xml.capson_gujarati_default_querty2 };

	/**
	 * Only the first entry is a gap layout; the rest are the plain caps layouts, in the same order
	 * as capsOnQwertyLayouts.
	 */
	int[] capsGapLayouts = new int[] { R.xml.caps_eng_gap_default_querty0,
			R.xml.caps_eng_default_querty1, R.xml.caps_eng_default_querty2,
			R.xml.caps_arabic_default_querty7,
			R.xml.caps_bulgarian_default_querty4,
			R.xml.caps_catalan_default_querty12,
			R.xml.caps_croatian_default_querty17,
			R.xml.caps_czech_default_querty41,
			R.xml.caps_danish_default_querty13,
			R.xml.caps_dutch_default_querty23,
			R.xml.caps_dutch1_default_querty43,
			R.xml.caps_french_default_querty16,
			R.xml.caps_finnish_default_querty29,
			R.xml.caps_georgian_default_querty10,
			R.xml.caps_german_default_querty14,
			R.xml.caps_greek_default_querty3,
			R.xml.caps_hebrew_default_querty9,
			R.xml.caps_hindi_default_querty8,
			R.xml.caps_hun_default_querty21,
			R.xml.caps_indonesian_default_querty18,
			R.xml.caps_italian_default_querty19,
			R.xml.caps_japanese_default_querty39,
			R.xml.caps_korean_default_querty11,
			R.xml.caps_korean1_default_querty45,
			R.xml.caps_lithu_default_querty20,
			R.xml.caps_malay_default_querty22,
			R.xml.caps_norwe_default_querty24,
			R.xml.caps_persian_default_querty34,
			R.xml.caps_polish_default_querty25,
			R.xml.caps_portug_default_querty26,
			R.xml.caps_roman_default_querty27,
			R.xml.caps_russian_default_querty5,
			R.xml.caps_serbian_default_querty33,
			R.xml.caps_spanish_default_querty15,
			R.xml.caps_slovak_default_querty28,
			R.xml.caps_swedish_default_querty30,
			R.xml.caps_tagalog_default_querty31,
			R.xml.caps_thai_default_querty35,
			R.xml.caps_turkish_default_querty37,
			R.xml.caps_turkishfkey_default_querty42,
			R.xml.caps_ukrai_default_querty32,
			R.xml.caps_urdu_default_querty6,
			R.xml.caps_viet_default_querty40,
			R.xml.caps_chai1_default_querty36,
			R.xml.caps_chai2_default_querty38,
			R.xml.caps_chai3_default_querty44,
			R.xml.caps_oriya_default_querty2,
			R.xml.caps_gujarati_default_querty2 };

	static ArrayList<String> pendingWords;

	Drawable searchButtonDrawable;
	Drawable doneIcon;
	Drawable backIcon;
	Drawable deleteIcon;
	Drawable tabDrawable;

	Drawable emojiDrawable;
	Drawable selectedDrawable;
	Drawable closeButtonDrawable;
	Drawable closeDrawable;
	Drawable emojiButtonDrawable;
	Drawable arrowDownIcon;
	Drawable arrowBackIcon;
	Drawable arrowNextIcon;
	Drawable arrowUpIcon;
	Drawable editorSpaceIcon;
	Drawable actionIcon;

	SharedPreferences preferences;
	SharedPreferences.Editor prefsEditor;
	boolean isLanguageChanged;
	static String currentWord2;
	LinearLayout historyContainer;

	static boolean inputStarted = true;
	static boolean inSuggestionCommit = false;
	HorizontalListView horizontalListView;
	TemplateAdapter templateAdapter;

	/**
	 * Loads the word lists on a worker thread, then on the main thread marks the dictionary as
	 * loaded and drops duplicate words.
	 */
	private class DictionaryLoadTask extends AsyncTask {

		private String status = "load";

		protected String loadDictionary(String... params) {

			loadWordList();
			loadContactAndUserWords();

			return status;

		}

		// This is called each time you call publishProgress()
		protected void reportProgress(String... progress) {
		}

		// This is called when doInBackground() is finished
		protected void onDictionaryLoaded(String result) {
			// The flag is written with a synchronous commit, before the duplicates are removed.
			prefsEditor.putBoolean("dictionaryisLoad", true);
			prefsEditor.commit();
			// remove duplicate words
			Set secSet = new HashSet();
			secSet.addAll(Utils.dictionaryWords);
			Utils.dictionaryWords.clear();
			Utils.dictionaryWords.addAll(secSet);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadDictionary((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDictionaryLoaded((String) result);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			reportProgress((String[]) values);
		}

	};
}
