package global.myphotokeyboard.keyboard;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.widget.GridView;
import android.widget.ImageButton;
import global.myphotokeyboard.R;
import global.myphotokeyboard.model.HandShakeListener;
import java.util.ArrayList;

/**
 * Lint's NewApi check is switched off for this whole class. A call to a platform method newer than
 * the app's minimum API level builds here without any warning, so every version check around such
 * a call has to be written and kept by hand.
 */
@SuppressLint("NewApi")
public class SimpleIME extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener, HandShakeListener {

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
R.xml.chai3_default_querty3key44,
					  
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
	private int[] backspaceButtons = new int[] { R.drawable.btn_back,
			R.drawable.btn_back1, R.drawable.btn_back2,R.drawable.btn_back3,
			R.drawable.btn_back4,R.drawable.btn_back5,R.drawable.btn_back6,R.drawable.btn_back7,R.drawable.btn_back8};
	/**
	 * emojiMode, emojiShown and emoji_enabled are three separate flags that all start false.
	 * Nothing in these declarations ties them together, so setting one never changes the others.
	 */
	boolean emojiMode = false;
	GridView gv = null;
	// Enter button background.
	private int[] enterButtons = new int[] { R.drawable.btn_enter,
			R.drawable.btn_enter1, R.drawable.btn_enter2,
			R.drawable.btn_enter3,R.drawable.btn_enter4,R.drawable.btn_enter5,R.drawable.btn_enter6,R.drawable.btn_enter7,R.drawable.btn_enter8};
	// Suggestion string array.
	public ArrayList<String> suggestions = null;
	// Emoji keyboard button.
	ArrayList<ImageButton> tabButtons = new ArrayList<ImageButton>();
	/**
	 * This list starts empty rather than null, unlike suggestions and emoji_arr. It can be
	 * iterated or appended to before anything fills it, without a null check.
	 */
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
	/**
	 * isStarted is an instance field that starts false. Any logic gated on it sees false again on
	 * every new service instance, and no value carries over when the system creates the service
	 * afresh.
	 */
	private boolean isStarted = false;
	// The status for the Shift flag.
	boolean m_capsLock = false;
	boolean restartKeyBoard = false;
	boolean capsOnKeypress = false;
	// The status of whether connection is committed.
	boolean isCommited = false;
	boolean gap = false;
	boolean open = false;
	/**
	 * Starts at 0, so no right padding applies until a value is stored. This declaration fixes no
	 * unit for it.
	 */
	int rightPadding = 0;
	/**
	 * English gap keyboard mapping.
	 */
	int[] gapKeyboardLayouts = new int[] {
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
R.xml.chai3_default_querty44,

	};
	
	/**
	 * Past index 0, this array holds the same entries in the same order as gapKeyboardLayouts and
	 * rightKeyboardLayouts. Only the first English entry differs: eng_left_default_querty0 here,
	 * eng_gap_default_querty0 and eng_right_default_querty0 in the others. English fills indices 0
	 * to 2, so Arabic sits at 3 and Bulgarian at 4. These three arrays hold 46 entries, with Chai3
	 * last at index 45. qwertyLayouts holds 48, because the oriya and gujarati entries follow
	 * Chai3 there, so indices 46 and 47 exist only in qwertyLayouts.
	 */
	int[] leftKeyboardLayouts = new int[] {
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
R.xml.chai3_default_querty44,

	}; 
	/**
	 * This array matches leftKeyboardLayouts entry for entry except at index 0. Adding or moving a
	 * language at the same position in every layout array keeps one index on one language across
	 * all of them. Inserting it in only some arrays shifts every later index in those arrays by
	 * one.
	 */
	int[] rightKeyboardLayouts = new int[] {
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
R.xml.chai3_default_querty44,

	}; 
	
	/**
	 * This list holds boxed Integer objects. On it, remove(int) removes by position, while
	 * remove(Integer) removes the first equal value, so a plain int argument deletes by index, not
	 * by value.
	 */
	ArrayList<Integer> keyicon = new ArrayList<Integer>();
	
	/**
	 * -1 is below any reading of the system clocks, which never go negative, so the initial value
	 * cannot be mistaken for a stored key time.
	 */
	private long mLastKeyTime=-1;
	// Array for pressed emoji tab images.
	private int[] pressedTabs_theme0 = new int[] {
			R.drawable.emoji_presedtheme0,
			R.drawable.flower_presed0, R.drawable.bell_presed0,
			R.drawable.car_presed0, R.drawable.sign_presed0 };
	/**
	 * Every pressed and unpressed tab set lists its five images in the same order: emoji, flower,
	 * bell, car, sign. One index therefore picks the matching tab in any set; for example, index 2
	 * is the bell image in each. A new theme's set has to keep this order and length for that to
	 * hold.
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
					 * in all, and backspaceButtons and enterButtons also hold nine images each, at
					 * indices 0 to 8.
					 */
					private int[] pressedTabs_theme8 = new int[] {
							R.drawable.emoji_presedtheme8,
							R.drawable.flower_presed8, R.drawable.bell_presed8,
							R.drawable.car_presed8, R.drawable.sign_presed8 };
	/**
	 * Unlike emoji_hash, this list is null until something assigns it, so any read before that
	 * point has to check for null.
	 */
	ArrayList<String> emoji_arr = null;
	/**
	 * Starts at 0, the lowest index of the nine-entry backspaceButtons and enterButtons arrays.
	 */
	int themenum = 0;

	// Array for unpressed emoji tab images.
	private int[] unpressedTabs_theme0 = new int[] {
			R.drawable.emoji_unpresedtheme0, R.drawable.flower_unpresed0,
			R.drawable.bell_unpresed0, R.drawable.car_unpresed0,
			R.drawable.sign_unpresed0 };
	/**
	 * Same five-slot order as the pressed sets, so the pressed and unpressed images for one tab
	 * share an index within a theme.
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
					/**
					 * Unpressed sets run from theme0 to theme5, six in all. The pressed sets run
					 * to theme8.
					 */
					private int[] unpressedTabs_theme5 = new int[] {
							R.drawable.emoji_unpresedtheme5, R.drawable.flower_unpresed5,
							R.drawable.bell_unpresed5, R.drawable.car_unpresed5,
							R.drawable.sign_unpresed5 };
}
