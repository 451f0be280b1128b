package global.myphotokeyboard.keyboard;

import android.annotation.SuppressLint;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import global.myphotokeyboard.R;
import global.myphotokeyboard.model.HandShakeListener;

// Keyboard layout resource IDs for the caps states of each language.
@SuppressLint("NewApi") public class SimpleIME extends InputMethodService
		implements KeyboardView.OnKeyboardActionListener, HandShakeListener {
	/**
	 * All six arrays are parallel. Each holds 48 entries, and a given index names the same
	 * language slot in every one of them. An entry added, removed or moved in one array has to be
	 * repeated at the same position in all the others, or that index will name a different
	 * language in one array than in the rest. The number at the end of each resource name is not
	 * its index: arabic, with suffix 7, sits at index 3, and the oriya and gujarati entries both
	 * end in 2 but sit at 46 and 47. Only index 0 has left, right or gap forms. From index 1 to 47
	 * this array holds the same IDs as capsRightLayouts and capsLayouts.
	 */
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
	 * Matches capsLeftLayouts except at index 0, which is the right-side English layout. Any index
	 * above 0 yields the same resource whichever of the two arrays is read.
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
	 * First of the capson arrays. Index 0 is the gap form of the English layout, and indices 1 to
	 * 47 match capsOnLeftLayouts and capsOnRightLayouts entry for entry. At every index the capson
	 * resource differs from the caps one. Swapping a caps array for a capson array therefore
	 * changes the layout for every language, while swapping among the gap, left and right forms
	 * changes only index 0.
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
	 * Left-side counterpart of capsOnGapLayouts; the two differ only at index 0.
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
	 * Right-side counterpart of capsOnGapLayouts; the two differ only at index 0.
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
	 * Plain caps table, with no side form at index 0. Like the other arrays it is a mutable,
	 * non-final instance field, built again for each service instance. Writing into it changes
	 * only this instance's lookup, not the R.xml resources themselves.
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

}
