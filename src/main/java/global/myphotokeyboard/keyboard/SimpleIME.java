/*
 * Runs an Android input method. onCreateInputView inflates one of nine themed layouts, binds the
 * strip and panel buttons, and sends every key to onKey, which commits text through the current
 * InputConnection, swaps keyboards, drives the editing pad and opens or closes the emoji and menu
 * panels. Utils.layoutType and Utils.languageIndex pick an entry from parallel layout-ID arrays,
 * and the shift routines rebuild from the caps or caps-on arrays before reapplying the themed key
 * icons. After each key with a non-negative code, showWordSuggestions filters the shared
 * dictionary, which DictionaryLoadTask fills off the main thread. Many flags are shared between
 * listeners and onKey, and several methods reset them and then call onKey with a synthetic shift,
 * so the order of those steps matters.
 */
package global.myphotokeyboard.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import global.myphotokeyboard.Glob;
import global.myphotokeyboard.R;
import global.myphotokeyboard.activity.FontActivity;
import global.myphotokeyboard.activity.KeypadSettingActivity;
import global.myphotokeyboard.activity.SearchActivity;
import global.myphotokeyboard.activity.ThemeActivity;
import global.myphotokeyboard.adapter.DEmojiAdapter;
import global.myphotokeyboard.adapter.EmojiAdapter;
import global.myphotokeyboard.adapter.HorizontalAdapter;
import global.myphotokeyboard.adapter.TemplateAdapter;
import global.myphotokeyboard.model.EmojiUtils;
import global.myphotokeyboard.model.HandShakeEventManager;
import global.myphotokeyboard.model.HandShakeListener;
import global.myphotokeyboard.model.RepeatButtonListener;
import global.myphotokeyboard.model.SetVibrateCompact;
import global.myphotokeyboard.model.Utils;
import global.myphotokeyboard.view.HorizontalListView;
import global.myphotokeyboard.view.MyKeyboardView;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Input method that owns the keyboard view, the suggestion strip and the emoji and menu panels,
 * and handles key actions itself.
 *
 * Lint's NewApi check is switched off for this whole class. A call to a platform method newer than
 * the app's minimum API level builds here without any warning, so every version check around such
 * a call has to be written and kept by hand.
 */
@SuppressLint("NewApi")
public class SimpleIME extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener, HandShakeListener {

	/**
	 * Main letters view, taken from R.id.keyboard of whichever theme layout onCreateInputView
	 * inflated. onKey, the layout switches and every icon routine draw into it. The onKey prelude
	 * makes it visible again on every key, so paths that want it hidden must hide it after that
	 * call.
	 */
	public MyKeyboardView keyboardView;
	private MyKeyboardView myKeyboardView;
	/**
	 * The keyboard most recently built. Every layout switch replaces it, and the icon loops walk
	 * its keys, so it must be set before applyKeyIcons or any of those loops runs. The editing pad
	 * also builds into this field, so while the pad is open it holds the pad's keys rather than
	 * letters.
	 */
	private MyKeyBoard currentKeyboard;
	/**
	 * Set from isFullscreenMode() only when onStartInputView meets a text field with the
	 * auto-complete flag.
	 */
	private boolean fullscreenMode;

	/**
	 * Set in the constructor, so it exists before onCreate. onTemplateSelected reaches the input
	 * connection through it.
	 */
	public static InputMethodService instance;
	/**
	 * 40 dp converted to pixels by measureKeyboardHeight. Each emoji grid is as tall as
	 * keyboardView minus this value, so the grid and the strip share the keyboard's height.
	 */
	int candidateHeightPx;

	/**
	 * Obtained in bindInputViews. triggerHapticFeedback checks it for null before vibrating with
	 * lastKeyTime.
	 */
	private SetVibrateCompact vibrator;
	/**
	 * Obtained in bindInputViews. playKeyFeedback uses it without a null check whenever
	 * Utils.soundEnable is on, so bindInputViews must have run first.
	 */
	private AudioManager audioManager;

	boolean keyboardShown = false;
	/**
	 * True while the editing pad from the menu's fourth button replaces the letters. While it is
	 * set, ordinary keys hide keyboardView, and the theme button and the -5000 key rebuild the
	 * letters layout before showing it, because currentKeyboard then holds pad keys.
	 * showSuggestions, the layout switches, -2256 and each input start clear it.
	 */
	boolean gridVisible = false;
	/**
	 * Created empty in onCreateInputView. Several editing-pad keys clear it, so it must be
	 * non-null before any of them arrives.
	 */
	private Map<Keyboard.Key, View> keyViews;
	/**
	 * onStartInputView rebuilds the input view whenever this is false, and sets it false again
	 * after the rebuild.
	 */
	boolean inputViewInitialized;

	/**
	 * Background holder that receives the user's photo from keyboard_image.png or
	 * keyboard_image_land.png in the app's files directory. onCreateInputView and
	 * onEvaluateInputViewShown set it.
	 */
	private RelativeLayout backgroundLayout;
	private RelativeLayout overlayLayout;

	/**
	 * Container for the inflated keyboard_menu. Closing paths both hide it and call
	 * removeAllViews, so reopening through showMenu always starts from an empty container.
	 */
	private RelativeLayout customMenuLayout;
	/**
	 * Parent of the emoji grid. The onKey prelude removes emojiGrid from it on every key, and each
	 * tab removes the old grid before creating a new one, so at most one grid is attached.
	 */
	private RelativeLayout gridContainer;
	/**
	 * Decoded images for the emoji tab currently shown. Each tab method replaces the whole list,
	 * so the images of earlier tabs are no longer held here.
	 */
	private ArrayList<Bitmap> emojiBitmaps;

	public static boolean isAutoCorrect = true;
	View emojiView;
	View suggestionView;
	/**
	 * Set by the first delete after typing, when the whole text before the cursor is saved into
	 * composingText. onShake then commits composingText on its own instead of keeping the text
	 * before the last space.
	 */
	boolean isPendingCommit = false;

	/**
	 * Words shown in the suggestion strip. showWordSuggestions rebuilds it, and every path that
	 * hides the strip replaces it with an empty list. The strip's click listener checks it for the
	 * "Touch to add" entry.
	 */
	ArrayList<String> candidates = null;
	/**
	 * Theme number read from the "theme_no" preference. It indexes the nine-entry per-theme icon
	 * arrays and Utils.themeColors, so it must stay within 0 to 8.
	 */
	int themeIndex = 0;
	/**
	 * Word before the cursor after its last space, set by showWordSuggestions. The strip's click
	 * listener does nothing while it is empty.
	 */
	String currentWord = "";

	/**
	 * Click handler for the theme button. While emojiInputActive is set, it closes whatever panel
	 * is open and brings the letters back. Otherwise it opens the menu through showMenu and sets
	 * emojiInputActive and menuOpen, so the next press of the same button closes the menu again.
	 */
	View.OnClickListener themeButtonListener = new View.OnClickListener() {

		public void onClick(View view) {
			inSuggestionCommit = false;
			emojiPanelOpen = false;
			Utils.refreshKeyboard = true;
			if (emojiInputActive) {
				if (gridVisible) {
					// The editing pad replaced currentKeyboard with pad keys, so the letters
					// layout is rebuilt and set on keyboardView before that view is shown again.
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
				editorKeyboardView.setVisibility(View.GONE);
				gridVisible = false;

				// Closing also detaches the emoji grid and hides the tab bar, in case the menu was
				// opened over the emoji panel.
				gridContainer.removeView(emojiGrid);
				emojiContainer.setVisibility(View.GONE);

			} else {
				showMenu();
				emojiInputActive = true;
				menuOpen = true;
			}
		}
	};

	/**
	 * Set when showMenu builds the menu and cleared by the menu's own buttons and by the search
	 * and template buttons.
	 */
	boolean menuOpen;
	/**
	 * Whole text before the cursor, saved when a suggestion replaces a word in a field that
	 * contains a space. The word-delete branch of KEYCODE_DELETE removes this length plus one
	 * character.
	 */
	String previousText;
	/**
	 * Emoji tab bar (R.id.rl_headertext). The onKey prelude hides it on every key, and the -5000
	 * key shows it again when it opens the panel.
	 */
	LinearLayout emojiContainer;
	/**
	 * Panel R.id.keyboardly, shown in place of the letters by showMenuView when Utils.menuMode is
	 * 0. showMenu also gives it the keyboard's height.
	 */
	LinearLayout candidateContainer;

	/**
	 * List found by refreshShiftState inside the given view, which gets Utils.languageAdapter when
	 * that adapter exists.
	 */
	ListView candidateList;

	/**
	 * Handles a tap in the suggestion strip, and does nothing while currentWord is empty. If the
	 * tapped entry or any listed entry is "Touch to add", the lower-cased word joins
	 * Utils.dictionaryWords and a space is committed. Otherwise the tapped word replaces the last
	 * word of the field. Both ways end by emptying the strip and showing the history row.
	 */
	AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			deleteWordMode = false;
			isPendingCommit = false;
			String suggestion = (String) parent.getItemAtPosition(index);
			if (!currentWord.equals("")) {
				// Keeps the typed word in composingText so that a later shake (onShake) can put
				// the typed word back in place of the chosen suggestion.
				composingText = currentWord;

				if (suggestion.equals("Touch to add")){
					if(!Utils.dictionaryWords.contains(currentWord.toLowerCase()))
						Utils.dictionaryWords.add(currentWord.toLowerCase());
					Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_SHORT).show();
					getCurrentInputConnection().commitText(" ", 1);
					currentWord = "";
				}else if(candidates.contains("Touch to add")){
					if(!Utils.dictionaryWords.contains(currentWord.toLowerCase()))
						Utils.dictionaryWords.add(currentWord.toLowerCase());
					Toast.makeText(getApplicationContext(), "Word Added Successfully", Toast.LENGTH_SHORT).show();
					getCurrentInputConnection().commitText(" ", 1);
					currentWord = "";
				}
				else {
					// Rewrites the whole field. The extracted text is deleted by its length before
					// the cursor, then recommitted with the last word swapped. For example, "see
					// yo" with the suggestion "you" deletes 6 characters, keeps "see" from before
					// the last space, and commits "see you". The count only covers the text if the
					// cursor is at the end of the field.
					CharSequence extractedText = getCurrentInputConnection().getExtractedText(
							new ExtractedTextRequest(), 0).text;
					CharSequence textBeforeCursor;
					if (extractedText.toString().contains(" ")) {
						textBeforeCursor = getCurrentInputConnection()
							.getTextBeforeCursor(Integer.MAX_VALUE, 0);
						// Saved as previousText, which the word-delete branch of onKey measures.
						previousText = (String) textBeforeCursor;
					} else {
						textBeforeCursor = "";
					}
					getCurrentInputConnection().deleteSurroundingText(extractedText.toString().length(), 0);

					// keep everything before the last word and replace the word with the suggestion
					if(textBeforeCursor.toString().contains(" ")){
						String prevText = textBeforeCursor.toString().substring(0, textBeforeCursor.toString().lastIndexOf(" "));
						suggestion = prevText +" "+suggestion;
					}
					getCurrentInputConnection().commitText(suggestion, 1);
					currentWord = "";

				}
				// Hides the strip, replaces candidates with an empty list, gives the strip an
				// empty adapter and shows the history row again. Several key paths repeat this
				// same reset.
				hintWordLayout.setVisibility(View.GONE);
				candidates = null;
				candidates = new ArrayList<String>();
				suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(),
						candidates, themeIndex, suggestionList2.getWidth()));

				historyContainer.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * True while the emoji panel, menu or editing pad has taken over from the letters. The onKey
	 * prelude clears it on every key, and the theme button reads it to decide between closing and
	 * opening.
	 */
	boolean emojiInputActive = false;
	EmojiAdapter emojiAdapter = null;
	/**
	 * Template list (R.id.list_view). showSuggestions gives it a new TemplateAdapter, and typed
	 * letters filter that adapter through currentWord2.
	 */
	ListView suggestionList3;
	/**
	 * Row holding the suggestion strip. It is shown only while suggestions exist, and
	 * historyContainer is hidden for that time. Every reset shows the history row and hides this
	 * one.
	 */
	LinearLayout hintWordLayout;
	/**
	 * Shown in place of the template list when onTemplatesEmpty finds the filtered list empty.
	 * Delete and template add hide it again.
	 */
	RelativeLayout emptyPanel;

	/**
	 * Created and registered in onCreate and unregistered in onDestroy. updateVoiceInput reads
	 * isInstalled() on it, and the menu's sixth button starts recognition through it.
	 */
	private VoiceRecognitionTrigger voiceTrigger;

	/**
	 * These four lists are matched by position. Position 13 here repeats the german layout where
	 * the qwerty lists hold georgian. Oria and Gujarati, with no 3-key form, end the lists with
	 * their plain layouts.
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
			R.xml.caps_chai3_default_querty3key44, R.xml.caps_oriya_default_querty2, R.xml.caps_gujarati_default_querty2 };

	/**
	 * Caps-on form of the 3-key layouts, used by refreshKeyboard2 when layoutType is 1. Its
	 * positions match capsLayouts2, including the repeated entry at 13.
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
			R.xml.capson_chai3_default_querty3key44, R.xml.capson_oriya_default_querty2, R.xml.capson_gujarati_default_querty2 };

	/**
	 * Caps-on qwerty layouts for refreshKeyboard2 when layoutType is 0. Unlike the 3-key arrays,
	 * position 13 holds its own entry, as it does in qwertyLayouts, so both arrays keep one index
	 * per language.
	 */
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
	 * Shifted gap layouts for loadKeyboardForMode when layoutType is 2. Only index 0 names a
	 * gap-specific file. Every other index reuses the plain caps file, so for those languages the
	 * shifted gap keyboard is the same as the shifted qwerty keyboard.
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

	/**
	 * Strip button backgrounds and key icons. onCreateInputView loads them, and bindEmojiButtons
	 * tints the five strip buttons with the theme colour.
	 */
	Drawable searchButtonDrawable;
	Drawable doneIcon;
	Drawable backIcon;
	Drawable deleteIcon;
	Drawable tabDrawable;

	/**
	 * The same Drawable object as spaceIcon, assigned together in onCreateInputView. A colour
	 * filter set through either name therefore shows on every space key that uses the other.
	 */
	Drawable emojiDrawable;
	/**
	 * The same Drawable object as capsIcon (assigned together in onCreateInputView), so shift keys
	 * given either one look identical.
	 */
	Drawable selectedDrawable;
	Drawable closeButtonDrawable;
	Drawable closeDrawable;
	Drawable emojiButtonDrawable;
	/**
	 * One object serves both as the theme button's background, tinted in bindEmojiButtons, and as
	 * the icon of the editing pad's -2258 key. Both therefore carry the same tint.
	 */
	Drawable arrowDownIcon;
	Drawable arrowBackIcon;
	Drawable arrowNextIcon;
	Drawable arrowUpIcon;
	/**
	 * Space icon for the editing pad only. It is loaded from btn_space for every theme and never
	 * tinted here.
	 */
	Drawable editorSpaceIcon;
	/**
	 * Loaded from shiftOffIcons and tinted. refreshKeyboard2 puts it on shift keys of the
	 * caps-lock layouts.
	 */
	Drawable actionIcon;

	/**
	 * Default shared preferences, created once in onCreateInputView and kept across later
	 * rebuilds. The layout switches save "layout", the template button saves "templates", and the
	 * dictionary task saves "dictionaryisLoad".
	 */
	SharedPreferences preferences;
	/**
	 * Each writer assigns a fresh editor before writing. DictionaryLoadTask writes through
	 * whatever editor this field holds when it finishes.
	 */
	SharedPreferences.Editor prefsEditor;
	boolean isLanguageChanged;
	/**
	 * History row (R.id.mainMenuLay), which takes turns with hintWordLayout. Each path that ends
	 * suggestions makes it visible again.
	 */
	LinearLayout historyContainer;

	/**
	 * Static flag read by playKeyFeedback: the key preview call runs only while this is true. The
	 * template button clears it, and search, emoji and template selection set it again.
	 */
	static boolean inputStarted = true;
	/**
	 * Null until the template panel is first opened. After that, typed letters and deletes filter
	 * it through currentWord2, but only while floatingFrame is visible.
	 */
	TemplateAdapter templateAdapter;
// Keyboard layout resource IDs for the caps states of each language.
	int[] capsLeftLayouts = new int[] { R.xml.caps_eng_left_default_querty0,
			R.xml.caps_eng_default_querty1, R.xml.caps_eng_default_querty2,
			R.xml.caps_arabic_default_querty7, R.xml.caps_bulgarian_default_querty4,
			R.xml.caps_catalan_default_querty12, R.xml.caps_croatian_default_querty17,
			R.xml.caps_czech_default_querty41, R.xml.caps_danish_default_querty13,
			R.xml.caps_dutch_default_querty23, R.xml.caps_dutch1_default_querty43,
			R.xml.caps_french_default_querty16, R.xml.caps_finnish_default_querty29,
			R.xml.caps_georgian_default_querty10, R.xml.caps_german_default_querty14,
			R.xml.caps_greek_default_querty3, R.xml.caps_hebrew_default_querty9,
			R.xml.caps_hindi_default_querty8, R.xml.caps_hun_default_querty21,
			R.xml.caps_indonesian_default_querty18, R.xml.caps_italian_default_querty19,
			R.xml.caps_japanese_default_querty39, R.xml.caps_korean_default_querty11,
			R.xml.caps_korean1_default_querty45, R.xml.caps_lithu_default_querty20,
			R.xml.caps_malay_default_querty22, R.xml.caps_norwe_default_querty24,
			R.xml.caps_persian_default_querty34, R.xml.caps_polish_default_querty25,
			R.xml.caps_portug_default_querty26, R.xml.caps_roman_default_querty27,
			R.xml.caps_russian_default_querty5, R.xml.caps_serbian_default_querty33,
			R.xml.caps_spanish_default_querty15, R.xml.caps_slovak_default_querty28,
			R.xml.caps_swedish_default_querty30, R.xml.caps_tagalog_default_querty31,
			R.xml.caps_thai_default_querty35, R.xml.caps_turkish_default_querty37,
			R.xml.caps_turkishfkey_default_querty42, R.xml.caps_ukrai_default_querty32,
			R.xml.caps_urdu_default_querty6, R.xml.caps_viet_default_querty40,
			R.xml.caps_chai1_default_querty36, R.xml.caps_chai2_default_querty38,
			R.xml.caps_chai3_default_querty44, R.xml.caps_oriya_default_querty2, R.xml.caps_gujarati_default_querty2 };

	/**
	 * Shifted right-hand layouts for loadKeyboardForMode when layoutType is 4. Only index 0
	 * differs from capsLayouts.
	 */
	int[] capsRightLayouts = new int[] { R.xml.caps_eng_right_default_querty0,
			R.xml.caps_eng_default_querty1, R.xml.caps_eng_default_querty2,
			R.xml.caps_arabic_default_querty7, R.xml.caps_bulgarian_default_querty4,
			R.xml.caps_catalan_default_querty12, R.xml.caps_croatian_default_querty17,
			R.xml.caps_czech_default_querty41, R.xml.caps_danish_default_querty13,
			R.xml.caps_dutch_default_querty23, R.xml.caps_dutch1_default_querty43,
			R.xml.caps_french_default_querty16, R.xml.caps_finnish_default_querty29,
			R.xml.caps_georgian_default_querty10, R.xml.caps_german_default_querty14,
			R.xml.caps_greek_default_querty3, R.xml.caps_hebrew_default_querty9,
			R.xml.caps_hindi_default_querty8, R.xml.caps_hun_default_querty21,
			R.xml.caps_indonesian_default_querty18, R.xml.caps_italian_default_querty19,
			R.xml.caps_japanese_default_querty39, R.xml.caps_korean_default_querty11,
			R.xml.caps_korean1_default_querty45, R.xml.caps_lithu_default_querty20,
			R.xml.caps_malay_default_querty22, R.xml.caps_norwe_default_querty24,
			R.xml.caps_persian_default_querty34, R.xml.caps_polish_default_querty25,
			R.xml.caps_portug_default_querty26, R.xml.caps_roman_default_querty27,
			R.xml.caps_russian_default_querty5, R.xml.caps_serbian_default_querty33,
			R.xml.caps_spanish_default_querty15, R.xml.caps_slovak_default_querty28,
			R.xml.caps_swedish_default_querty30, R.xml.caps_tagalog_default_querty31,
			R.xml.caps_thai_default_querty35, R.xml.caps_turkish_default_querty37,
			R.xml.caps_turkishfkey_default_querty42, R.xml.caps_ukrai_default_querty32,
			R.xml.caps_urdu_default_querty6, R.xml.caps_viet_default_querty40,
			R.xml.caps_chai1_default_querty36, R.xml.caps_chai2_default_querty38,
			R.xml.caps_chai3_default_querty44, R.xml.caps_oriya_default_querty2, R.xml.caps_gujarati_default_querty2 };

	/**
	 * Caps-on gap layouts for refreshKeyboard2 when layoutType is 2. As with capsGapLayouts, only
	 * index 0 has its own file.
	 */
	int[] capsOnGapLayouts = new int[] { R.xml.capson_eng_gap_default_querty0,
			R.xml.capson_eng_default_querty1, R.xml.capson_eng_default_querty2,
			R.xml.capson_arabic_default_querty7, R.xml.capson_bulgarian_default_querty4,
			R.xml.capson_catalan_default_querty12, R.xml.capson_croatian_default_querty17,
			R.xml.capson_czech_default_querty41, R.xml.capson_danish_default_querty13,
			R.xml.capson_dutch_default_querty23, R.xml.capson_dutch1_default_querty43,
			R.xml.capson_french_default_querty16, R.xml.capson_finnish_default_querty29,
			R.xml.capson_georgian_default_querty10, R.xml.capson_german_default_querty14,
			R.xml.capson_greek_default_querty3, R.xml.capson_hebrew_default_querty9,
			R.xml.capson_hindi_default_querty8, R.xml.capson_hun_default_querty21,
			R.xml.capson_indonesian_default_querty18, R.xml.capson_italian_default_querty19,
			R.xml.capson_japanese_default_querty39, R.xml.capson_korean_default_querty11,
			R.xml.capson_korean1_default_querty45, R.xml.capson_lithu_default_querty20,
			R.xml.capson_malay_default_querty22, R.xml.capson_norwe_default_querty24,
			R.xml.capson_persian_default_querty34, R.xml.capson_polish_default_querty25,
			R.xml.capson_portug_default_querty26, R.xml.capson_roman_default_querty27,
			R.xml.capson_russian_default_querty5, R.xml.capson_serbian_default_querty33,
			R.xml.capson_spanish_default_querty15, R.xml.capson_slovak_default_querty28,
			R.xml.capson_swedish_default_querty30, R.xml.capson_tagalog_default_querty31,
			R.xml.capson_thai_default_querty35, R.xml.capson_turkish_default_querty37,
			R.xml.capson_turkishfkey_default_querty42, R.xml.capson_ukrai_default_querty32,
			R.xml.capson_urdu_default_querty6, R.xml.capson_viet_default_querty40,
			R.xml.capson_chai1_default_querty36, R.xml.capson_chai2_default_querty38,
			R.xml.capson_chai3_default_querty44, R.xml.capson_oriya_default_querty2, R.xml.capson_gujarati_default_querty2 };

	/**
	 * Caps-on left-hand layouts for refreshKeyboard2 when layoutType is 3. Only index 0 has its
	 * own file.
	 */
	int[] capsOnLeftLayouts = new int[] { R.xml.capson_eng_left_default_querty0,
			R.xml.capson_eng_default_querty1, R.xml.capson_eng_default_querty2,
			R.xml.capson_arabic_default_querty7, R.xml.capson_bulgarian_default_querty4,
			R.xml.capson_catalan_default_querty12, R.xml.capson_croatian_default_querty17,
			R.xml.capson_czech_default_querty41, R.xml.capson_danish_default_querty13,
			R.xml.capson_dutch_default_querty23, R.xml.capson_dutch1_default_querty43,
			R.xml.capson_french_default_querty16, R.xml.capson_finnish_default_querty29,
			R.xml.capson_georgian_default_querty10, R.xml.capson_german_default_querty14,
			R.xml.capson_greek_default_querty3, R.xml.capson_hebrew_default_querty9,
			R.xml.capson_hindi_default_querty8, R.xml.capson_hun_default_querty21,
			R.xml.capson_indonesian_default_querty18, R.xml.capson_italian_default_querty19,
			R.xml.capson_japanese_default_querty39, R.xml.capson_korean_default_querty11,
			R.xml.capson_korean1_default_querty45, R.xml.capson_lithu_default_querty20,
			R.xml.capson_malay_default_querty22, R.xml.capson_norwe_default_querty24,
			R.xml.capson_persian_default_querty34, R.xml.capson_polish_default_querty25,
			R.xml.capson_portug_default_querty26, R.xml.capson_roman_default_querty27,
			R.xml.capson_russian_default_querty5, R.xml.capson_serbian_default_querty33,
			R.xml.capson_spanish_default_querty15, R.xml.capson_slovak_default_querty28,
			R.xml.capson_swedish_default_querty30, R.xml.capson_tagalog_default_querty31,
			R.xml.capson_thai_default_querty35, R.xml.capson_turkish_default_querty37,
			R.xml.capson_turkishfkey_default_querty42, R.xml.capson_ukrai_default_querty32,
			R.xml.capson_urdu_default_querty6, R.xml.capson_viet_default_querty40,
			R.xml.capson_chai1_default_querty36, R.xml.capson_chai2_default_querty38,
			R.xml.capson_chai3_default_querty44, R.xml.capson_oriya_default_querty2, R.xml.capson_gujarati_default_querty2 };

	/**
	 * Caps-on right-hand layouts for refreshKeyboard2 when layoutType is 4. Only index 0 has its
	 * own file.
	 */
	int[] capsOnRightLayouts = new int[] { R.xml.capson_eng_right_default_querty0,
			R.xml.capson_eng_default_querty1, R.xml.capson_eng_default_querty2,
			R.xml.capson_arabic_default_querty7, R.xml.capson_bulgarian_default_querty4,
			R.xml.capson_catalan_default_querty12, R.xml.capson_croatian_default_querty17,
			R.xml.capson_czech_default_querty41, R.xml.capson_danish_default_querty13,
			R.xml.capson_dutch_default_querty23, R.xml.capson_dutch1_default_querty43,
			R.xml.capson_french_default_querty16, R.xml.capson_finnish_default_querty29,
			R.xml.capson_georgian_default_querty10, R.xml.capson_german_default_querty14,
			R.xml.capson_greek_default_querty3, R.xml.capson_hebrew_default_querty9,
			R.xml.capson_hindi_default_querty8, R.xml.capson_hun_default_querty21,
			R.xml.capson_indonesian_default_querty18, R.xml.capson_italian_default_querty19,
			R.xml.capson_japanese_default_querty39, R.xml.capson_korean_default_querty11,
			R.xml.capson_korean1_default_querty45, R.xml.capson_lithu_default_querty20,
			R.xml.capson_malay_default_querty22, R.xml.capson_norwe_default_querty24,
			R.xml.capson_persian_default_querty34, R.xml.capson_polish_default_querty25,
			R.xml.capson_portug_default_querty26, R.xml.capson_roman_default_querty27,
			R.xml.capson_russian_default_querty5, R.xml.capson_serbian_default_querty33,
			R.xml.capson_spanish_default_querty15, R.xml.capson_slovak_default_querty28,
			R.xml.capson_swedish_default_querty30, R.xml.capson_tagalog_default_querty31,
			R.xml.capson_thai_default_querty35, R.xml.capson_turkish_default_querty37,
			R.xml.capson_turkishfkey_default_querty42, R.xml.capson_ukrai_default_querty32,
			R.xml.capson_urdu_default_querty6, R.xml.capson_viet_default_querty40,
			R.xml.capson_chai1_default_querty36, R.xml.capson_chai2_default_querty38,
			R.xml.capson_chai3_default_querty44, R.xml.capson_oriya_default_querty2, R.xml.capson_gujarati_default_querty2 };

	/**
	 * Shifted qwerty layouts for loadKeyboardForMode when layoutType is 0, indexed by
	 * Utils.languageIndex like qwertyLayouts.
	 */
	int[] capsLayouts = new int[] { R.xml.caps_eng_default_querty0, R.xml.caps_eng_default_querty1,
			R.xml.caps_eng_default_querty2, R.xml.caps_arabic_default_querty7,
			R.xml.caps_bulgarian_default_querty4, R.xml.caps_catalan_default_querty12,
			R.xml.caps_croatian_default_querty17, R.xml.caps_czech_default_querty41,
			R.xml.caps_danish_default_querty13, R.xml.caps_dutch_default_querty23,
			R.xml.caps_dutch1_default_querty43, R.xml.caps_french_default_querty16,
			R.xml.caps_finnish_default_querty29, R.xml.caps_georgian_default_querty10,
			R.xml.caps_german_default_querty14, R.xml.caps_greek_default_querty3,
			R.xml.caps_hebrew_default_querty9, R.xml.caps_hindi_default_querty8,
			R.xml.caps_hun_default_querty21, R.xml.caps_indonesian_default_querty18,
			R.xml.caps_italian_default_querty19, R.xml.caps_japanese_default_querty39,
			R.xml.caps_korean_default_querty11, R.xml.caps_korean1_default_querty45,
			R.xml.caps_lithu_default_querty20, R.xml.caps_malay_default_querty22,
			R.xml.caps_norwe_default_querty24, R.xml.caps_persian_default_querty34,
			R.xml.caps_polish_default_querty25, R.xml.caps_portug_default_querty26,
			R.xml.caps_roman_default_querty27, R.xml.caps_russian_default_querty5,
			R.xml.caps_serbian_default_querty33, R.xml.caps_spanish_default_querty15,
			R.xml.caps_slovak_default_querty28, R.xml.caps_swedish_default_querty30,
			R.xml.caps_tagalog_default_querty31, R.xml.caps_thai_default_querty35,
			R.xml.caps_turkish_default_querty37, R.xml.caps_turkishfkey_default_querty42,
			R.xml.caps_ukrai_default_querty32, R.xml.caps_urdu_default_querty6,
			R.xml.caps_viet_default_querty40, R.xml.caps_chai1_default_querty36,
			R.xml.caps_chai2_default_querty38, R.xml.caps_chai3_default_querty44, R.xml.caps_oriya_default_querty2, R.xml.caps_gujarati_default_querty2 };
	// Layouts of the querty3key keyboards, one per language.
	int[] querty3KeyLayouts = new int[] {
			//English.
			R.xml.eng_default_querty3key0,
			R.xml.eng_default_querty3key1,
			R.xml.eng_default_querty3key2, 
			//Arabic.
			R.xml.arabic_default_querty3key7, 
//Bulgarian.
					R.xml.bulgarian_default_querty3key4,
					//Catalan.
	                                  R.xml.catalan_default_querty3key12,
	                                  //Croatian.
	                                  R.xml.croatian_default_querty3key17,
	                                  //Czech.
	                                  R.xml.czech_default_querty3key41,
	                                  //Danish
	                                  R.xml.danish_default_querty3key13,
	                                  //Dutch
	                                  R.xml.dutch_default_querty3key23,
	                                  //Dutch1
	                                  R.xml.dutch1_default_querty3key43,
	                                  //French
	                                  R.xml.french_default_querty3key16,
	                                  //Finnish
	                                  R.xml.finnish_default_querty3key29,
	                                  //German
	                                  R.xml.german_default_querty3key14,
	                                  
	                                  R.xml.german_default_querty3key14,
	                                  //Greek
	                                  R.xml.greek_default_querty3key3,
	                                  //Hebrew
	                                  R.xml.hebrew_default_querty3key9,
	                                  //Hindi
	                                  R.xml.hindi_default_querty3key8,
	                                  //Hungarian
	                                  R.xml.hun_default_querty3key21,
	                                  //Indonesian
	                                  R.xml.indonesian_default_querty3key18,
	                                  //Italian
	                                  R.xml.italian_default_querty3key19,
	                                  //Japanese
	                                  R.xml.japanese_default_querty3key39,
	                                  //Korean
	                                  R.xml.korean_default_querty3key11,
	                                  
	                                  //Korean1
	                                  R.xml.korean1_default_querty3key45,
	                                  //Lithu
	                                  R.xml.lithu_default_querty3key20,
	                                  //Malay
	                                  R.xml.malay_default_querty3key22,
	                                  //Norwegian
	                                  R.xml.norwe_default_querty3key24,
	                                  //Persian
	                                  R.xml.persian_default_querty3key34,
	                                  //Polish
	                                  R.xml.polish_default_querty3key25,
	                                  //Portuguese
	                                  R.xml.portug_default_querty3key26,
	                                  //Romanian
	                                  R.xml.roman_default_querty3key27,
//Russian
R.xml.russian_default_querty3key5,
//Serbian
R.xml.serbian_default_querty3key33,
//Spanish
R.xml.spanish_default_querty3key15,
//Slovak
R.xml.slovak_default_querty3key28,
//Swedish
R.xml.swedish_default_querty3key30,
//Tagalog
R.xml.tagalog_default_querty3key31,
//Thai
R.xml.thai_default_querty3key35,
//Turkish
R.xml.turkish_default_querty3key37,
//Turkishf
R.xml.turkishfkey_default_querty3key42,
//Ukrainian
R.xml.ukrai_default_querty3key32,
//Urdu
R.xml.urdu_default_querty3key6,
//Vietnemese
R.xml.viet_default_querty3key40,
//Chai1
R.xml.chai1_default_querty3key36,
//Chai2
R.xml.chai2_default_querty3key38,
//Chai3
R.xml.chai3_default_querty3key44, R.xml.oriya_default_querty2, R.xml.gujarati_default_querty2,
					  
	};
	// Mapping of keyboard to different languages.
	int[] qwertyLayouts = new int[] { 
//English.
			R.xml.eng_default_querty0,
			R.xml.eng_default_querty1,
			R.xml.eng_default_querty2,					
//Arabic.			
					R.xml.arabic_default_querty7,
					//Bulgarian.
					R.xml.bulgarian_default_querty4,
					//Catalan.
	                                  R.xml.catalan_default_querty12,
	                                  //Croatian.
	                                  R.xml.croatian_default_querty17,
	                                  //Czech.
	                                  R.xml.czech_default_querty41,
	                                  //Danish
	                                  R.xml.danish_default_querty13,
	                                  //Dutch
	                                  R.xml.dutch_default_querty23,
	                                  //Dutch1
	                                  R.xml.dutch1_default_querty43,
	                                  //French
	                                  R.xml.french_default_querty16,
	                                  //Finnish
	                                  R.xml.finnish_default_querty29,
	                                  //Georgian
	                                  R.xml.georgian_default_querty10,
	                                  //German
	                                  R.xml.german_default_querty14,
//Greek
R.xml.greek_default_querty3,
//Hebrew
R.xml.hebrew_default_querty9,
//Hindi.
R.xml.hindi_default_querty8,
//Hungarian
R.xml.hun_default_querty21,
//Indonesian
R.xml.indonesian_default_querty18,
//Italian
R.xml.italian_default_querty19,
//Japanese
R.xml.japanese_default_querty39,
//Korean
R.xml.korean_default_querty11,

//Korean1
R.xml.korean1_default_querty45,
//Lithu
R.xml.lithu_default_querty20,
//Malay
R.xml.malay_default_querty22,
//Norwegian
R.xml.norwe_default_querty24,
//Persian
R.xml.persian_default_querty34,
//Polish
R.xml.polish_default_querty25,
//Portuguese
R.xml.portug_default_querty26,
//Romanian
R.xml.roman_default_querty27,
//Russian
R.xml.russian_default_querty5,
//Serbian
R.xml.serbian_default_querty33,
//Spanish
R.xml.spanish_default_querty15,
//Slovak
R.xml.slovak_default_querty28,
//Swedish
R.xml.swedish_default_querty30,
//Tagalog
R.xml.tagalog_default_querty31,
//Thai
R.xml.thai_default_querty35,
//Turkish
R.xml.turkish_default_querty37,
//Turkishf
R.xml.turkishfkey_default_querty42,
//Ukrainian
R.xml.ukrai_default_querty32,
//Urdu
R.xml.urdu_default_querty6,
//Vietnemese
R.xml.viet_default_querty40,
//Chai1
R.xml.chai1_default_querty36,
//Chai2
R.xml.chai2_default_querty38,
//Chai3
R.xml.chai3_default_querty44,
R.xml.oriya_default_querty2,
R.xml.gujarati_default_querty2

	};
	//Backspace button backgrounds.
	private int[] backButtonDrawables = new int[] { R.drawable.btn_back,
			R.drawable.btn_back1, R.drawable.btn_back2,R.drawable.btn_back3,
			R.drawable.btn_back4,R.drawable.btn_back5,R.drawable.btn_back6,R.drawable.btn_back7,R.drawable.btn_back8};
	boolean emojiMode = false;
	GridView gv = null;
	// Enter button background.
	private int[] enterButtonDrawables = new int[] { R.drawable.btn_enter,
			R.drawable.btn_enter1, R.drawable.btn_enter2,
			R.drawable.btn_enter3,R.drawable.btn_enter4,R.drawable.btn_enter5,R.drawable.btn_enter6,R.drawable.btn_enter7,R.drawable.btn_enter8};
	// Suggestion string array.
	public ArrayList<String> suggestions = null;
	// Emoji keyboard button.
	ArrayList<ImageButton> tabButtons = new ArrayList<ImageButton>();
	ArrayList<String> emoji_hash = new ArrayList<String>();
	// Emoji keyboard flag.
	boolean emojiShown = false;
	private boolean initialSpace = false;
	// Shift key flag.
	boolean caps = false;
	// Emoji enabled flag.
	boolean emoji_enabled = false;
	// The status for the Shift key.
	boolean m_isShifted = false;
	private boolean isStarted = false;
	// The status for the Shift flag.
	boolean m_capsLock = false;
	boolean restartKeyBoard = false;
	boolean capsOnKeypress = false;
	// The status of whether connection is committed.
	boolean isCommited = false;
	boolean gap = false;
	boolean open = false;
	int rightPadding = 0;
	/**
	 * English gap keyboard mapping.
	 */
	int[] gapLayouts = new int[] {
			// English.
			R.xml.eng_gap_default_querty0,
			R.xml.eng_default_querty1,
			R.xml.eng_default_querty2, 
			//Arabic.
			R.xml.arabic_default_querty7, 
//Bulgarian.
					R.xml.bulgarian_default_querty4,
					//Catalan.
	                                  R.xml.catalan_default_querty12,
	                                  //Croatian.
	                                  R.xml.croatian_default_querty17,
	                                  //Czech.
	                                  R.xml.czech_default_querty41,
	                                  //Danish
	                                  R.xml.danish_default_querty13,
	                                  //Dutch
	                                  R.xml.dutch_default_querty23,
	                                  //Dutch1
	                                  R.xml.dutch1_default_querty43,
	                                  //French
	                                  R.xml.french_default_querty16,
	                                  //Finnish
	                                  R.xml.finnish_default_querty29,
	                                  //Georgian
	                                  R.xml.georgian_default_querty10,
	                                  //German
	                                  R.xml.german_default_querty14,
//Greek
R.xml.greek_default_querty3,
//Hebrew
R.xml.hebrew_default_querty9,
//Hindi.
R.xml.hindi_default_querty8,
//Hungarian
R.xml.hun_default_querty21,
//Indonesian
R.xml.indonesian_default_querty18,
//Italian
R.xml.italian_default_querty19,
//Japanese
R.xml.japanese_default_querty39,
//Korean
R.xml.korean_default_querty11,

//Korean1
R.xml.korean1_default_querty45,
//Lithu
R.xml.lithu_default_querty20,
//Malay
R.xml.malay_default_querty22,
//Norwegian
R.xml.norwe_default_querty24,
//Persian
R.xml.persian_default_querty34,
//Polish
R.xml.polish_default_querty25,
//Portuguese
R.xml.portug_default_querty26,
//Romanian
R.xml.roman_default_querty27,
//Russian
R.xml.russian_default_querty5,
//Serbian
R.xml.serbian_default_querty33,
//Spanish
R.xml.spanish_default_querty15,
//Slovak
R.xml.slovak_default_querty28,
//Swedish
R.xml.swedish_default_querty30,
//Tagalog
R.xml.tagalog_default_querty31,
//Thai
R.xml.thai_default_querty35,
//Turkish
R.xml.turkish_default_querty37,
//Turkishf
R.xml.turkishfkey_default_querty42,
//Ukrainian
R.xml.ukrai_default_querty32,
//Urdu
R.xml.urdu_default_querty6,
//Vietnemese
R.xml.viet_default_querty40,
//Chai1
R.xml.chai1_default_querty36,
//Chai2
R.xml.chai2_default_querty38,
//Chai3
R.xml.chai3_default_querty44, R.xml.oriya_default_querty2, R.xml.gujarati_default_querty2,

	};
	
	/**
	 * Past index 0, this array holds the same entries in the same order as gapLayouts and
	 * rightLayouts. Only the first English entry differs: eng_left_default_querty0 here,
	 * eng_gap_default_querty0 and eng_right_default_querty0 in the others. English fills indices 0
	 * to 2, so Arabic sits at 3 and Bulgarian at 4. These three arrays hold 48 entries, like
	 * qwertyLayouts, with the oriya and gujarati entries after Chai3.
	 */
	int[] leftLayouts = new int[] {
			//English.
			R.xml.eng_left_default_querty0,
			R.xml.eng_default_querty1,
			R.xml.eng_default_querty2, 
			//Arabic.
			R.xml.arabic_default_querty7, 
//Bulgarian.
					R.xml.bulgarian_default_querty4,
					//Catalan.
	                                  R.xml.catalan_default_querty12,
	                                  //Croatian.
	                                  R.xml.croatian_default_querty17,
	                                  //Czech.
	                                  R.xml.czech_default_querty41,
	                                  //Danish
	                                  R.xml.danish_default_querty13,
	                                  //Dutch
	                                  R.xml.dutch_default_querty23,
	                                  //Dutch1
	                                  R.xml.dutch1_default_querty43,
	                                  //French
	                                  R.xml.french_default_querty16,
	                                  //Finnish
	                                  R.xml.finnish_default_querty29,
	                                  //Georgian
	                                  R.xml.georgian_default_querty10,
	                                  //German
	                                  R.xml.german_default_querty14,
//Greek
R.xml.greek_default_querty3,
//Hebrew
R.xml.hebrew_default_querty9,
//Hindi.
R.xml.hindi_default_querty8,
//Hungarian
R.xml.hun_default_querty21,
//Indonesian
R.xml.indonesian_default_querty18,
//Italian
R.xml.italian_default_querty19,
//Japanese
R.xml.japanese_default_querty39,
//Korean
R.xml.korean_default_querty11,

//Korean1
R.xml.korean1_default_querty45,
//Lithu
R.xml.lithu_default_querty20,
//Malay
R.xml.malay_default_querty22,
//Norwegian
R.xml.norwe_default_querty24,
//Persian
R.xml.persian_default_querty34,
//Polish
R.xml.polish_default_querty25,
//Portuguese
R.xml.portug_default_querty26,
//Romanian
R.xml.roman_default_querty27,
//Russian
R.xml.russian_default_querty5,
//Serbian
R.xml.serbian_default_querty33,
//Spanish
R.xml.spanish_default_querty15,
//Slovak
R.xml.slovak_default_querty28,
//Swedish
R.xml.swedish_default_querty30,
//Tagalog
R.xml.tagalog_default_querty31,
//Thai
R.xml.thai_default_querty35,
//Turkish
R.xml.turkish_default_querty37,
//Turkishf
R.xml.turkishfkey_default_querty42,
//Ukrainian
R.xml.ukrai_default_querty32,
//Urdu
R.xml.urdu_default_querty6,
//Vietnemese
R.xml.viet_default_querty40,
//Chai1
R.xml.chai1_default_querty36,
//Chai2
R.xml.chai2_default_querty38,
//Chai3
R.xml.chai3_default_querty44, R.xml.oriya_default_querty2, R.xml.gujarati_default_querty2,

	}; 
	/**
	 * This array matches leftLayouts entry for entry except at index 0. Adding or moving a
	 * language at the same position in every layout array keeps one index on one language across
	 * all of them. Inserting it in only some arrays shifts every later index in those arrays by
	 * one.
	 */
	int[] rightLayouts = new int[] {
			//English.
			R.xml.eng_right_default_querty0,
			R.xml.eng_default_querty1,
			R.xml.eng_default_querty2, 
			//Arabic.
			R.xml.arabic_default_querty7, 
//Bulgarian.
					R.xml.bulgarian_default_querty4,
					//Catalan.
	                                  R.xml.catalan_default_querty12,
	                                  //Croatian.
	                                  R.xml.croatian_default_querty17,
	                                  //Czech.
	                                  R.xml.czech_default_querty41,
	                                  //Danish
	                                  R.xml.danish_default_querty13,
	                                  //Dutch
	                                  R.xml.dutch_default_querty23,
	                                  //Dutch1
	                                  R.xml.dutch1_default_querty43,
	                                  //French
	                                  R.xml.french_default_querty16,
	                                  //Finnish
	                                  R.xml.finnish_default_querty29,
	                                  //Georgian
	                                  R.xml.georgian_default_querty10,
	                                  //German
	                                  R.xml.german_default_querty14,
//Greek
R.xml.greek_default_querty3,
//Hebrew
R.xml.hebrew_default_querty9,
//Hindi.
R.xml.hindi_default_querty8,
//Hungarian
R.xml.hun_default_querty21,
//Indonesian
R.xml.indonesian_default_querty18,
//Italian
R.xml.italian_default_querty19,
//Japanese
R.xml.japanese_default_querty39,
//Korean
R.xml.korean_default_querty11,

//Korean1
R.xml.korean1_default_querty45,
//Lithu
R.xml.lithu_default_querty20,
//Malay
R.xml.malay_default_querty22,
//Norwegian
R.xml.norwe_default_querty24,
//Persian
R.xml.persian_default_querty34,
//Polish
R.xml.polish_default_querty25,
//Portuguese
R.xml.portug_default_querty26,
//Romanian
R.xml.roman_default_querty27,
//Russian
R.xml.russian_default_querty5,
//Serbian
R.xml.serbian_default_querty33,
//Spanish
R.xml.spanish_default_querty15,
//Slovak
R.xml.slovak_default_querty28,
//Swedish
R.xml.swedish_default_querty30,
//Tagalog
R.xml.tagalog_default_querty31,
//Thai
R.xml.thai_default_querty35,
//Turkish
R.xml.turkish_default_querty37,
//Turkishf
R.xml.turkishfkey_default_querty42,
//Ukrainian
R.xml.ukrai_default_querty32,
//Urdu
R.xml.urdu_default_querty6,
//Vietnemese
R.xml.viet_default_querty40,
//Chai1
R.xml.chai1_default_querty36,
//Chai2
R.xml.chai2_default_querty38,
//Chai3
R.xml.chai3_default_querty44, R.xml.oriya_default_querty2, R.xml.gujarati_default_querty2,

	}; 
	
	ArrayList<Integer> keyicon = new ArrayList<Integer>();
	
	private long mLastKeyTime=-1;
	// Array for pressed emoji tab images.
	private int[] pressedTabs_theme0 = new int[] {
			R.drawable.emoji_presedtheme0,
			R.drawable.flower_presed0, R.drawable.bell_presed0,
			R.drawable.car_presed0, R.drawable.sign_presed0 };
	/**
	 * Each pressed set lists five tab images in the same order as its unpressed set.
	 * highlightEmojiTab indexes both sets with the number parsed from a tab button's tag.
	 */
	private int[] pressedTabs_theme1 = new int[] {
			R.drawable.emoji_presedtheme1,
			R.drawable.flower_presed1, R.drawable.bell_presed1,
			R.drawable.car_presed1, R.drawable.sign_presed1 };
	private int[] pressedTabs_theme2 = new int[] {
			R.drawable.emoji_presedtheme2,
			R.drawable.flower_presed2, R.drawable.bell_presed2,
			R.drawable.car_presed2, R.drawable.sign_presed2 };
	private int[] pressedTabs_theme3 = new int[] {
			R.drawable.emoji_presedtheme3,
			R.drawable.flower_presed3, R.drawable.bell_presed3,
			R.drawable.car_presed3, R.drawable.sign_presed3 };
			private int[] pressedTabs_theme4 = new int[] {
					R.drawable.emoji_presedtheme4,
					R.drawable.flower_presed4, R.drawable.bell_presed4,
					R.drawable.car_presed4, R.drawable.sign_presed4 };
			private int[] pressedTabs_theme5 = new int[] {
					R.drawable.emoji_presedtheme5,
					R.drawable.flower_presed5, R.drawable.bell_presed5,
					R.drawable.car_presed5, R.drawable.sign_presed5 };
					private int[] pressedTabs_theme6 = new int[] {
							R.drawable.emoji_presedtheme6,
							R.drawable.flower_presed6, R.drawable.bell_presed6,
							R.drawable.car_presed6, R.drawable.sign_presed6 };
					private int[] pressedTabs_theme7 = new int[] {
							R.drawable.emoji_presedtheme7,
							R.drawable.flower_presed7, R.drawable.bell_presed7,
							R.drawable.car_presed7, R.drawable.sign_presed7 };
					/**
					 * This is the last pressed set. Pressed sets run from theme0 to theme8, nine
					 * in all, and backButtonDrawables and enterButtonDrawables also hold nine images each, at
					 * indices 0 to 8.
					 */
					private int[] pressedTabs_theme8 = new int[] {
							R.drawable.emoji_presedtheme8,
							R.drawable.flower_presed8, R.drawable.bell_presed8,
							R.drawable.car_presed8, R.drawable.sign_presed8 };
	ArrayList<String> emoji_arr = null;
	/**
	 * Starts at 0, the lowest index of the nine-entry backButtonDrawables and enterButtonDrawables arrays.
	 */
	int themenum = 0;

	// Array for unpressed emoji tab images.
	private int[] unpressedTabs_theme0 = new int[] {
			R.drawable.emoji_unpresedtheme0, R.drawable.flower_unpresed0,
			R.drawable.bell_unpresed0, R.drawable.car_unpresed0,
			R.drawable.sign_unpresed0 };
	/**
	 * Unpressed sets for themes 1 to 5. Sets 6 to 8 are declared further down, still above the
	 * unpressedTabs table that collects them.
	 */
	private int[] unpressedTabs_theme1 = new int[] {
			R.drawable.emoji_unpresedtheme1, R.drawable.flower_unpresed1,
			R.drawable.bell_unpresed1, R.drawable.car_unpresed1,
			R.drawable.sign_unpresed1 };
	private int[] unpressedTabs_theme2 = new int[] {
			R.drawable.emoji_unpresedtheme2, R.drawable.flower_unpresed2,
			R.drawable.bell_unpresed2, R.drawable.car_unpresed2,
			R.drawable.sign_unpresed2 };
	private int[] unpressedTabs_theme3 = new int[] {
			R.drawable.emoji_unpresedtheme3, R.drawable.flower_unpresed3,
			R.drawable.bell_unpresed3, R.drawable.car_unpresed3,
			R.drawable.sign_unpresed3 };
			private int[] unpressedTabs_theme4 = new int[] {
					R.drawable.emoji_unpresedtheme4, R.drawable.flower_unpresed4,
					R.drawable.bell_unpresed4, R.drawable.car_unpresed4,
					R.drawable.sign_unpresed4 };
					private int[] unpressedTabs_theme5 = new int[] {
							R.drawable.emoji_unpresedtheme5, R.drawable.flower_unpresed5,
							R.drawable.bell_unpresed5, R.drawable.car_unpresed5,
							R.drawable.sign_unpresed5 };

	/**
	 * Loaded from btntemplatepressxml, tinted with the theme colour and set as the template
	 * button's background by bindEmojiButtons.
	 */
	Drawable templateButtonDrawable;
	/**
	 * Root view inflated from the theme's layout in onCreateInputView. Nearly every findViewById
	 * in this class goes through it, so it must be set before bindInputViews or bindEmojiButtons
	 * runs.
	 */
	View inputView;
	ListView emojiListView;
	boolean keyboardVisible = false;
	/**
	 * Reset by every emoji tab. Only showEmojiGridP fills it, with the names "p1" to "p189". The
	 * other tabs leave it empty.
	 */
	ArrayList<String> emojiList = new ArrayList<>();
	private boolean shiftActive = false;
	/**
	 * While true, refreshKeyboard, loadKeyboardForMode and refreshKeyboard2 build from the
	 * EmojiUtils e-mail arrays instead of the language arrays. onStartInputView sets it for e-mail
	 * fields when Utils.keyboardType is 0, and switchToDefault can set it again.
	 */
	private boolean emailLayoutActive = false;
	/**
	 * The editing pad (R.id.editorKeyboard). It sits beside keyboardView and sends its keys to the
	 * same onKey listener.
	 */
	private MyKeyboardView editorKeyboardView;

	/**
	 * Hides the menu's voice button in showMenu when false. updateVoiceInput rewrites it on each
	 * input start, and onStartInputView then clears it for passwords, e-mail, number, phone and
	 * date fields and when the editor opts out of the microphone.
	 */
	boolean voiceAvailable = false;
	/**
	 * Pixel height passed to every MyKeyBoard constructor. It is 0 until measureKeyboardHeight
	 * first runs in onCreateInputView.
	 */
	int keyboardHeightPx = 0;
	RelativeLayout buttonLayout;
	private int[] pressedIconsTheme0 = { R.drawable.emoji_presedtheme0, R.drawable.flower_presed0, R.drawable.bell_presed0,
			R.drawable.car_presed0, R.drawable.sign_presed0 };
	private int[] tabUnpressedIcons = { R.drawable.emoji_unpresedtheme0, R.drawable.flower_unpresed0,
			R.drawable.bell_unpresed0, R.drawable.car_unpresed0, R.drawable.sign_unpresed0 };
	private int[] unpressedTabs_theme6 = { R.drawable.emoji_unpresedtheme6, R.drawable.flower_unpresed6, R.drawable.bell_unpresed6,
			R.drawable.car_unpresed6, R.drawable.sign_unpresed6 };
	private int[] unpressedTabs_theme7 = { R.drawable.emoji_unpresedtheme7, R.drawable.flower_unpresed7, R.drawable.bell_unpresed7,
			R.drawable.car_unpresed7, R.drawable.sign_unpresed7 };
	private int[] unpressedTabs_theme8 = { R.drawable.emoji_unpresedtheme8, R.drawable.flower_unpresed8, R.drawable.bell_unpresed8,
			R.drawable.car_unpresed8, R.drawable.sign_unpresed8 };
	LinearLayout hintLayout = null;
	/**
	 * Set by the first delete that saves composingText. Any typed character clears it, so the next
	 * delete saves again. onShake clears it after restoring the text.
	 */
	boolean composingCommitted = false;
	/**
	 * Per-theme shift icons indexed by themeIndex. All nine entries in each of the three shift
	 * arrays name the same drawable, so themes differ on shift keys only through the tint applied
	 * in onCreateInputView.
	 */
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
	/**
	 * Per-theme space key images, one for each theme 0 to 8. Unlike the shift arrays, each entry
	 * names its own drawable.
	 */
	private int[] spaceIcons = { R.drawable.btn_space, R.drawable.btn_space1, R.drawable.btn_space2, R.drawable.btn_space3,
			R.drawable.btn_space4, R.drawable.btn_space5, R.drawable.btn_space6, R.drawable.btn_space7, R.drawable.btn_space8 };
	/**
	 * measureKeyboardHeight sets it to true, and onStartInputView then clears it for password,
	 * e-mail, URI, filter, no-suggestion and auto-complete text fields and for number, phone and
	 * date fields. It gates the shift after a typed period and the shift for an empty field at
	 * input start.
	 */
	public boolean autoCapEnabled = true;
	ArrayList<String> recentWords = new ArrayList<>();

	/* rebuilds the keyboard for the current layout */
	public void refreshKeyboard() {
		// The shift toggle calls this when shift turns off, and the one-shot capital timer calls
		// it too, so it restores the unshifted keys. applyKeyIcons then gives shift keys capsIcon.
		if (emailLayoutActive) {
			// Emoji layouts take precedence; Utils.layoutType then indexes
			// EmojiUtils.emailLayouts, so it must be in range for that array too.
			currentKeyboard = new MyKeyBoard(SimpleIME.this, EmojiUtils.emailLayouts[Utils.layoutType], 0, keyboardHeightPx);
			keyboardView.setKeyboard(currentKeyboard);
		} else {
			// Values 0 to 4 pick the layout family and Utils.languageIndex the entry in it; any
			// other value keeps the current keyboard but still redraws it.
			if (Utils.layoutType == 0) {
				// keyboardHeightPx carries the pixel height set by measureKeyboardHeight.
				currentKeyboard = new MyKeyBoard(SimpleIME.this, qwertyLayouts[Utils.languageIndex], 0, keyboardHeightPx);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.layoutType == 1) {
				currentKeyboard = new MyKeyBoard(SimpleIME.this, querty3KeyLayouts[Utils.languageIndex], 0, keyboardHeightPx);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.layoutType == 2) {
				currentKeyboard = new MyKeyBoard(SimpleIME.this, gapLayouts[Utils.languageIndex], 0, keyboardHeightPx);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.layoutType == 3) {
				currentKeyboard = new MyKeyBoard(SimpleIME.this, leftLayouts[Utils.languageIndex], 0, keyboardHeightPx);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.layoutType == 4) {
				currentKeyboard = new MyKeyBoard(SimpleIME.this, rightLayouts[Utils.languageIndex], 0, keyboardHeightPx);
				keyboardView.setKeyboard(currentKeyboard);
			}
		}
		// Icons are set on the new keyboard's keys after setKeyboard. The invalidateAllKeys call
		// that follows redraws every key, so the new icons appear.
		applyKeyIcons();
		keyboardView.invalidateAllKeys();
	}

	ArrayList<String> wordHistory = new ArrayList<>();

	/**
	 * The platform creates the service. Storing this object in the static instance here makes it
	 * reachable before onCreate runs.
	 */
	public SimpleIME() {
		instance = this;
	}

	/**
	 * Must run after inputView is inflated. It connects the horizontal strip to
	 * suggestionClickListener and makes the strip visible.
	 */
	private void bindHintViews() {
		hintWordLayout = (LinearLayout) inputView.findViewById(R.id.hintword);
		suggestionList2 = (HorizontalListView) inputView.findViewById(R.id.horizontalListView1);
		suggestionList2.setVisibility(View.VISIBLE);
		suggestionList2.setOnItemClickListener(suggestionClickListener);
	}

	@SuppressWarnings("deprecation")
	private void showMenuView() {
		updateLay2ButtonVisibility();
		// refreshShiftState may press shift through onKey, and the onKey prelude makes
		// keyboardView visible. The hide below therefore has to come after this call.
		refreshShiftState(inputView);
		if (customMenuLayout.getVisibility() == View.VISIBLE) {
			customMenuLayout.setVisibility(View.GONE);
		}
		if (Utils.menuMode == 0) {
			candidateContainer.setVisibility(View.VISIBLE);
			candidateContainer
					.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
			keyboardView.setVisibility(View.GONE);
			gridContainer.removeView(emojiGrid);
			emojiContainer.setVisibility(View.GONE);
			shiftActive = false;
		}
	}

	/**
	 * Portrait uses a third of the display height and landscape half of it, unless Utils holds a
	 * saved height (any value but -1). For example, a 1920-pixel-high portrait display gives 640
	 * pixels. The landscape default is also stored in Utils.defaultLandscapeHeight. It also sets
	 * autoCapEnabled back to true.
	 */
	@SuppressWarnings("deprecation")
	private void measureKeyboardHeight() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Utils.keyboardHeight == -1) {
				keyboardHeightPx = outMetrics.heightPixels / 3;
			} else {
				keyboardHeightPx = Utils.keyboardHeight;
			}
		} else {
			if (Utils.keyboardHeightLand == -1) {
				keyboardHeightPx = outMetrics.heightPixels / 2;
				Utils.defaultLandscapeHeight = keyboardHeightPx;
			} else {
				keyboardHeightPx = Utils.keyboardHeightLand;
			}
		}
		// Strip height in pixels. The emoji grids subtract it from keyboardView's height.
		candidateHeightPx = (int) Utils.dpToPx(getApplicationContext(), 40);
		autoCapEnabled = true;
	}

	/**
	 * Starts DictionaryLoadTask. The load runs asynchronously, so Utils.dictionaryWords may still
	 * be filling while the first suggestions are looked up.
	 */
	private void loadDictionary() {
		new DictionaryLoadTask().execute(new String[] { "load" });
	}

	/**
	 * The five emoji tab buttons. bindInputViews refills the list for each inflated view, and
	 * highlightEmojiTab walks it.
	 */
	ArrayList<ImageButton> emojiTabButtons = new ArrayList<>();
	// Tab images per theme, indexed by the theme number bindEmojiButtons passes as theme.
	private int[][] pressedTabs = { pressedTabs_theme0, pressedTabs_theme1, pressedTabs_theme2, pressedTabs_theme3,
			pressedTabs_theme4, pressedTabs_theme5, pressedTabs_theme6, pressedTabs_theme7, pressedTabs_theme8 };
	/**
	 * Built from per-theme arrays declared above it. Java runs field initializers in textual
	 * order, so moving any per-theme array below this line would leave null in its slot.
	 */
	private int[][] unpressedTabs = { unpressedTabs_theme0, unpressedTabs_theme1, unpressedTabs_theme2, unpressedTabs_theme3,
			unpressedTabs_theme4, unpressedTabs_theme5, unpressedTabs_theme6, unpressedTabs_theme7, unpressedTabs_theme8 };

	/**
	 * Each tab button's tag string is parsed as its tab number. The button whose number equals
	 * newTabIndex gets its pressed image from row theme, and the others get their unpressed
	 * images. Tags must parse to 0 to 4 and theme must be 0 to 8, the bounds of these tables.
	 */
	private void highlightEmojiTab(int newTabIndex, final int theme) {
		for (ImageButton btn : emojiTabButtons) {
			int buttonTab = Integer.parseInt((String) btn.getTag());
			if (buttonTab == newTabIndex) {
				btn.setBackgroundResource(pressedTabs[theme][newTabIndex]);
			} else {
				btn.setBackgroundResource(unpressedTabs[theme][buttonTab]);
			}
		}
	}

	/* Binds the input view's widgets and their click listeners */
	private void bindInputViews(final View view) {
		// Most lookups below use inputView rather than the view parameter. onCreateInputView
		// passes inputView itself, so the two are the same object.
		bindHintViews();
		floatingFrame = (FrameLayout) inputView.findViewById(R.id.fl_template);
		emptyPanel = (RelativeLayout) inputView.findViewById(R.id.templateLayout);
		customMenuLayout = (RelativeLayout) inputView.findViewById(R.id.customMenulay);
		((Button) inputView.findViewById(R.id.closeImeButton)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard, finishes any open search screen and stops shake detection.
				// composingText is emptied so that a later shake cannot restore a stale word.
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
		((GridView) inputView.findViewById(R.id.layoutTypeGrid)).setAdapter(new HorizontalAdapter(this,
				new ArrayList<>(Arrays.asList("QWERTY", "3 keys", "Gap", "Left", "Right"))));

		((Button) inputView.findViewById(R.id.btnTheme)).setOnClickListener(themeButtonListener);

		// Rebuilt from this view's five tabs in the order people, flower, bell, car, symbol. This
		// replaces any buttons kept from an earlier inflated view.
		emojiTabButtons = null;
		emojiTabButtons = new ArrayList<>();
		emojiTabButtons.add((ImageButton) view.findViewById(R.id.emojis_tab_1_people));
		emojiTabButtons.add((ImageButton) view.findViewById(R.id.emojis_tab_1_flower));
		emojiTabButtons.add((ImageButton) view.findViewById(R.id.emojis_tab_1_bell));
		emojiTabButtons.add((ImageButton) view.findViewById(R.id.emojis_tab_1_car));
		emojiTabButtons.add((ImageButton) view.findViewById(R.id.emojis_tab_1_symbol));
		// Vibrator and AudioManager are fetched here, so the feedback in onPress depends on this
		// binding having run.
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

				// Opens SearchActivity in a new, cleared task with the "fontflg" extra, unless
				// Utils.searchOpen shows it is already open.
				if (!Utils.searchOpen) {
					Intent i = new Intent(getApplicationContext(), SearchActivity.class);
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
				// Saves the text typed since the template panel opened (currentWord2, without a
				// leading space) as a new template and commits a space. The whole template list is
				// written to the "templates" preference as a HashSet, so the stored copy keeps
				// neither order nor duplicates. The list is then reloaded with a new adapter.
				if (historyContainer.getVisibility() == view.GONE) {
					hintWordLayout.setVisibility(view.GONE);
					candidates = null;
					candidates = new ArrayList<>();
					suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex,
							suggestionList2.getWidth()));
					historyContainer.setVisibility(View.VISIBLE);

				}
				if (currentWord2.startsWith(" "))
					currentWord2 = currentWord2.substring(1, currentWord2.length());
				prefsEditor = preferences.edit();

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
				getCurrentInputConnection().commitText(" ", 1);
				Toast.makeText(getApplicationContext(), "Successfully Template Added", Toast.LENGTH_SHORT).show();
			}
		});

		((Button) inputView.findViewById(R.id.btn_template)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Opens the template panel. It clears the panel and emoji state, hides the pad and
				// candidates, removes every emoji view, and then showSuggestions rebuilds the
				// letters with the template list over them.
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

				gridContainer.removeView(emojiGrid);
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
		// Callers pass the whole field text here, so shift turns on only for an empty field and
		// only for languages in isSpecialLayout's list. Unlike the SHIFT key, this path marks the
		// view shifted without rebuilding the keyboard from the caps arrays.
		if (lastGesture.length() <= 0 && isSpecialLayout()) {
			shiftOn = true;

			capsFlag = false;
			Utils.isShifted = true;
			keyboardView.setShifted(true);
			keyboardView.invalidate();
		}
	}

	/*
	 * Refreshes the shift state from the character before the cursor.
	 */
	private void refreshShiftState(final View view) {
		symbolLayoutActive = false;
		candidateList = (ListView) view.findViewById(R.id.keyboardlang);
		if (Utils.languageAdapter != null) {
			candidateList.setAdapter(Utils.languageAdapter);
		}
		// With caps lock on, it only sets the shift flags. Otherwise it reads one character before
		// the cursor. An empty field makes charAt(0) throw, and the catch then turns shift on and
		// loads the shifted layout, so a fresh field starts capitalised.
		try {
			if (capsLock) {
				shiftOn = true;
				capsFlag = true;
			} else {
				String lastGesture = getCurrentInputConnection().getTextBeforeCursor(1, 0).toString();
				char lastChar = lastGesture.charAt(0);
				if (Character.isLetter(lastChar) && Character.isUpperCase(lastChar) && Utils.autoCapitalize) {
					capsFlag = false;
					shiftOn = false;
					// shiftOn is cleared first so the shift key is
					// handled starting from the off state.
					onKey(Keyboard.KEYCODE_SHIFT, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 });
				}

			}
		} catch (Exception e) {
			if (!capsLock) {
				shiftOn = true;
				capsFlag = false;
				loadKeyboardForMode();
			}

		}

	}

	/**
	 * Both branches switch the platform preview off. The first branch only asks the view to show
	 * its own preview for the code. When sound is enabled, one of four AudioManager key effects is
	 * chosen by code and played at Utils.soundLevel.
	 */
	private void playKeyFeedback(int primaryCode) {
		// Key preview popup stays disabled; the view draws its own preview
		if (Utils.previewEnable && inputStarted) {
			keyboardView.setPreviewEnabled(false);
			keyboardView.showPreviewForCode(primaryCode);
		} else {
			keyboardView.setPreviewEnabled(false);
		}

		// Play keyboard sound if enabled
		if (Utils.soundEnable) {
			int soundEffectId;
			switch (primaryCode) {
			case Keyboard.KEYCODE_DELETE:
				soundEffectId = AudioManager.FX_KEYPRESS_DELETE;
				break;
			case Keyboard.KEYCODE_DONE:
				soundEffectId = AudioManager.FX_KEYPRESS_RETURN;
				break;
			case 32:
				soundEffectId = AudioManager.FX_KEYPRESS_SPACEBAR;
				break;
			default:
				soundEffectId = AudioManager.FX_KEYPRESS_STANDARD;
				break;
			}
			audioManager.playSoundEffect(soundEffectId, Utils.soundLevel);
		}
	}

	/**
	 * Wires the emoji bar and its tab buttons for one theme, then tints and sets the five strip
	 * button backgrounds. Every listener captures theme, so a theme change only shows after
	 * onCreateInputView rebuilds the view.
	 */
	private void bindEmojiButtons(final int theme) {
		View emojiBtn = inputView.findViewById(R.id.btn_emoji);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightEmojiTab(0, theme);
				// Sends -5000 through onKey, the same code that opens or closes the emoji panel
				// from the keyboard, after marking the first tab as pressed.
				onKey(-5000, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
				shiftActive = false;
			}
		});

		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_delete);
		// The delete button on the emoji bar repeats while held. Each step removes one character,
		// or a whole surrogate pair, through deleteLastCharacter.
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
				highlightEmojiTab(Integer.parseInt((String) v.getTag()), theme);
			}
		});

		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_car);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiGridC();
				highlightEmojiTab(Integer.parseInt((String) v.getTag()), theme);
			}
		});

		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_symbol);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiGridS();
				highlightEmojiTab(Integer.parseInt((String) v.getTag()), theme);
			}
		});

		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_bell);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiGridB();
				highlightEmojiTab(Integer.parseInt((String) v.getTag()), theme);
			}
		});

		// The people tab empties emojiList, then adds the grid that showEmojiGridP builds. The
		// other four tab methods add their grids themselves.
		emojiBtn = inputView.findViewById(R.id.emojis_tab_1_people);
		emojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emojiList = null;
				emojiList = new ArrayList<>();
				gridContainer.removeView(emojiGrid);
				highlightEmojiTab(Integer.parseInt((String) v.getTag()), theme);
				showEmojiGridP();
				gridContainer.addView(emojiGrid);
			}
		});

		// The tint comes from Utils.themeColors[themeIndex], the field, not from the theme
		// argument. onCreateInputView sets both from the same preference.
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

		// setBackground exists only from API 16. Older releases fall back to the deprecated
		// setBackgroundDrawable with the same drawables.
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
		// voiceAvailable is rewritten on every call, so it drops back to false whenever isInstalled()
		// returns false.
		if (voiceTrigger.isInstalled()) {
			voiceAvailable = true;
			voiceTrigger.isEnabled();
		} else {
			voiceAvailable = false;
		}
	}

	/**
	 * Voice recognition always asks for US English, whatever language Utils.languageIndex selects
	 * for the keys.
	 */
	private String getLanguageTag() {
		return "en-US";
	}

    /**
     * capsIcon goes on shift keys of unshifted layouts, capsOnIcon on layouts built by
     * loadKeyboardForMode, and actionIcon on caps-lock layouts from refreshKeyboard2. The shift
     * key therefore shows which of the three states is loaded.
     */
    Drawable capsIcon, capsOnIcon, spaceIcon;

    /**
     * Each emoji tab replaces it with a new GridView. The old grid is removed from gridContainer
     * before the field changes, so only the current grid can be attached.
     */
    GridView emojiGrid = null;
    /**
     * The horizontal suggestion strip inside hintWordLayout. Resets give it an empty adapter built
     * by Utils.createSuggestionAdapter.
     */
    HorizontalListView suggestionList2;
    boolean retypeFromHint = false;

    /**
     * Records that the current field is an e-mail field. switchToDefault uses it to turn
     * emailLayoutActive back on for language 0.
     */
    boolean emailLayoutEnabled = false;
    private long lastKeyTime = -1L;
    /**
     * Text that onShake puts back. It holds either the typed word after a suggestion tap or the
     * whole text before the cursor at the first delete. The close button, onKeyUp and onDestroy
     * empty it.
     */
    String composingText = "";

    /**
     * Sets icons by each key's first code (32 is space). Every key needs at least one code, or
     * codes[0] throws. Keys with other codes keep the icon from their XML.
     */
    private void applyKeyIcons() {
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            switch (key.codes[0]) {
                case -978903:
                    key.icon = capsIcon;
                    break;
                case -2264:
                    key.icon = deleteIcon;
                    break;
                case Keyboard.KEYCODE_DELETE:
                    key.icon = deleteIcon;
                    break;
                case Keyboard.KEYCODE_DONE:
                    key.icon = doneIcon;
                    break;
                case Keyboard.KEYCODE_SHIFT:
                    key.icon = capsIcon;
                    break;
                case 32:
                    key.icon = spaceIcon;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes the 189 asset images p1.png to p189.png on the calling thread and records their
     * names in emojiList. Unlike the other tabs, it leaves adding the grid to its callers, the
     * people tab and the -5000 key.
     */
    private void showEmojiGridP() {
        emojiList = null;
        emojiList = new ArrayList();
        emojiBitmaps = null;
        emojiBitmaps = new ArrayList();
        for (int i = 1; i <= 189; i++) {
            emojiList.add("p" + i);
            emojiBitmaps.add(Glob.decodeAssetBitmap(getApplicationContext(), "p" + i + ".png"));
        }
        gridContainer.removeView(emojiGrid);
        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setGravity(Gravity.CENTER);
        // Grid height is keyboardView's current height minus the strip. For example, a 640-pixel
        // keyboard with a 120-pixel strip gives a 520-pixel grid. The grid must therefore be built
        // while keyboardView still has its measured height.
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - candidateHeightPx));
        // The last argument is the tab number, 0 to 4 across the five tab methods, in the same
        // order as the tab buttons.
        DEmojiAdapter emojiAdapter = new DEmojiAdapter(getApplicationContext(), emojiBitmaps, 0);
        emojiGrid.setAdapter(emojiAdapter);
    }

    /**
     * Same steps for the 116 images f1.png to f116.png with tab number 1, except that this method
     * attaches the grid itself.
     */
    private void showEmojiGridF() {
        emojiList = null;
        emojiList = new ArrayList();
        emojiBitmaps = null;
        emojiBitmaps = new ArrayList();
        gridContainer.removeView(emojiGrid);
        for (int i = 1; i <= 116; i++) {
            emojiBitmaps.add(Glob.decodeAssetBitmap(getApplicationContext(), "f" + i + ".png"));
        }
        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - candidateHeightPx));
        DEmojiAdapter emojiAdapter = new DEmojiAdapter(getApplicationContext(), emojiBitmaps, 1);
        emojiGrid.setAdapter(emojiAdapter);
        gridContainer.addView(emojiGrid);
    }

    /**
     * Same steps for the 229 images b1.png to b229.png with tab number 2, and the grid is attached
     * here.
     */
    private void showEmojiGridB() {
        emojiList = null;
        emojiList = new ArrayList();
        emojiBitmaps = null;
        emojiBitmaps = new ArrayList();
        gridContainer.removeView(emojiGrid);
        for (int i = 1; i <= 229; i++) {
            emojiBitmaps.add(Glob.decodeAssetBitmap(getApplicationContext(), "b" + i + ".png"));
        }
        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - candidateHeightPx));
        DEmojiAdapter emojiAdapter = new DEmojiAdapter(getApplicationContext(), emojiBitmaps, 2);
        emojiGrid.setAdapter(emojiAdapter);
        gridContainer.addView(emojiGrid);
    }

    /**
     * Same steps for the 98 images c1.png to c98.png with tab number 3, and the grid is attached
     * here.
     */
    private void showEmojiGridC() {
        emojiList = null;
        emojiList = new ArrayList();
        emojiBitmaps = null;
        emojiBitmaps = new ArrayList();
        gridContainer.removeView(emojiGrid);
        for (int i = 1; i <= 98; i++) {
            emojiBitmaps.add(Glob.decodeAssetBitmap(getApplicationContext(), "c" + i + ".png"));
        }
        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - candidateHeightPx));
        DEmojiAdapter emojiAdapter = new DEmojiAdapter(getApplicationContext(), emojiBitmaps, 3);
        emojiGrid.setAdapter(emojiAdapter);
        gridContainer.addView(emojiGrid);
    }

    /**
     * Same steps for the 206 images s1.png to s206.png with tab number 4, and the grid is attached
     * here.
     */
    private void showEmojiGridS() {
        emojiList = null;
        emojiList = new ArrayList();
        gridContainer.removeView(emojiGrid);
        emojiBitmaps = null;
        emojiBitmaps = new ArrayList();
        for (int i = 1; i <= 206; i++) {
            emojiBitmaps.add(Glob.decodeAssetBitmap(getApplicationContext(), "s" + i + ".png"));
        }
        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - candidateHeightPx));
        DEmojiAdapter emojiAdapter = new DEmojiAdapter(getApplicationContext(), emojiBitmaps, 4);
        emojiGrid.setAdapter(emojiAdapter);
        gridContainer.addView(emojiGrid);
    }

    /**
     * Deletes one character before the cursor, or two when the last character is the low half of a
     * surrogate pair. A low surrogate counts as defined, so the check looks one position further
     * back for a high surrogate. For example, text ending in an emoji loses both halves. An empty
     * field makes charAt throw, and the catch only logs.
     */
    private void deleteLastCharacter() {
        try {
            CharSequence before = getCurrentInputConnection().getTextBeforeCursor(1, 0);
            char c = before.charAt(0);
            if (Character.isLetter(c)) {
                Log.d("main", "isLetter");
            } else if (Character.isISOControl(c)) {
                Log.d("main", "isIsoCHar");
            } else if (Character.isDigit(c)) {
                Log.d("main", "isDigit");
            } else if (Character.isHighSurrogate(c)) {
                Log.d("main", "isHigh Surrigate");
            } else if (Character.isDefined(c)) {
                Log.d("main", "isDefined");
                // a surrogate pair (emoji) takes two chars
                if (Character.isHighSurrogate(getCurrentInputConnection().getTextBeforeCursor(2, 0).charAt(0))) {
                    Log.d("main", "isEmojiHigh");
                    getCurrentInputConnection().deleteSurroundingText(2, 0);
                    return;
                }
            }
            getCurrentInputConnection().deleteSurroundingText(1, 0);
        } catch (Exception e) {
            Log.d("main", "Exception deleting no char " + e);
        }
    }

    /**
     * Replaces the letters with the inflated keyboard_menu, sized to keyboardView's current
     * height. Its six buttons close the menu through showMenuView, open the theme, font and
     * settings screens, open the editing pad, or start voice input. The voice button is removed
     * when voiceAvailable is false.
     */
    private void showMenu() {
        keyboardView.setVisibility(View.GONE);
        if (candidateContainer.getVisibility() == View.VISIBLE) {
            candidateContainer.setVisibility(View.GONE);
        }
        gridContainer.removeView(emojiGrid);
        emojiContainer.setVisibility(View.GONE);
        customMenuLayout.setVisibility(View.VISIBLE);
        customMenuLayout.removeAllViews();
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight());
        customMenuLayout.setLayoutParams(params3);
        // candidateContainer gets the same parameters object, so both panels take the keyboard's
        // height.
        candidateContainer.setLayoutParams(params3);
        customMenuLayout.setBackgroundColor(Color.TRANSPARENT);
        customMenuLayout.setGravity(Gravity.TOP | Gravity.LEFT);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.keyboard_menu, null);
        LinearLayout menus = (LinearLayout) view.findViewById(R.id.menus);
        // The menu rows fill the keyboard's height minus 30 dp.
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - Utils.dpToPx(getApplicationContext(), 30));
        menus.setLayoutParams(menuParams);
        view.findViewById(R.id.imageButton1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuOpen = false;
                showMenuView();
                customMenuLayout.removeAllViews();
            }
        });
        view.findViewById(R.id.imageButton2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent themeActivity = new Intent(getApplicationContext(), ThemeActivity.class);
                themeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                themeActivity.putExtra("flgbool", true);
                startActivity(themeActivity);
            }
        });
        view.findViewById(R.id.imageButton3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fontActivity = new Intent(getApplicationContext(), FontActivity.class);
                fontActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fontActivity.putExtra("fontflg", true);
                startActivity(fontActivity);
            }
        });
        view.findViewById(R.id.imageButton4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editing pad. It shows the history row, hides every other panel, builds
                // R.xml.editor with mode 1 and pad icons, and sets gridVisible so that later paths
                // rebuild the letters before showing them again.
                menuOpen = false;
                if (historyContainer.getVisibility() == View.GONE) {
                    hintWordLayout.setVisibility(View.GONE);
                    candidates = null;
                    candidates = new ArrayList();
                    suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex, suggestionList2.getWidth()));
                    historyContainer.setVisibility(View.VISIBLE);
                }
                if (candidateContainer.getVisibility() == View.VISIBLE) {
                    candidateContainer.setVisibility(View.GONE);
                }
                gridContainer.removeView(emojiGrid);
                gridContainer.removeView(emojiView);
                gridContainer.removeView(emojiListView);
                emojiContainer.setVisibility(View.GONE);
                customMenuLayout.setVisibility(View.GONE);
                keyboardView.setVisibility(View.GONE);
                editorKeyboardView.setPreviewEnabled(false);
                editorKeyboardView.setVisibility(View.VISIBLE);
                // Overwrites currentKeyboard with the pad's keys. Letter routines that read
                // currentKeyboard see the pad until a layout is loaded again.
                currentKeyboard = new MyKeyBoard(getApplicationContext(), R.xml.editor, 1, keyboardHeightPx);
                for (Keyboard.Key key : currentKeyboard.getKeys()) {
                    switch (key.codes[0]) {
                        case -978903:
                            key.icon = capsIcon;
                            break;
                        case -2264:
                            key.icon = backIcon;
                            break;
                        case -2258:
                            key.icon = arrowDownIcon;
                            break;
                        case -2255:
                            key.icon = arrowNextIcon;
                            break;
                        case -2253:
                            key.icon = arrowBackIcon;
                            break;
                        case -2251:
                            key.icon = arrowUpIcon;
                            break;
                        case Keyboard.KEYCODE_DELETE:
                            key.icon = backIcon;
                            break;
                        case Keyboard.KEYCODE_DONE:
                            key.icon = doneIcon;
                            break;
                        case Keyboard.KEYCODE_SHIFT:
                            key.icon = capsIcon;
                            break;
                        case 32:
                            key.icon = editorSpaceIcon;
                            break;
                        default:
                            break;
                    }
                }
                editorKeyboardView.setKeyboard(currentKeyboard);
                gridVisible = true;
                emojiInputActive = true;
                editorKeyboardView.setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.imageButton5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(getApplicationContext(), KeypadSettingActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.putExtra("backflg", true);
                startActivity(settingsIntent);
            }
        });
        view.findViewById(R.id.imageButton6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failure from the voice trigger is shown as a toast with its message
                    // instead of being thrown.
                    voiceTrigger.startVoiceRecognition(getLanguageTag());
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The voice button is hidden when voiceAvailable is false.
        if (!voiceAvailable) {
            view.findViewById(R.id.imageButton6).setVisibility(View.GONE);
        }
        customMenuLayout.addView(view);
        menuOpen = true;
    }

    /**
     * Shows the floating template frame, rebuilds and shows the letters, and gives the template
     * list a fresh TemplateAdapter over Utils.templates with text filtering on.
     */
    private void showSuggestions() {
        floatingFrame.setVisibility(View.VISIBLE);
        isLanguageChanged = true;
        loadKeyboardLayout();
        keyboardView.setKeyboard(currentKeyboard);
        keyboardView.setVisibility(View.VISIBLE);
        gridVisible = false;
        suggestionList3 = (ListView) inputView.findViewById(R.id.list_view);
        templateAdapter = new TemplateAdapter(getApplicationContext(), Utils.templates);
        suggestionList3.setAdapter(templateAdapter);
        suggestionList3.setTextFilterEnabled(true);
    }

    /**
     * Builds the unshifted layout from Utils.layoutType and Utils.languageIndex and applies the
     * same icons as applyKeyIcons. It does not set the keyboard on any view, so callers call
     * setKeyboard themselves. It ignores emailLayoutActive, and a layoutType outside 0 to 4 keeps
     * the previous keyboard.
     */
    private void loadKeyboardLayout() {
        if (Utils.layoutType == 0) {
            currentKeyboard = new MyKeyBoard(this, qwertyLayouts[Utils.languageIndex], 0, keyboardHeightPx);
        } else if (Utils.layoutType == 1) {
            currentKeyboard = new MyKeyBoard(this, querty3KeyLayouts[Utils.languageIndex], 0, keyboardHeightPx);
        } else if (Utils.layoutType == 2) {
            currentKeyboard = new MyKeyBoard(this, gapLayouts[Utils.languageIndex], 0, keyboardHeightPx);
        } else if (Utils.layoutType == 3) {
            currentKeyboard = new MyKeyBoard(this, leftLayouts[Utils.languageIndex], 0, keyboardHeightPx);
        } else if (Utils.layoutType == 4) {
            currentKeyboard = new MyKeyBoard(this, rightLayouts[Utils.languageIndex], 0, keyboardHeightPx);
        }
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            switch (key.codes[0]) {
                case -978903:
                    key.icon = capsIcon;
                    break;
                case -2264:
                    key.icon = deleteIcon;
                    break;
                case Keyboard.KEYCODE_DELETE:
                    key.icon = deleteIcon;
                    break;
                case Keyboard.KEYCODE_DONE:
                    key.icon = doneIcon;
                    break;
                case Keyboard.KEYCODE_SHIFT:
                    key.icon = capsIcon;
                    break;
                case 32:
                    key.icon = spaceIcon;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the shifted variant of the current layout. The e-mail layout takes precedence and is
     * indexed by layoutType, not by language. Shift keys get capsOnIcon instead of capsIcon.
     */
    private void loadKeyboardForMode() {
        if (emailLayoutActive) {
            currentKeyboard = new MyKeyBoard(this, EmojiUtils.emailLayouts[Utils.layoutType], 0, keyboardHeightPx);
            keyboardView.setKeyboard(currentKeyboard);
        } else if (Utils.layoutType == 0) {
            currentKeyboard = new MyKeyBoard(this, capsLayouts[Utils.languageIndex], 0, keyboardHeightPx);
            keyboardView.setKeyboard(currentKeyboard);
        } else if (Utils.layoutType == 1) {
            currentKeyboard = new MyKeyBoard(this, capsLayouts2[Utils.languageIndex], 0, keyboardHeightPx);
            keyboardView.setKeyboard(currentKeyboard);
        } else if (Utils.layoutType == 2) {
            currentKeyboard = new MyKeyBoard(this, capsGapLayouts[Utils.languageIndex], 0, keyboardHeightPx);
            keyboardView.setKeyboard(currentKeyboard);
        } else if (Utils.layoutType == 3) {
            currentKeyboard = new MyKeyBoard(this, capsLeftLayouts[Utils.languageIndex], 0, keyboardHeightPx);
            keyboardView.setKeyboard(currentKeyboard);
        } else if (Utils.layoutType == 4) {
            currentKeyboard = new MyKeyBoard(this, capsRightLayouts[Utils.languageIndex], 0, keyboardHeightPx);
            keyboardView.setKeyboard(currentKeyboard);
        }
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            switch (key.codes[0]) {
                case -978903:
                    key.icon = capsOnIcon;
                    break;
                case -2264:
                    key.icon = deleteIcon;
                    break;
                case Keyboard.KEYCODE_DELETE:
                    key.icon = deleteIcon;
                    break;
                case Keyboard.KEYCODE_DONE:
                    key.icon = doneIcon;
                    break;
                case Keyboard.KEYCODE_SHIFT:
                    key.icon = capsOnIcon;
                    break;
                case 32:
                    key.icon = spaceIcon;
                    break;
                default:
                    break;
            }
        }
        keyboardView.invalidateAllKeys();
    }

    /**
     * Puts back the text saved in composingText by rewriting the whole field, and does nothing
     * while composingText is empty. Afterwards it clears the saved text and both related flags.
     * Any exception, such as a missing connection, is swallowed.
     */
    @Override
    public void onShake(float value) {
        boolean canCommitPendingWord = !composingText.equals("");
        try {
            if (canCommitPendingWord) {
                CharSequence pendingWord = "";
                final ExtractedText extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
                final CharSequence allText = extractedText.text;
                if (allText.toString().contains(" ")) {
                    pendingWord = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                }
                getCurrentInputConnection().deleteSurroundingText(allText.toString().length(), 0);

                // After a delete (isPendingCommit), the field becomes composingText alone.
                // Otherwise the part before the last space is kept and composingText is appended.
                // For example, "see you" after tapping "you" for "yo" deletes 7 characters and
                // commits "see yo".
                String newText = isPendingCommit ?
                        composingText : pendingWord.toString().contains(" ")
                        ? pendingWord.toString().substring(0, pendingWord.toString().lastIndexOf(" "))
                        + " " + composingText
                        : composingText;
                getCurrentInputConnection().commitText(newText, 1);
                isPendingCommit = false;
                composingText = "";
                composingCommitted = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onMotion(float x, float y, float z) {
    }

    /**
     * pos must be a valid index into peopleEmoji. newCursorPosition 1 puts the cursor after the
     * inserted symbol. The other commit methods follow the same rule for their own arrays.
     */
    public void commitEmoji(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.peopleEmoji[pos], 1);
    }

    /**
     * Replaces the typed template filter. It deletes currentWord2.length() characters before the
     * cursor, then commits the template plus a space. For example, currentWord2 "goo" and str
     * "Good night" delete 3 chars and commit "Good night ". This assumes the text before the
     * cursor ends with currentWord2.
     */
    public void onTemplateSelected(String str) {
        if (historyContainer.getVisibility() == View.GONE) {
            hintWordLayout.setVisibility(View.GONE);
            candidates = null;
            candidates = new ArrayList();
            suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex, suggestionList2.getWidth()));
            historyContainer.setVisibility(View.VISIBLE);
        }
        inputStarted = true;
        // Reaches the connection through the static instance, which the constructor set to this
        // service.
        instance.getCurrentInputConnection().deleteSurroundingText(currentWord2.length(), 0);
        instance.getCurrentInputConnection().commitText(str + " ", 1);
        Utils.currentWord = "";
        currentWord2 = "";
        floatingFrame.setVisibility(View.GONE);
        inSuggestionCommit = false;
    }

    /**
     * Returns true for a fixed set of 33 language indexes, for example 0, and false for the
     * others, for example 3. For these languages the view's shifted state is set as well,
     * empty-field auto-caps in checkAutoCaps applies, the one-shot shift is undone without sending
     * SHIFT, and onStartInputView clears Utils.suggestionsVisible.
     */
    public boolean isSpecialLayout() {
        if (Utils.languageIndex == 0 || Utils.languageIndex == 1 || Utils.languageIndex == 2 || Utils.languageIndex == 4 || Utils.languageIndex == 5 || Utils.languageIndex == 6 || Utils.languageIndex == 7 || Utils.languageIndex == 8 || Utils.languageIndex == 9 || Utils.languageIndex == 10 || Utils.languageIndex == 11 || Utils.languageIndex == 12 || Utils.languageIndex == 14 || Utils.languageIndex == 15 || Utils.languageIndex == 18 || Utils.languageIndex == 19 || Utils.languageIndex == 20 || Utils.languageIndex == 24 || Utils.languageIndex == 25 || Utils.languageIndex == 26 || Utils.languageIndex == 28 || Utils.languageIndex == 29 || Utils.languageIndex == 30 || Utils.languageIndex == 31 || Utils.languageIndex == 32 || Utils.languageIndex == 33 || Utils.languageIndex == 34 || Utils.languageIndex == 35 || Utils.languageIndex == 36 || Utils.languageIndex == 38 || Utils.languageIndex == 39 || Utils.languageIndex == 40 || Utils.languageIndex == 42) {
            return true;
        }
        return false;
    }

    /**
     * A negative lastKeyTime (the initial -1) selects view haptic feedback. Otherwise lastKeyTime
     * is passed to the vibrator.
     */
    public void triggerHapticFeedback() {
        if (lastKeyTime < 0L) {
            if (keyboardView != null) {
                keyboardView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        } else if (vibrator != null) {
            vibrator.vibrate(lastKeyTime);
        }
    }

    public void commitType1(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.natureEmoji[pos], 1);
    }

    /**
     * Swaps the template list for emptyPanel, but only once the adapter exists, the template frame
     * is visible and the panel is still hidden.
     */
    public void onTemplatesEmpty() {
        if (templateAdapter != null && floatingFrame.getVisibility() == View.VISIBLE && emptyPanel.getVisibility() == View.GONE) {
            emptyPanel.setVisibility(View.VISIBLE);
            suggestionList3.setVisibility(View.GONE);
        }
    }

    public void commitType2(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.objectEmoji[pos], 1);
    }

    /**
     * Persists layout 0 with commit(), which writes synchronously. capsLock was just cleared, so
     * the shift step depends only on Utils.autoCapitalize. capsFlag and shiftOn are cleared
     * before the shift code -1 goes through onKey.
     */
    public void switchToLetters() {
        emojiInputActive = false;
        capsLock = false;
        candidateContainer.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        gridVisible = false;
        gridContainer.removeView(emojiGrid);
        emojiContainer.setVisibility(View.GONE);
        prefsEditor = preferences.edit();
        Utils.layoutType = 0;
        // Sends -2830 through onKey, which rebuilds the keyboard for the new layoutType before the
        // value is saved.
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        prefsEditor.putInt("layout", Utils.layoutType);
        prefsEditor.commit();
        if (!capsLock && Utils.autoCapitalize) {
            capsFlag = false;
            shiftOn = false;
            onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        }
        keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
    }

    public void commitType3(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.travelEmoji[pos], 1);
    }

    /**
     * emailLayoutActive is cleared for any language other than 0. For language 0 it is set when
     * emailLayoutEnabled is true, and left unchanged otherwise.
     */
    public void switchToDefault() {
        historyContainer.setVisibility(View.VISIBLE);
        hintWordLayout.setVisibility(View.GONE);
        emojiInputActive = false;
        if (Utils.languageIndex != 0) {
            emailLayoutActive = false;
        } else if (Utils.languageIndex == 0 && emailLayoutEnabled) {
            emailLayoutActive = true;
        }
        capsLock = false;
        candidateContainer.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        gridVisible = false;
        gridContainer.removeView(emojiGrid);
        emojiContainer.setVisibility(View.GONE);
        // Unlike switchToLetters, this method does not send -2830. The keyboard is rebuilt only by
        // the shift press below, so with auto-capitalize off the keyboard on screen is not
        // rebuilt.
        prefsEditor = preferences.edit();
        Utils.layoutType = 0;
        prefsEditor.putInt("layout", Utils.layoutType);
        prefsEditor.commit();
        if (!capsLock && Utils.autoCapitalize) {
            capsFlag = false;
            shiftOn = false;
            onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        }
        keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
    }

    public void commitType4(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.symbolEmoji[pos], 1);
    }

    /**
     * Sets layoutType 1, which selects querty3KeyLayouts, and rebuilds through -2830 before hiding
     * the other panels and saving the choice.
     */
    public void switchToNumbers() {
        emojiInputActive = false;
        capsLock = false;
        Utils.layoutType = 1;
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        candidateContainer.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        gridVisible = false;
        gridContainer.removeView(emojiGrid);
        emojiContainer.setVisibility(View.GONE);
        prefsEditor = preferences.edit();
        prefsEditor.putInt("layout", Utils.layoutType);
        prefsEditor.commit();
        if (!capsLock && Utils.autoCapitalize) {
            capsFlag = false;
            shiftOn = false;
            onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        }
        keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
    }

    public void commitHeart(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.heartEmoji[pos], 1);
    }

	static ArrayList<String> pendingWords = null;

	RelativeLayout candidateLayout;

	/**
	 * Same sequence as switchToNumbers for layoutType 2, which selects gapLayouts, except that
	 * emojiInputActive is not cleared here. The onKey call clears it anyway.
	 */
	public void applyLayout2() {

		capsLock = false;
		Utils.layoutType = 2;
		this.onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1 });

		candidateContainer.setVisibility(View.GONE);

		keyboardView.setVisibility(View.VISIBLE);

		gridVisible = false;
		gridContainer.removeView(emojiGrid);
		emojiContainer.setVisibility(View.GONE);

		prefsEditor = preferences.edit();
		prefsEditor.putInt("layout", Utils.layoutType);
		// commit() writes synchronously, so the saved layout matches Utils.layoutType before
		// the keyboard is redrawn.
		prefsEditor.commit();

		if (!capsLock) {
			if (Utils.autoCapitalize) {
				capsFlag = false;
				shiftOn = false;

				// With auto caps on this sends a synthetic shift
				// press after capsFlag is reset.
				this.onKey(Keyboard.KEYCODE_SHIFT, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1 });
			}
		}
		keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));

	}

	/**
	 * layoutMode 0 to 4 fades out the menu and applies the matching layout family, in the same
	 * order as the names given to the layout grid in bindInputViews. The menu contents are removed
	 * afterwards, and any other value does nothing.
	 */
	public void selectGridItem(int layoutMode) {

		switch (layoutMode) {

		case 0:

			customMenuLayout.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadeout));
			this.switchToLetters();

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

	/**
	 * Same sequence for layoutType 3, which selects leftLayouts.
	 */
	public void applyLayout3() {
		capsLock = false;
		Utils.layoutType = 3;
		this.onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1 });

		candidateContainer.setVisibility(View.GONE);

		keyboardView.setVisibility(View.VISIBLE);

		gridVisible = false;
		gridContainer.removeView(emojiGrid);
		emojiContainer.setVisibility(View.GONE);

		prefsEditor = preferences.edit();

		prefsEditor.putInt("layout", Utils.layoutType);
		prefsEditor.commit();

		if (!capsLock) {
			if (Utils.autoCapitalize) {
				capsFlag = false;
				shiftOn = false;

				this.onKey(Keyboard.KEYCODE_SHIFT, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1 });
			}
		}
		keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));

	}

	/**
	 * Same sequence for layoutType 4, which selects rightLayouts.
	 */
	public void applyLayout4() {
		capsLock = false;
		Utils.layoutType = 4;
		this.onKey(-2830, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1 });

		candidateContainer.setVisibility(View.GONE);

		keyboardView.setVisibility(View.VISIBLE);

		gridVisible = false;
		gridContainer.removeView(emojiGrid);
		emojiContainer.setVisibility(View.GONE);

		prefsEditor = preferences.edit();

		prefsEditor.putInt("layout", Utils.layoutType);
		prefsEditor.commit();

		if (!capsLock) {
			if (Utils.autoCapitalize) {
				capsFlag = false;
				shiftOn = false;

				this.onKey(Keyboard.KEYCODE_SHIFT, new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1 });
			}
		}
		keyboardView.setAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fadein));

	}

	/**
	 * Builds the caps-on layout used for caps lock and clears shiftOn first. Callers that lock
	 * caps set shiftOn true again afterwards. In non-e-mail mode, a layoutType outside 0 to 4
	 * keeps the previous keyboard, but its icons are still reapplied: actionIcon on shift keys and
	 * emojiDrawable on space.
	 */
	public void refreshKeyboard2() {

		shiftOn = false;

		if (emailLayoutActive) {
			// In e-mail mode the array is indexed by Utils.layoutType, not by language.
			currentKeyboard = new MyKeyBoard(this,
					EmojiUtils.capsOnEmailLayouts[Utils.layoutType], 0, keyboardHeightPx);
			keyboardView.setKeyboard(currentKeyboard);

		} else {
			if (Utils.layoutType == 0) {
				currentKeyboard = new MyKeyBoard(this,
						capsOnQwertyLayouts[Utils.languageIndex], 0, keyboardHeightPx);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.layoutType == 1) {
				currentKeyboard = new MyKeyBoard(this,
						capsOnLayouts[Utils.languageIndex], 0, keyboardHeightPx);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.layoutType == 2) {
				currentKeyboard = new MyKeyBoard(this,
						capsOnGapLayouts[Utils.languageIndex], 0, keyboardHeightPx);
				keyboardView.setKeyboard(currentKeyboard);
			}

			else if (Utils.layoutType == 3) {
				currentKeyboard = new MyKeyBoard(this,
						capsOnLeftLayouts[Utils.languageIndex], 0, keyboardHeightPx);
				keyboardView.setKeyboard(currentKeyboard);
			} else if (Utils.layoutType == 4) {
				currentKeyboard = new MyKeyBoard(this,
						capsOnRightLayouts[Utils.languageIndex], 0, keyboardHeightPx);
				keyboardView.setKeyboard(currentKeyboard);
			}
		}

		// Re-apply the themed icons to the special keys of the new keyboard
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
		keyboardView.invalidateAllKeys();

	}

	public void updateLay2ButtonVisibility() {

		// The second layout button is hidden for these language indexes
		if (Utils.languageIndex !=3 && Utils.languageIndex !=13 && Utils.languageIndex !=17 && Utils.languageIndex !=21 && Utils.languageIndex !=22 && Utils.languageIndex !=23 && Utils.languageIndex !=27 && Utils.languageIndex !=32 && Utils.languageIndex !=37 && Utils.languageIndex !=41 && Utils.languageIndex !=42 && Utils.languageIndex !=43 && Utils.languageIndex !=44 && Utils.languageIndex !=45) {

			// The button runs switchToNumbers (see bindInputViews). showMenuView calls this method
			// each time it opens, and the visibility is only raised from GONE.
			if((inputView.findViewById(R.id.setKeyboardLay2Btn).getVisibility() == View.GONE)){
				inputView.findViewById(R.id.setKeyboardLay2Btn).setVisibility(View.VISIBLE);
			}
		
		} else {
			inputView.findViewById(R.id.setKeyboardLay2Btn).setVisibility(View.GONE);

		}

	}
	
	/**
	 * Adds contact display names and user-dictionary words to Utils.dictionaryWords, splitting
	 * each on single spaces and adding only parts not already present. For example, "Ann Lee" adds
	 * "Ann" and "Lee". It runs on DictionaryLoadTask's worker thread, and any exception ends that
	 * source quietly with the words added so far.
	 */
	public void loadContactAndUserWords() {
		try (Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, null)) {
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {

					String name = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// A contact may have no display name
					if (name == null) continue;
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
		// Same splitting and duplicate check for the platform user dictionary. A cursor opened
		// with try-with-resources is closed even when the loop throws.
		try (Cursor cursor = getContentResolver().query(
					UserDictionary.Words.CONTENT_URI, null, null, null, null)) {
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

	/**
	 * Reads assets/wordlist.txt line by line into Utils.dictionaryWords without checking for
	 * duplicates. onDictionaryLoaded removes duplicates afterwards. An IOException stops the read
	 * and keeps whatever was added.
	 */
	public void loadWordList() {
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open(
					"wordlist.txt")));

			String strLine;
			while ((strLine = reader.readLine()) != null) {

				Utils.dictionaryWords.add(strLine);
			}
			reader.close();

		} catch (IOException e) {

		}
	}

	/**
	 * Registers a listener so that updateVoiceInput runs again whenever the voice input's enabled
	 * state changes. onDestroy unregisters it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Speech to Text

		voiceTrigger = new VoiceRecognitionTrigger(this);
		voiceTrigger.register(new VoiceRecognitionTrigger.Listener() {
			@Override
			public void onVoiceImeEnabledStatusChange() {
				updateVoiceInput();
			}
		});

	}

	/**
	 * Resets the per-view state, loads settings, measures the height and starts the dictionary
	 * load if the dictionary is empty. Then it builds the theme drawables, inflates the theme's
	 * layout, binds it and sets the first keyboard. loadKeyboardLayout needs keyboardHeightPx, and
	 * the icon loop near the end needs both the drawables and currentKeyboard.
	 */
	@Override
	public View onCreateInputView() {

		pendingWords = null;
		pendingWords = new ArrayList<String>();
		inputStarted = true;
		emojiMode = false;
		inSuggestionCommit = false;

		emailLayoutActive = false;
		emailLayoutEnabled = false;
		// Saved settings first, so the height, language and theme below are the saved ones.
		Utils.loadSettings(getApplicationContext());
		measureKeyboardHeight();

		gridVisible = false;
		menuOpen = false;
		emojiPanelOpen = false;
		isPendingCommit = false;
		composingCommitted = false;
		composingText = "";

		Utils.inputViewCreated = true;
		emojiInputActive = false;
		currentWord2 = "";

		// Created on the first call only and kept across later rebuilds of the view.
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			prefsEditor = preferences.edit();
		}
		if(Utils.dictionaryWords.size()<=0)
			loadDictionary();
		// Runs before the drawables below are loaded, so on the first call its icons are null. The
		// loop after the theme switch sets the same six key codes again with the new drawables.
		loadKeyboardLayout();

		// Copied into both this field and Utils.themeIndex.
		int themeIndex = preferences.getInt("theme_no", 0);
		this.themeIndex = themeIndex;
		
		Utils.themeIndex = themeIndex;
		backIcon = getResources().getDrawable(R.drawable.btn_back);
		editorSpaceIcon = getResources().getDrawable(R.drawable.btn_space);
		selectedDrawable = capsIcon = getResources().getDrawable(shiftIcons[themeIndex]);
		arrowUpIcon = getResources().getDrawable(R.drawable.arrow_up);
		arrowDownIcon = getResources().getDrawable(R.drawable.arrow_down);
		arrowBackIcon = getResources().getDrawable(R.drawable.arrow_back);
		arrowNextIcon = getResources().getDrawable(R.drawable.arrow_next);
		actionIcon = getResources().getDrawable(shiftOffIcons[themeIndex]);
		capsOnIcon = getResources().getDrawable(shiftOnIcons[themeIndex]);
		emojiDrawable = spaceIcon = getResources().getDrawable(spaceIcons[themeIndex]);
		doneIcon = getResources().getDrawable(enterButtonDrawables[themeIndex]);
		deleteIcon = getResources()
				.getDrawable(backButtonDrawables[themeIndex]);
		
		emojiButtonDrawable = getResources().getDrawable(R.drawable.emojipressxml);
		templateButtonDrawable = getResources().getDrawable(R.drawable.btntemplatepressxml);
		searchButtonDrawable = getResources().getDrawable(R.drawable.searchpressxml);
		tabDrawable = getResources().getDrawable(R.drawable.themepressxml);
		closeButtonDrawable = getResources().getDrawable(R.drawable.closepressxml);
		
		// Six icons get the theme colour. backIcon, editorSpaceIcon and the up, back and next
		// arrows stay untinted, and arrowDownIcon is tinted later in bindEmojiButtons.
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
		capsOnIcon.setColorFilter(new PorterDuffColorFilter(Color
				.parseColor(Utils.themeColors[themeIndex]), PorterDuff.Mode.SRC_IN));
		
		// A new empty map for every view. Editing-pad keys clear it.
		keyViews = new HashMap<Keyboard.Key, View>();

		selectionMode = false;
		Utils.setImeService(SimpleIME.this);

		symbolLayoutActive = false;
		// Each case inflates its own theme layout and looks up the same ids, so every theme layout
		// must contain them. The cases differ only in the layout resource and in the theme number
		// passed to bindEmojiButtons.
		switch (themeIndex) {
		case 0:
			shiftOn = false;
			inputView = getLayoutInflater().inflate(R.layout.mykeyboard,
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
			shiftOn = false;
			inputView = getLayoutInflater().inflate(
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
			shiftOn = false;
			inputView = getLayoutInflater().inflate(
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
			shiftOn = false;
			inputView = getLayoutInflater().inflate(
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
			shiftOn = false;
			inputView = getLayoutInflater().inflate(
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
			shiftOn = false;
			inputView = getLayoutInflater().inflate(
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
			shiftOn = false;
			inputView = getLayoutInflater().inflate(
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
			shiftOn = false;
			inputView = getLayoutInflater().inflate(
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
			shiftOn = false;
			inputView = getLayoutInflater().inflate(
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

		// Places the user's photo behind the keys, keyboard_image.png in portrait and
		// keyboard_image_land.png in landscape. A missing file decodes to null, and the layout's
		// own background stays.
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

		// The editing pad has its own view beside keyboardView, so hiding the letters keeps the pad.
		editorKeyboardView = (MyKeyboardView) inputView
				.findViewById(R.id.editorKeyboard);
		
		// Uses the theme drawables now that they are loaded. Shift keys get selectedDrawable,
		// space gets emojiDrawable, and both delete codes get deleteIcon.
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
			// Here shift gets selectedDrawable (from shiftIcons),
			// while refreshKeyboard2 gives it actionIcon (from shiftOffIcons).
			case Keyboard.KEYCODE_SHIFT:
				key.icon = selectedDrawable;
				break;
			case -2264:
				key.icon = deleteIcon;
				break;
			}
		}
		// A BitmapDrawable with no bitmap draws nothing. It replaces the view's background with an
		// empty drawable.
		keyboardView.setBackgroundDrawable(new BitmapDrawable());
		keyboardView.setKeyboard(currentKeyboard);
		editorKeyboardView.setPreviewEnabled(false);
		keyboardView.setPreviewEnabled(false);
		// Both views report to this service, so pad keys and letter keys go through the same onKey
		// switch.
		keyboardView.setOnKeyboardActionListener(this);
		editorKeyboardView.setOnKeyboardActionListener(this);
		editorKeyboardView.invalidate();
		keyboardView.invalidate();
		
		Utils.parentView = inputView;
		return inputView;
	}
	
	/**
	 * Unregisters the voice trigger, stops the shake detection started in onStartInputView, and
	 * drops any saved composingText.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (voiceTrigger != null) {
			voiceTrigger.unregister(this);
		}

		if (HandShakeEventManager.isRunning()) {
			HandShakeEventManager.stop();
		}
		composingText = "";
	}

	/**
	 * Reloads the background photo every time the platform asks whether to show the view. A newly
	 * saved image or an orientation change then appears without a rebuild. The answer itself comes
	 * from the superclass.
	 */
	@Override
	public boolean onEvaluateInputViewShown() {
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
	
    /**
     * Template frame (R.id.fl_template). While it is visible and templateAdapter exists, typed
     * letters go into currentWord2 and filter the templates.
     */
    static FrameLayout floatingFrame;

    static ArrayList<String> pendingWords2;

    /**
     * Text typed while the template frame is open. Each letter appends to it, delete trims it, and
     * each change refilters templateAdapter. onTemplateSelected deletes this many characters
     * before committing the chosen template.
     */
    static String currentWord2;

    /**
     * Set after a template is added. The next typed character then clears currentWord2 before
     * appending, so the new filter starts empty.
     */
    static boolean inSuggestionCommit = false;

    /**
     * When true, delete removes previousText plus one character in one step. The suggestion tap
     * clears it.
     */
    boolean deleteWordMode;

    /**
     * Toggled by the -2254 key. Most other pad keys clear it, and -2259 and -2257 change their
     * selection behaviour while it is set.
     */
    boolean selectionMode = false;

    boolean gridShown = false;
    /**
     * True while letters are committed in upper case. The SHIFT case toggles it, so callers that
     * want shift on reset it to false before sending a synthetic SHIFT.
     */
    private boolean shiftOn = false;

    /**
     * False marks a one-shot capital: the next shifted letter sets it true and schedules shift
     * off. True means shift stays on until it is toggled. Caps lock and lower-case letters set it
     * true.
     */
    boolean capsFlag = false;
    boolean symbolLayoutActive = false;
    /**
     * Toggle state of the -5000 key: set when the key opens the emoji panel and cleared when it
     * closes it. The theme button and onCreateInputView also clear it.
     */
    boolean emojiPanelOpen = false;
    /**
     * Set by -978903 and by SHIFT when auto-capitalize is off. While it is set, delete and Enter
     * skip auto-caps, and reloads through -2830 and -2831 restore the caps-on layout.
     */
    boolean capsLock = false;
    /**
     * With auto-capitalize off, SHIFT flips this flag to alternate between caps lock and the plain
     * layout.
     */
    boolean isAutoCaps = false;

    /**
     * Loads the asset word list, contacts and user-dictionary words on the background thread.
     * Then, on the main thread, it records "dictionaryisLoad" and removes duplicates from
     * Utils.dictionaryWords. The HashSet used to remove them does not keep word order, and
     * showWordSuggestions sorts its own results.
     */
    private class DictionaryLoadTask extends AsyncTask<String, String, String> {

        private String status = "load";

        protected String loadDictionary(String... params) {

            loadWordList();
            loadContactAndUserWords();

            return status;
        }

        /**
         * Runs through onPostExecute on the main thread. clear and addAll refill the same
         * Utils.dictionaryWords object, so every holder of that reference sees the list without
         * duplicates.
         */
        protected void onDictionaryLoaded(String status) {
            prefsEditor.putBoolean("dictionaryisLoad", true);
            prefsEditor.commit();
            // remove duplicate dictionary words
            Set<String> set = new HashSet<>();
            set.addAll(Utils.dictionaryWords);
            Utils.dictionaryWords.clear();
            Utils.dictionaryWords.addAll(set);
        }

        protected void reportProgress(String... progressValues) {
        }

        @Override
        protected String doInBackground(String... values) {
            return loadDictionary(values);
        }

        @Override
        protected void onPostExecute(String result) {
            onDictionaryLoaded(result);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... progressValues) {
            reportProgress(progressValues);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onKey(int primaryCode, int[] keyCodes) {

        // Every key first records its code, clears emojiInputActive, takes the emoji grid down,
        // shows the letters and hides the tab bar. Any key therefore closes the emoji panel before
        // its own action runs, and -5000 opens it again when it was closed.
        Utils.lastKeyCode = primaryCode;
        InputConnection ic = getCurrentInputConnection();
        emojiInputActive = false;

        gridContainer.removeView(emojiGrid);

        keyboardView.setVisibility(View.VISIBLE);

        if (emojiContainer.getVisibility() == View.VISIBLE) {
            emojiContainer.setVisibility(View.GONE);
        }

        // Utils.ignoreNextKey swallows one key. The switch is skipped and the flag cleared, but
        // showWordSuggestions at the end still runs for non-negative codes.
        if (Utils.ignoreNextKey) {
            keyboardView.invalidateAllKeys();
            Utils.ignoreNextKey = false;
        } else {

            switch (primaryCode) {

                // Symbol and number layout keys build the keyboard with mode argument 1 and mark
                // symbolLayoutActive. That flag keeps auto-caps from running after deletes.
                case -9789020:
                    Utils.keyPressed = true;
                    symbolLayoutActive = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty2, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -9789001:
                    Utils.keyPressed = true;
                    symbolLayoutActive = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty2, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                // Locks caps. It builds the caps-on layout and then sets all three flags.
                // refreshKeyboard2 clears shiftOn, so shiftOn must be set after that call.
                case -978903:
                    Utils.keyPressed = true;

                    refreshKeyboard2();
                    if (isSpecialLayout()) {
                        Utils.isShifted = true;
                        keyboardView.setShifted(true);
                    }
                    keyboardView.invalidate();
                    shiftOn = true;
                    capsFlag = true;
                    capsLock = true;
                    break;

                case -978902:
                    Utils.keyPressed = true;
                    symbolLayoutActive = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty1, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -978901:
                    Utils.keyPressed = true;
                    symbolLayoutActive = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -972550:
                    Utils.keyPressed = true;
                    symbolLayoutActive = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty3, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -99255:
                    Utils.keyPressed = true;
                    symbolLayoutActive = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -97890:
                    Utils.keyPressed = true;
                    symbolLayoutActive = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty1, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -97255:
                    Utils.keyPressed = true;
                    symbolLayoutActive = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty3, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                // Numeric layout chosen by layoutType. There is no entry for layoutType 1, so the
                // previous currentKeyboard is set on the view again.
                case -6003:
                    symbolLayoutActive = true;
                    Utils.keyPressed = true;

                    if (Utils.layoutType == 0)
                        currentKeyboard = new MyKeyBoard(this, R.xml.numeric_querty, 1, keyboardHeightPx);
                    else if (Utils.layoutType == 2)
                        currentKeyboard = new MyKeyBoard(this, R.xml.layout3_numeric_querty, 1, keyboardHeightPx);
                    else if (Utils.layoutType == 3)
                        currentKeyboard = new MyKeyBoard(this, R.xml.right_numeric_querty, 1, keyboardHeightPx);
                    else if (Utils.layoutType == 4)
                        currentKeyboard = new MyKeyBoard(this, R.xml.left_numeric_querty, 1, keyboardHeightPx);

                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    shiftOn = false;
                    break;

                case -6002:
                    Utils.keyPressed = true;
                    symbolLayoutActive = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.num_querty, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    shiftOn = false;
                    break;

                // Commits ".com", or ".COM" while shift is on. A one-shot shift (capsFlag false)
                // is first marked held, and with auto-capitalize on a synthetic SHIFT then toggles
                // shiftOn off, so only this text comes out in capitals.
                case -5242:
                    if (shiftOn) {
                        if (!capsFlag) {
                            capsFlag = true;
                            if (Utils.autoCapitalize)
                                onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                        Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});
                        }
                        ic.commitText(".COM", 1);
                        break;
                    }
                    ic.commitText(".com", 1);
                    break;

                case -5000:

                    // Opening or closing the panel also hides the template frame and ends template
                    // typing.
                    inputStarted = true;

                    floatingFrame.setVisibility(View.GONE);

                    inSuggestionCommit = false;

                    // This key opens or closes the emoji panel.
                    if (emojiPanelOpen) {

                        if (customMenuLayout != null) {
                            customMenuLayout.setVisibility(View.GONE);
                        }

                        // The onKey prelude has already removed the grid and hidden the tab bar.
                        // Closing only resets the flags and the menu and, after the pad, rebuilds
                        // the letters.
                        emojiPanelOpen = false;
                        emojiInputActive = false;
                        keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));

                        // currentKeyboard holds the pad's keys after the editing pad, so the
                        // letters are rebuilt before they show.
                        if (gridVisible) {
                            loadKeyboardLayout();
                            keyboardView.setKeyboard(currentKeyboard);
                        }

                    } else {

                        emojiPanelOpen = true;
                        emojiInputActive = true;

                        Utils.keyPressed = true;

                        if (historyContainer.getVisibility() == View.GONE) {
                            hintWordLayout.setVisibility(View.GONE);
                            candidates = null;
                            candidates = new ArrayList<String>();
                            suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex, suggestionList2.getWidth()));
                            historyContainer.setVisibility(View.VISIBLE);
                        }

                        if (candidateContainer.getVisibility() == View.VISIBLE)
                            candidateContainer.setVisibility(View.GONE);

                        if (customMenuLayout.getVisibility() == View.VISIBLE)
                            customMenuLayout.setVisibility(View.GONE);

                        emojiContainer.setVisibility(View.VISIBLE);

                        // Opens on category 0, the people tab, whose grid is added below because
                        // showEmojiGridP does not attach it.
                        Utils.emojiCategory = 0;
                        showEmojiGridP();
                        keyboardView.setVisibility(View.GONE);
                        editorKeyboardView.setVisibility(View.GONE);

                        gridContainer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scale_in));
                        // Safe to add because every key removes emojiGrid first.
                        gridContainer.addView(emojiGrid);

                    }

                    break;

                case -2831:
                    Utils.keyPressed = true;
                    this.symbolLayoutActive = false;

                    // Utils.languageIndex must be a valid index into the array chosen by layoutType.
                    // Any other layoutType keeps the previous keyboard.
                    if (Utils.layoutType == 0)
                        currentKeyboard = new MyKeyBoard(this, qwertyLayouts[Utils.languageIndex], 0, keyboardHeightPx);
                    else if (Utils.layoutType == 1)
                        currentKeyboard = new MyKeyBoard(this, querty3KeyLayouts[Utils.languageIndex], 0, keyboardHeightPx);
                    else if (Utils.layoutType == 2)
                        currentKeyboard = new MyKeyBoard(this, gapLayouts[Utils.languageIndex], 0, keyboardHeightPx);
                    else if (Utils.layoutType == 3)
                        currentKeyboard = new MyKeyBoard(this, leftLayouts[Utils.languageIndex], 0, keyboardHeightPx);
                    else if (Utils.layoutType == 4)
                        currentKeyboard = new MyKeyBoard(this, rightLayouts[Utils.languageIndex], 0, keyboardHeightPx);

                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();

                    keyboardView.invalidateAllKeys();
                    try {

                        if (capsLock) {
                            refreshKeyboard2();
                            capsFlag = true;
                            shiftOn = true;
                        }

                        // An empty field makes charAt(0) throw. The catch then starts the field
                        // with shift on, as refreshShiftState does.
                        char c = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);

                        if (Character.isLetter(c) && Character.isUpperCase(c) && !capsLock && Utils.autoCapitalize) {
                            // Clearing shiftOn first means the synthetic SHIFT below
                            // always toggles it back to true. So after an upper-case letter the
                            // keyboard comes back shifted.
                            capsFlag = false;
                            shiftOn = false;
                            onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                    Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});
                        }
                    } catch (Exception e) {

                        if (!capsLock) {
                            shiftOn = true;
                            capsFlag = false;
                            loadKeyboardForMode();
                        }

                    }
                    break;

                // Same rebuild as -2831. The layout switch methods send this code after changing
                // Utils.layoutType.
                case -2830:
                    Utils.keyPressed = true;
                    this.symbolLayoutActive = false;

                    if (Utils.layoutType == 0)
                        currentKeyboard = new MyKeyBoard(this, qwertyLayouts[Utils.languageIndex], 0, keyboardHeightPx);
                    else if (Utils.layoutType == 1)
                        currentKeyboard = new MyKeyBoard(this, querty3KeyLayouts[Utils.languageIndex], 0, keyboardHeightPx);
                    else if (Utils.layoutType == 2)
                        currentKeyboard = new MyKeyBoard(this, gapLayouts[Utils.languageIndex], 0, keyboardHeightPx);
                    else if (Utils.layoutType == 3)
                        currentKeyboard = new MyKeyBoard(this, leftLayouts[Utils.languageIndex], 0, keyboardHeightPx);
                    else if (Utils.layoutType == 4)
                        currentKeyboard = new MyKeyBoard(this, rightLayouts[Utils.languageIndex], 0, keyboardHeightPx);

                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();

                    keyboardView.invalidateAllKeys();

                    try {

                        if (capsLock) {
                            refreshKeyboard2();
                            capsFlag = true;
                            shiftOn = true;
                        }

                        char c = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                        if (Character.isLetter(c) && Character.isUpperCase(c) && !capsLock && Utils.autoCapitalize) {
                            capsFlag = false;
                            shiftOn = false;
                            onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                    Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});
                        }
                    } catch (Exception e) {

                        if (!capsLock) {
                            shiftOn = true;
                            capsFlag = false;
                            loadKeyboardForMode();
                        }

                    }
                    break;

                case -2264:
                    try {
                        // Pad keys hide keyboardView again, because the onKey prelude made it
                        // visible, so only the pad stays on screen. This key sends a DEL key down
                        // and up through the platform helper.
                        keyboardView.setVisibility(View.GONE);
                        if (historyContainer.getVisibility() == View.GONE) {
                            hintWordLayout.setVisibility(View.GONE);
                            historyContainer.setVisibility(View.VISIBLE);
                        }
                        this.selectionMode = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Calls setSelection(selectionStart + 5, 0). For example, a selection starting at
                // 10 asks for (15, 0).
                case -2263:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.selectionMode = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        InputConnection connection = getCurrentInputConnection();
                        ExtractedText et = connection.getExtractedText(new ExtractedTextRequest(), 0);
                        int posStart = et.selectionStart;
                        connection.setSelection(posStart + 5, 0);
                        keyViews.clear();
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // -2262, -2261 and -2260 run paste, cut and copy as context-menu actions on the
                // editor, after leaving selection mode.
                case -2262:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.selectionMode = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        getCurrentInputConnection().performContextMenuAction(android.R.id.paste);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2261:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.selectionMode = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2260:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.selectionMode = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // In selection mode, selects from the current selection start to the text length.
                // Otherwise it places the cursor past the characters that follow. With at least
                // two following, it moves by two, or by one when the second is a line break; with
                // only one, it moves by one. The offset adds the length of text before the cursor:
                // "ab|cd" moves the cursor from 2 to 4.
                case -2259:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        keyViews.clear();
                        if (this.selectionMode) {
                            selectionMode = true;
                            InputConnection connection = getCurrentInputConnection();
                            ExtractedText et = connection.getExtractedText(new ExtractedTextRequest(), 1);
                            connection.setSelection(et.selectionStart, et.text.length());
                            break;
                        }

                        if (getCurrentInputConnection() != null) {
                            CharSequence after = getCurrentInputConnection().getTextAfterCursor(1024, 0);
                            if (!TextUtils.isEmpty(after)) {
                                int newPosition = 0;
                                if (1 < after.length()) {
                                    char second = after.charAt(1);
                                    if (second == '\n' || second == '\r') {
                                        newPosition = 1;
                                    } else {
                                        newPosition = 2;
                                    }
                                    if (newPosition > after.length()) {
                                        newPosition = after.length();
                                    }
                                    CharSequence before2 = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                    if (!TextUtils.isEmpty(before2)) {
                                        newPosition += before2.length();
                                    }
                                    getCurrentInputConnection().setSelection(newPosition, newPosition);
                                    break;
                                }
                                if (1 > after.length()) {
                                    newPosition += after.length();
                                } else {
                                    newPosition += 1;
                                }
                                try {
                                    CharSequence before3 = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                    if (!TextUtils.isEmpty(before3)) {
                                        newPosition += before3.length();
                                    }
                                    getCurrentInputConnection().setSelection(newPosition, newPosition);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Sends a DPAD_DOWN key to the editor. -2251 below does the same with DPAD_UP.
                case -2258:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Outside selection mode, puts the cursor at the start of the field. In selection
                // mode, calls setSelection(n, 0) with n the length of the text before the cursor,
                // for example (7, 0) for seven characters.
                case -2257:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        if (this.selectionMode) {
                            selectionMode = true;
                            String curText = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                            if (curText.length() > 0) {
                                getCurrentInputConnection().setSelection(curText.length(), 0);
                            }
                        } else {
                            getCurrentInputConnection().setSelection(0, 0);
                        }
                        keyViews.clear();
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Closes the editing pad. It hides the menu, pad and candidates, reloads the
                // letters layout into keyboardView and resets the panel flags.
                case -2256:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.selectionMode = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        customMenuLayout.setVisibility(View.GONE);
                        customMenuLayout.removeAllViews();
                        editorKeyboardView.setVisibility(View.GONE);
                        candidateContainer.setVisibility(View.GONE);
                        keyboardView.setVisibility(View.VISIBLE);
                        gridVisible = false;
                        loadKeyboardLayout();
                        keyboardView.setKeyboard(currentKeyboard);
                        keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
                        emojiMode = false;
                        menuOpen = false;
                        emojiInputActive = false;
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Sends DPAD_RIGHT only when the text before the cursor is shorter than the whole
                // field, so the key does nothing at the end of the text.
                case -2255:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() != ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString().length()) {
                            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Toggles selectionMode. Turning it on sends only a SHIFT_LEFT key-down with no
                // key-up. Turning it off clears the meta key states and keyViews. A toast reports
                // each state.
                case -2254:
                    try {
                        keyboardView.setVisibility(View.GONE);

                        if (!selectionMode) {
                            selectionMode = true;
                            getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
                            Toast.makeText(getApplicationContext(), "on", Toast.LENGTH_LONG).show();
                            break;
                        }
                        if (selectionMode) {
                            selectionMode = false;
                            keyViews.clear();
                            getCurrentInputConnection().clearMetaKeyStates(5);
                            Toast.makeText(getApplicationContext(), "off", Toast.LENGTH_LONG).show();
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Sends DPAD_LEFT only when there is text before the cursor.
                case -2253:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() > 0) {
                            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Selects all and commits an empty string, so the selected text is replaced by
                // nothing.
                case -2252:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.selectionMode = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        ic.performContextMenuAction(android.R.id.selectAll);
                        ic.commitText("", 1);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Sends a DPAD_UP key to the editor.
                case -2251:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Selects from 0 to the full length of the extracted text.
                case -2250:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        ic.setSelection(0, ic.getExtractedText(new ExtractedTextRequest(), 1).text.length());
                        break;
                    } catch (Exception e) {
                        break;
                    }

                // Shifted numeric layout chosen by layoutType. As with -6003, layoutType 1 keeps
                // the previous keyboard.
                case -1763:
                    symbolLayoutActive = true;
                    Utils.keyPressed = true;

                    if (Utils.layoutType == 0)
                        currentKeyboard = new MyKeyBoard(this, R.xml.numeric_shift_querty, 1, keyboardHeightPx);
                    else if (Utils.layoutType == 2)
                        currentKeyboard = new MyKeyBoard(this, R.xml.layout3_numeric_shift_querty, 1, keyboardHeightPx);
                    else if (Utils.layoutType == 3)
                        currentKeyboard = new MyKeyBoard(this, R.xml.right_numeric_shift_querty, 1, keyboardHeightPx);
                    else if (Utils.layoutType == 4)
                        currentKeyboard = new MyKeyBoard(this, R.xml.left_numeric_shift_querty, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    shiftOn = false;
                    break;

                // Shows sym_querty with mode 1 and turns shift off.
                case -1762:
                    Utils.keyPressed = true;
                    symbolLayoutActive = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty, 1, keyboardHeightPx);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    shiftOn = false;
                    break;

                // Every delete first resets the suggestion strip. Then it either removes a whole
                // word when deleteWordMode is set, or removes one character.
                case Keyboard.KEYCODE_DELETE:

                    Utils.keyPressed = true;
                    if (historyContainer.getVisibility() == View.GONE) {
                        hintWordLayout.setVisibility(View.GONE);
                        candidates = null;
                        candidates = new ArrayList<String>();
                        suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex, suggestionList2.getWidth()));
                        historyContainer.setVisibility(View.VISIBLE);
                    }

                    // Word delete removes previousText plus one character and trims the same
                    // length from the template filter. If the field becomes empty while a filter
                    // is active, a synthetic SHIFT is sent and the filter cleared. An empty field
                    // also turns shift on for isSpecialLayout languages.
                    if (deleteWordMode) {
                        try {
                            getCurrentInputConnection().deleteSurroundingText((previousText.length() + 1), 0);

                            Log.d("tmpString", "tmpstting + " + currentWord2);
                            if (templateAdapter != null && floatingFrame.getVisibility() == View.VISIBLE && currentWord2.length() > 0) {

                                suggestionList3.setVisibility(View.VISIBLE);
                                emptyPanel.setVisibility(View.GONE);
                                // drop the deleted word from the filter string
                                currentWord2 = currentWord2.substring(0, currentWord2.length() - previousText.length());
                                // invoke the filter of the adapter class
                                templateAdapter.getFilter().filter(currentWord2);
                            }

                            if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() == 0 && currentWord2.length() > 0 && templateAdapter != null) {

                                onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT
                                        , Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});

                                currentWord2 = "";
                                // invoke the filter of the adapter class
                                templateAdapter.getFilter().filter(currentWord2);
                            }

                            if ((ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() < 1) && isSpecialLayout() && !capsLock) {
                                shiftOn = true;
                                capsFlag = false;
                                Utils.isShifted = true;
                                keyboardView.setShifted(true);
                            }

                            suggestionList2.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1));
                            break;
                        } catch (Exception exception) {
                            break;
                        }
                    }

                    // The first delete after typing saves the whole text before the cursor into
                    // composingText, so a shake can restore it. A trailing surrogate pair is
                    // removed as two characters. An empty text before the cursor makes charAt
                    // throw, and the inner catch ends the key with nothing deleted. Only an
                    // earlier failure, such as a missing connection, falls back to a DEL key
                    // event.
                    try {
                        CharSequence selectedText = ic.getExtractedText(new ExtractedTextRequest(), 0).text;
                        try {

                            if (selectedText.toString().length() >= 1) {

                                char c = ic.getTextBeforeCursor(1, 0).charAt(0);

                                if (!composingCommitted) {
                                    isPendingCommit = true;
                                    composingText = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();

                                    composingCommitted = true;
                                }

                                if (templateAdapter != null && floatingFrame.getVisibility() == View.VISIBLE && currentWord2.length() > 0) {

                                    suggestionList3.setVisibility(View.VISIBLE);
                                    emptyPanel.setVisibility(View.GONE);

                                    // delete the last letter from the string
                                    currentWord2 = currentWord2.substring(0, currentWord2.length() - 1);
                                    // invoke the filter of the adapter class
                                    templateAdapter.getFilter().filter(currentWord2);
                                }

                                if (Character.isLetter(c)) {

                                    Log.d("main", "isLetter");

                                } else if (Character.isISOControl(c)) {

                                    Log.d("main", "isIsoCHar");

                                } else if (Character.isDigit(c)) {

                                    Log.d("main", "isDigit");

                                } else if (Character.isHighSurrogate(c)) {

                                    Log.d("main", "isHigh Surrigate");

                                } else if (Character.isDefined(c)) {

                                    Log.d("main", "isDefined");

                                    char prevChar = ic.getTextBeforeCursor(2, 0).charAt(0);

                                    if (Character.isHighSurrogate(prevChar)) {

                                        Log.d("main", "isEmoji");
                                        ic.deleteSurroundingText(2, 0);

                                        break;
                                    }
                                }

                                // After one character is removed, auto-caps is checked again only
                                // for fields without an explicit enter action.
                                ic.deleteSurroundingText(1, 0);

                                switch (getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {

                                    case EditorInfo.IME_ACTION_GO:
                                    case EditorInfo.IME_ACTION_SEARCH:
                                    case EditorInfo.IME_ACTION_SEND:
                                    case EditorInfo.IME_ACTION_NEXT:
                                    case EditorInfo.IME_ACTION_DONE:
                                        break;

                                    default:
                                        if (!capsLock) {

                                            // Auto-caps is rechecked only on letter layouts
                                            // (symbolLayoutActive false) and only when caps lock is
                                            // off. It gets the whole text and the char just
                                            // deleted.
                                            if (!symbolLayoutActive && Utils.autoCapitalize)
                                                checkAutoCaps(ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString(), c);
                                        }
                                        break;

                                }
                            }
                            break;
                        } catch (Exception ex) {

                            Utils.ignoreNextKey = false;
                            Log.d("main", "Exception deleting no char " + ex);
                            break;
                        }
                    } catch (Exception exception) {

                        try {
                            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                            break;
                        } catch (Exception exception1) {
                            break;
                        }
                    }

                case Keyboard.KEYCODE_DONE:
                    Utils.keyPressed = true;
                    // The editing pad shares Done with the letters: with the pad open it stays the only keys shown.
                    if (editorKeyboardView.getVisibility() == View.VISIBLE)
                        keyboardView.setVisibility(View.GONE);

                    if (historyContainer.getVisibility() == View.GONE) {
                        hintWordLayout.setVisibility(View.GONE);
                        candidates = null;
                        candidates = new ArrayList<String>();
                        suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex, suggestionList2.getWidth()));
                        historyContainer.setVisibility(View.VISIBLE);
                    }

                    // Fields with a GO, SEARCH, SEND, NEXT or DONE action get that editor action.
                    // Any other field gets an Enter key-down and, with auto-capitalize on and caps
                    // lock off, a shifted layout for the new line.
                    switch (getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {

                        case EditorInfo.IME_ACTION_GO:
                            // While the search screen is open, GO finishes it and opens the
                            // field's text as a web search in a browser, with the text URI-encoded
                            // into the query.
                            if (Utils.searchOpen) {
                                if (SearchActivity.activeInstance != null) {
                                    SearchActivity.activeInstance.finish();
                                }

                                CharSequence word = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
                                String prefix = "http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q=";
                                String search = word.toString();
                                String url = prefix + Uri.encode(search);
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setData(Uri.parse(url));
                                startActivity(i);

                            } else {
                                ic.performEditorAction(EditorInfo.IME_ACTION_GO);
                            }
                            break;
                        case EditorInfo.IME_ACTION_SEARCH:
                            ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                            break;
                        case EditorInfo.IME_ACTION_SEND:
                            ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                            break;
                        case EditorInfo.IME_ACTION_NEXT:
                            ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                            break;
                        case EditorInfo.IME_ACTION_DONE:
                            ic.performEditorAction(EditorInfo.IME_ACTION_DONE);
                            break;

                        default:

                            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                            if (!capsLock && Utils.autoCapitalize) {
                                capsFlag = false;
                                shiftOn = true;
                                currentWord = "";
                                loadKeyboardForMode();
                            }
                            break;
                    }
                    break;

                case Keyboard.KEYCODE_SHIFT:
                    Utils.keyPressed = true;
                    if (Utils.autoCapitalize) {

                        // With auto-capitalize on, SHIFT is a plain toggle that always clears caps
                        // lock. While shiftOn is true, letters are committed upper case.
                        capsLock = false;

                        // Turning shift on loads the shifted layout with capsFlag false, which
                        // makes a one-shot capital. Turning it off restores the plain layout with
                        // capsFlag true.
                        shiftOn = !shiftOn;

                        if (shiftOn) {
                            loadKeyboardForMode();
                            capsFlag = false;
                            keyboardView.invalidateAllKeys();
                        } else {
                            refreshKeyboard();
                            capsFlag = true;

                            keyboardView.invalidateAllKeys();
                        }
                        // For the languages in isSpecialLayout, the view's shifted state and
                        // Utils.isShifted also follow shiftOn.
                        if (isSpecialLayout()) {
                            if (shiftOn) {

                                capsFlag = false;
                                Utils.isShifted = true;
                            } else {
                                Utils.isShifted = false;
                                capsFlag = true;
                            }
                            keyboardView.setShifted(shiftOn);
                            keyboardView.invalidate();
                        }

                    } else {

                        // With auto-capitalize off, SHIFT alternates between caps lock (the
                        // refreshKeyboard2 layout) and the plain layout, using isAutoCaps as the
                        // toggle.
                        if (isAutoCaps == true) {
                            isAutoCaps = false;
                            refreshKeyboard();
                            if (isSpecialLayout()) {

                                Utils.isShifted = false;
                                keyboardView.setShifted(false);

                            }

                            shiftOn = false;
                            capsFlag = true;
                            capsLock = false;
                            keyboardView.invalidate();
                            keyboardView.invalidateAllKeys();
                        } else {
                            isAutoCaps = true;

                            refreshKeyboard2();
                            if (isSpecialLayout()) {
                                Utils.isShifted = true;
                                keyboardView.setShifted(true);
                            }
                            shiftOn = true;
                            capsFlag = true;
                            capsLock = true;

                            keyboardView.invalidate();
                        }

                    }

                    break;

                default:

                    if (gridVisible)
                        keyboardView.setVisibility(View.GONE);

                    if (inSuggestionCommit) {
                        currentWord2 = "";
                        inSuggestionCommit = false;
                    }

                    // primaryCode is cast to one UTF-16 char, so only codes up to 0xFFFF come
                    // through unchanged.
                    char pCode = (char) primaryCode;
                    composingCommitted = false;

                    if (Character.isLetter(pCode) && shiftOn == true) {

                        char code = Character.toUpperCase(pCode);

                        if (!Utils.suppressCommit)
                            ic.commitText(String.valueOf(code), 1);

                        if (!capsFlag) {
                            // On the 3-key layout without caps lock, the one-shot shift is dropped
                            // after 800 ms. Elsewhere the drop is posted with no delay.
                            int delayTime = 0;
                            if (Utils.layoutType == 1 && !capsLock)
                                delayTime = 800;
                            capsFlag = true;

                            // drop the one-shot shift after the capital letter
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (Utils.autoCapitalize) {
                                        if (isSpecialLayout()) {

                                            refreshKeyboard();
                                            shiftOn = false;
                                            Utils.isShifted = false;
                                            keyboardView.setShifted(false);
                                            keyboardView.invalidate();

                                        } else {

                                            // The synthetic SHIFT toggles shiftOn back to
                                            // false, which ends the one-shot capital.
                                            onKey(Keyboard.KEYCODE_SHIFT,
                                                    new int[]{
                                                            Keyboard.KEYCODE_SHIFT,
                                                            Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                                            Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                                            Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});

                                        }
                                    }
                                }
                            }, delayTime);

                        }

                        if (templateAdapter != null && floatingFrame.getVisibility() == View.VISIBLE && !Utils.suppressCommit) {

                            currentWord2 = currentWord2 + code;
                            // invoke the filter of the adapter class
                            templateAdapter.getFilter().filter(currentWord2);
                        }

                        break;
                    }

                    // Lower-case and non-letter path. It commits the char and appends it to the
                    // template filter while the frame is visible. Otherwise currentWord2 is
                    // cleared.
                    if (!Utils.suppressCommit) {
                        ic.commitText(String.valueOf(pCode), 1);
                        if (templateAdapter != null && floatingFrame.getVisibility() == View.VISIBLE) {

                            currentWord2 = currentWord2 + pCode;
                            templateAdapter.getFilter().filter(currentWord2);
                        } else currentWord2 = "";
                    }

                    switch (getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {

                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_SEND:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_DONE:
                            break;

                        default:
                            // In fields without an explicit enter action, a typed period shifts
                            // the next letter, provided auto-capitalize and autoCapEnabled are
                            // both on.
                            if (primaryCode == '.' && Utils.autoCapitalize && autoCapEnabled) {
                                shiftOn = true;
                                capsFlag = false;
                                loadKeyboardForMode();

                                Utils.isShifted = true;
                                keyboardView.setShifted(true);
                                keyboardView.invalidate();
                            }

                            break;

                    }

                    // Only the ASCII range 'a' to 'z' (97 to 122) sets capsFlag here. Other
                    // characters leave it as it was.
                    if ((primaryCode >= 97) && (primaryCode <= 122))
                        capsFlag = true;

                    break;
            }

        }
        // Every special code handled by this switch is negative, so those keys skip the suggestion
        // refresh.
        if (primaryCode >= 0)
            showWordSuggestions();
    }

    /**
     * Takes the word before the cursor (after its last space) as currentWord and, with the
     * suggestion setting on, shows the dictionary words starting with it, shortest first, or
     * "Touch to add" when there are none.
     */
    private void showWordSuggestions() {
        String before = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
        // lastIndexOf returns -1 when there is no space, and adding 1 then takes the whole text.
        // For example, "see yo" gives "yo", and an empty field gives "".
        currentWord = before.substring(before.lastIndexOf(" ") + 1);
        if (currentWord.equals("")) {
            hintWordLayout.setVisibility(View.GONE);
            historyContainer.setVisibility(View.VISIBLE);
        }
        if (!Utils.suggestionEnable || currentWord.equals(""))
            return;
        candidates = new ArrayList<String>();
        String prefix = currentWord.toLowerCase();
        for (String word : Utils.dictionaryWords)
            if (word.startsWith(prefix))
                candidates.add(word);
        // Shortest words first, so for the prefix "yo" the list reads "yo", "you", "your".
        java.util.Collections.sort(candidates, new MyComparator());
        if (candidates.isEmpty())
            candidates.add("Touch to add");
        // The strip has no width before it is first shown, so items take a third of the keyboard's.
        suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex, keyboardView.getWidth()));
        hintWordLayout.setVisibility(View.VISIBLE);
        historyContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // The whole test reduces to a back-key release while the search screen is open, which is
        // then closed.
        if (SearchActivity.activeInstance != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && ((keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getRepeatCount() != 0) && keyEvent.getAction() == KeyEvent.ACTION_UP && Utils.searchOpen)) {
            SearchActivity.activeInstance.onBackPressed();
        }
        // Any hardware key release also stops shake detection and empties composingText, so a
        // shake after it restores nothing.
        if (HandShakeEventManager.isRunning()) {
            HandShakeEventManager.stop();
        }
        composingText = "";
        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Orders by length, then by String.compareTo for equal lengths. For example, "ab" comes before
     * "abc", and "ab" before "ac".
     */
    public class MyComparator implements Comparator<String> {
        public int compareByLength(String first, String second) {
            if (first.length() > second.length()) {
                return 1;
            }
            return first.length() < second.length() ? -1 : first.compareTo(second);
        }

        public int compare(String first, String second) {
            return compareByLength(first, second);
        }
    }

    /**
     * Runs on touch-down, before onKey. It records the code, plays the preview and sound, and
     * vibrates when Utils.vibEnable is on.
     */
    @Override
    public void onPress(int n) {
        Utils.pressedKeyCode = n;
        playKeyFeedback(n);
        if (Utils.vibEnable) {
            triggerHapticFeedback();
        }
        editorKeyboardView.setPreviewEnabled(false);
    }
    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Dismisses the view's own preview and redraws 22 ms after the key is released.
     */
    @Override
    public void onRelease(int i) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                keyboardView.dismissPreview();
                keyboardView.invalidate();
            }
        }, 22L);
    }

    /**
     * Runs for each field. It restarts the voice and shake hooks and rebuilds the input view, then
     * adapts to the field's input type. Passwords and e-mail lose auto-caps and voice, e-mail
     * fields with Utils.keyboardType 0 get the layout from EmojiUtils.layoutXmls, and number,
     * phone and date fields get numpass_querty. An empty field with auto-caps allowed then starts
     * shifted.
     */
    @SuppressLint("NewApi")
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        gridVisible = false;
        if (voiceTrigger != null) {
            voiceTrigger.onStartInputView();
        }
        if (HandShakeEventManager.checkSupported(this)) {
            HandShakeEventManager.start(this);
        }
        Log.d("main", "start inpitview");
        // With the flag false, each start inflates a fresh view through onCreateInputView, which
        // resets panel, shift and composing state left from the previous field.
        if (!inputViewInitialized) {
            setInputView(onCreateInputView());
            inputViewInitialized = false;
        }
        emailLayoutEnabled = false;
        emailLayoutActive = false;
        updateVoiceInput();
        // The class chosen below decides the branch. The variation (password, e-mail, URI, filter)
        // refines the handling of text fields.
        int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        switch (editorInfo.inputType & InputType.TYPE_MASK_CLASS) {
            case 0:
                break;
            case InputType.TYPE_CLASS_TEXT:
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    autoCapEnabled = false;
                    voiceAvailable = false;
                    emailLayoutActive = false;
                }
                // Email fields break out at the end of this block, so the no-microphone check
                // below never runs for them.
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                    if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                        autoCapEnabled = false;
                        voiceAvailable = false;
                        if (Utils.keyboardType == 0) {
                            emailLayoutActive = true;
                            emailLayoutEnabled = true;
                            // Email fields get the selected layout from EmojiUtils.layoutXmls,
                            // indexed by Utils.languageIndex. This only happens when
                            // Utils.keyboardType is 0.
                            currentKeyboard = new MyKeyBoard(getApplicationContext(), EmojiUtils.layoutXmls[Utils.languageIndex], 1, keyboardHeightPx);
                            keyboardView.setKeyboard(currentKeyboard);
                        }
                    } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                        autoCapEnabled = false;
                        emailLayoutActive = false;
                    } else if (variation != InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                        if (variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                            autoCapEnabled = false;
                            emailLayoutActive = false;
                        }
                    }
                    if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                        autoCapEnabled = false;
                        emailLayoutActive = false;
                    }
                    if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                        autoCapEnabled = false;
                        emailLayoutActive = false;
                        fullscreenMode = isFullscreenMode();
                    }
                    break;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                    autoCapEnabled = false;
                    voiceAvailable = false;
                    if (Utils.keyboardType == 0) {
                        emailLayoutActive = true;
                        emailLayoutEnabled = true;
                        currentKeyboard = new MyKeyBoard(getApplicationContext(), EmojiUtils.layoutXmls[Utils.languageIndex], 1, keyboardHeightPx);
                        keyboardView.setKeyboard(currentKeyboard);
                    }
                } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                    autoCapEnabled = false;
                    emailLayoutActive = false;
                } else if (variation != InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                    if (variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                        autoCapEnabled = false;
                        emailLayoutActive = false;
                    }
                }
                if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                    autoCapEnabled = false;
                    emailLayoutActive = false;
                }
                if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    autoCapEnabled = false;
                    emailLayoutActive = false;
                    fullscreenMode = isFullscreenMode();
                }
                // Checks for a private IME option through Utils.hasPrivateImeOption, once with
                // this package name and once with null. Either check returning true clears
                // voiceAvailable.
                boolean noMicrophone = Utils.hasPrivateImeOption(getApplicationContext().getPackageName(), "noMicrophoneKey", editorInfo);
                if (!noMicrophone) {
                    noMicrophone = Utils.hasPrivateImeOption(null, "nm", editorInfo);
                }
                if (noMicrophone) {
                    voiceAvailable = false;
                    break;
                }
                break;
            // Number and phone fields use numpass_querty with mode 0, and date fields use the same
            // file with mode 1.
            case InputType.TYPE_CLASS_NUMBER:
                currentKeyboard = new MyKeyBoard(getApplicationContext(), global.myphotokeyboard.R.xml.numpass_querty, 0, keyboardHeightPx);
                keyboardView.setKeyboard(currentKeyboard);
                autoCapEnabled = false;
                voiceAvailable = false;
                break;
            case InputType.TYPE_CLASS_PHONE:
                currentKeyboard = new MyKeyBoard(getApplicationContext(), global.myphotokeyboard.R.xml.numpass_querty, 0, keyboardHeightPx);
                keyboardView.setKeyboard(currentKeyboard);
                autoCapEnabled = false;
                emailLayoutActive = false;
                voiceAvailable = false;
                break;
            case InputType.TYPE_CLASS_DATETIME:
                currentKeyboard = new MyKeyBoard(getApplicationContext(), global.myphotokeyboard.R.xml.numpass_querty, 1, keyboardHeightPx);
                keyboardView.setKeyboard(currentKeyboard);
                autoCapEnabled = false;
                emailLayoutActive = false;
                voiceAvailable = false;
                break;
            default:
                break;
        }
        // These languages get Utils.suggestionsVisible set to false on every input start.
        if (isSpecialLayout()) {
            Utils.suggestionsVisible = false;
        }
        // The actions only match when IME_FLAG_NO_ENTER_ACTION is clear.
        switch (getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                break;
            default:
                try {
                    getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                    break;
                } catch (Exception e) {
                    // Empty field: start with shift on when auto-capitalization applies
                    if (!Utils.autoCapitalize || !autoCapEnabled) {
                        break;
                    } else {
                        capsFlag = false;
                        shiftOn = false;
                        // Both flags are cleared first so the simulated press starts from a known
                        // state.
                        onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                        break;
                    }
                }
        }
        // In landscape, the editor's options get IME_FLAG_NO_EXTRACT_UI, so the platform does not
        // switch to its full-screen extract editor.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        }
        // Icons go on last, so any keyboard built above for the field type receives them too.
        applyKeyIcons();
    }
}
