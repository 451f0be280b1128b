/*
 * Robolectric tests that drive each settings screen through its real views, check what lands in
 * the default SharedPreferences, then bind a fresh SimpleIME and check its keyboard view uses
 * those values. The screens covered are languages, fonts, keypad options, themes and search. setUp
 * resets the static Utils state and reloads settings, and two tests call it again mid-test so the
 * keyboard is built only from what the screen just saved. The two shadows count sound effects and
 * haptic feedback in static fields that setUp clears. The reflective field helper reads private
 * members of the keyboard view, such as its label paint and its preview popup.
 */
package global.myphotokeyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import com.flask.colorpicker.ColorPickerView;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.Slider;

import global.myphotokeyboard.activity.FontActivity;
import global.myphotokeyboard.activity.KeypadSettingActivity;
import global.myphotokeyboard.activity.LangActivity;
import global.myphotokeyboard.activity.SearchActivity;
import global.myphotokeyboard.activity.ThemeActivity;
import global.myphotokeyboard.keyboard.SimpleIME;
import global.myphotokeyboard.model.Utils;

/** Settings screens save their values, and the keyboard bound to a field uses them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Records the key clicks the keyboard plays. */
    @Implements(AudioManager.class)
    public static class SoundShadow extends ShadowAudioManager {
        /**
         * Static so a test can read it through the class without a handle on the shadow instance;
         * setUp empties it, so each check sees only clicks played after the last reset.
         */
        static List<Float> played = new ArrayList<>();
        /**
         * Keeps only the volume, so a single tap at the saved level shows up as exactly [0.8f].
         */
        @Implementation protected void playSoundEffect(int effect, float volume) { played.add(volume); }
    }

    /** Records the haptic feedback (the keyboard's vibration) views perform. */
    @Implements(View.class)
    public static class HapticShadow extends ShadowView {
        /**
         * One counter shared by every View shadow, so feedback from any view is counted; setUp
         * sets it back to zero.
         */
        static int count;
        /**
         * Reports success without a real vibrator, so the caller carries on as if the feedback
         * happened.
         */
        @Implementation protected boolean performHapticFeedback(int type, int flags) { count++; return true; }
    }

    Application app;
    /**
     * The store the settings screens write to and every assertion reads from.
     */
    SharedPreferences prefs;

    /**
     * Order matters: the language list and the first 9 entries of both colour arrays go back to
     * their defaults before Utils.loadSettings runs, so nothing changed earlier in a test leaks
     * into the values it loads.
     */
    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Utils.selectedLanguages.clear();
        System.arraycopy(Utils.defaultTextColors, 0, Utils.textColors, 0, 9);
        System.arraycopy(Utils.defaultPreviewTextColors, 0, Utils.previewTextColors, 0, 9);
        Utils.loadSettings(app);
        SoundShadow.played.clear();
        HapticShadow.count = 0;
    }

    /**
     * Walks up from the runtime class until one declares the name, so private fields inherited
     * from a superclass are found too; a name no class declares ends in a NullPointerException
     * once the walk passes Object.
     */
    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) { c = c.getSuperclass(); }
        }
    }

    /**
     * Lowercases every label so layouts compare case-blind; String.valueOf turns a null label into
     * "null", so icon-only keys still keep their place in the list.
     */
    static List<String> labels(Keyboard k) {
        List<String> out = new ArrayList<>();
        for (Keyboard.Key key : k.getKeys()) out.add(String.valueOf(key.label).toLowerCase());
        return out;
    }

    /**
     * Binds the keyboard to a new EditText of the plain text input class, so each call builds the
     * keyboard from the current Utils and preference state.
     */
    SimpleIME bind() {
        return Harness.bind(new EditText(app), InputType.TYPE_CLASS_TEXT);
    }

    /** Row `pos` of a list, as its adapter builds it. */
    static View row(ListAdapter a, int pos) { return a.getView(pos, null, null); }

    @Test
    public void languagesSavedAndKeyboardListSwitchesLayout() throws Exception {
        LangActivity lang = Robolectric.buildActivity(LangActivity.class).setup().get();
        ListAdapter rows = ((ListView) lang.findViewById(R.id.lvLangForActivityLang)).getAdapter();
        // Asserting the row's text first ensures the click below really hits Lithuanian.
        View lith = row(rows, 24);
        assertEquals("Lithuanian", ((TextView) lith.findViewById(R.id.tvNameForLangItem)).getText().toString());
        // A click on the label, not the box, selects the language: the saved list keeps the three
        // English entries and appends Lithuanian.24, CurrLang becomes 24 and SelectLang is
        // expected to read 3.
        lith.findViewById(R.id.tvNameForLangItem).performClick();
        assertEquals("[\"English.0\",\"English(AZERTY).1\",\"English(QWERTZ).2\",\"Lithuanian.24\"]",
                prefs.getString("SelectedLanguages", ""));
        assertEquals(24, prefs.getInt("CurrLang", -1));
        assertEquals(3, prefs.getInt("SelectLang", -1));

        // Emptying the in-memory list means the keyboard can show the Lithuanian layout only by
        // reading the saved languages back.
        Utils.selectedLanguages.clear();
        SimpleIME ime = bind();
        assertEquals(labels(new Keyboard(app, R.xml.lithu_default_querty20)), labels(ime.keyboardView.getKeyboard()));
        View root = ime.keyboardView.getRootView();
        // btnTheme and then imageButton1 open the keyboard's own language list.
        root.findViewById(R.id.btnTheme).performClick();
        root.findViewById(R.id.imageButton1).performClick();
        ListAdapter list = ((ListView) root.findViewById(R.id.keyboardlang)).getAdapter();
        // Four rows, one for each saved language.
        assertEquals(4, list.getCount());
        View azerty = row(list, 1);
        assertEquals("English(AZERTY)", ((TextView) azerty.findViewById(R.id.tvLangForKeypadLangItem)).getText().toString());
        // Choosing AZERTY swaps in the eng_default_querty1 layout and saves CurrLang 1, matching
        // the .1 in its saved entry.
        azerty.findViewById(R.id.tvLangForKeypadLangItem).performClick();
        assertEquals(labels(new Keyboard(app, R.xml.eng_default_querty1)), labels(ime.keyboardView.getKeyboard()));
        assertEquals(1, prefs.getInt("CurrLang", -1));
    }

    @Test
    public void fontChosenIsSavedAndDrawsTheKeys() throws Exception {
        FontActivity font = Robolectric.buildActivity(FontActivity.class,
                new Intent(app, FontActivity.class).putExtra("fontflg", false)).setup().get();
        ListAdapter rows = ((ListView) font.findViewById(R.id.lvFontForActivityFont)).getAdapter();
        // 33 fonts are listed.
        assertEquals(33, rows.getCount());
        TextView label = row(rows, 5).findViewById(R.id.tvNameForLangItem);
        assertEquals("Pinyon Font", label.getText().toString());
        Typeface rowFont = label.getTypeface();
        // The row is drawn in its own face, and that face later has to match the keyboard's label
        // paint.
        assertNotEquals(Typeface.DEFAULT, rowFont);
        label.performClick();
        // The choice is saved as the row position, 5.
        assertEquals(5, prefs.getInt("CurrFontStyle", -1));

        // With the in-memory font reset, only the value read back from preferences can make the
        // key face match the row face.
        Utils.currentFont = 0;
        SimpleIME ime = bind();
        assertEquals(rowFont, ((Paint) field(ime.keyboardView, "labelPaint")).getTypeface());
    }

    /** Clicks a setting's label, as the screen takes its switches. */
    static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    /** Opens the colour picker with the button `id`, touches a cell, presses OK; returns the colour. */
    static int pickColour(Activity a, int id, float x) {
        // The button opens the picker dialog, found as the newest dialog.
        click(a, id);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is the first child of the dialog's custom panel.
        ColorPickerView v = (ColorPickerView) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        // Measuring and laying out at 600 by 500 gives the view real bounds before the touch; x
        // sets where on the 600-pixel width the touch lands.
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 600, 500);
        // A single ACTION_UP at y 150 stands for the tap on a cell.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 150, 0));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the OK click before the colour is read.
        shadowOf(Looper.getMainLooper()).idle();
        return v.color;
    }

    @Test
    public void keypadSettingsSavedAndKeyboardUsesThem() throws Exception {
        Activity set = Robolectric.buildActivity(KeypadSettingActivity.class).setup().get();
        CheckBox box = set.findViewById(R.id.cbVibrateKeyPressForSetting);   // a touch on the box itself
        // A down and then an up 50 ms later on the box itself toggle it through its touch
        // handling; idling runs what the touch posted before isChecked is read.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isChecked());
        // Label clicks turn suggestions and auto-capitalisation off, as the assertions further
        // down expect.
        click(set, R.id.tvSuggetionKeyPressForSetting);
        click(set, R.id.tvAutoCapitalizationForSetting);
        ((Slider) set.findViewById(R.id.sbSoundVolumeForSetting)).setValue(80, false);
        ((Slider) set.findViewById(R.id.sbPortraitHeightForSetting)).setValue(3, false);
        ((Slider) set.findViewById(R.id.sbLanscapeHeightForSetting)).setValue(4, false);
        // Two different x positions, 100 and 400, pick the key text colour and the preview text
        // colour.
        int text = pickColour(set, R.id.tvChooseKeyColorForSetting, 100);
        int preview = pickColour(set, R.id.tvChoosePreviewKeyColorForSetting, 400);
        // The portrait height expected after the slider is set to 3: display height in pixels less
        // Utils.dpToPx of 280.
        int h = app.getResources().getDisplayMetrics().heightPixels - Utils.dpToPx(app, 280);
        // Rate Us on a device with no store app: a browser opens the store page, the popup closes
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes a start fail unless some activity resolves the intent, so
        // the entry registered for this exact VIEW intent is what lets the store page open.
        String page = "https://play.google.com/store/apps/details?id=global.myphotokeyboard";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // Opens the settings popup and clicks its second item, position 1.
        click(set, R.id.ivKeyboardSettingForSetting);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.lvPopup);
        items.performItemClick(row(items.getAdapter(), 1), 1, 1);
        // The started intent carries the store page URI, and the popup has closed.
        assertEquals(page, shadowOf(set).getNextStartedActivity().getDataString());
        assertFalse(menu.isShowing());
        assertTrue(prefs.getBoolean("vibEnable", false));
        // Both defaults are true, so the check fails if either key was never written.
        assertFalse(prefs.getBoolean("suggestionEnable", true) || prefs.getBoolean("capsEnable", true));
        // The volume slider's 80 is saved as 0.8, and the landscape slider's 4 is saved unchanged
        // as progressDefaultLand.
        assertEquals(0.8f, prefs.getFloat("soundLevel", 0), 0.001);
        assertEquals(h, prefs.getInt("keyboardHeight", -1));
        assertEquals(4, prefs.getInt("progressDefaultLand", -1));
        // Only the first entry of the comma-separated list is checked: the picked colour as six
        // lowercase hex digits with alpha masked off, e.g. 0xff3f51b5 gives #3f51b5.
        assertTrue(prefs.getString("textcolor", "").startsWith(String.format("#%06x,", text & 0xffffff)));
        assertTrue(prefs.getString("previewtextcolor", "").startsWith(String.format("#%06x,", preview & 0xffffff)));

        // Reloads settings from preferences and clears both shadows, so the sound list and haptic
        // count below hold only what the tap causes.
        setUp();
        // Resetting the in-memory height means the keyboard's height has to come from the saved
        // value.
        Utils.keyboardHeight = -1;
        SimpleIME ime = bind();
        assertEquals(h, ime.keyboardView.getKeyboard().getHeight());
        assertEquals(text, ((Paint) field(ime.keyboardView, "labelPaint")).getColor());
        assertEquals("q", String.valueOf(Harness.key(ime, 'q').label));
        // Draws the view once into an off-screen 720 by 600 ARGB bitmap before the tap.
        ime.keyboardView.draw(new Canvas(Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888)));
        Harness.tap(ime, 'q');
        // One tap plays one click at the saved volume.
        assertEquals(Arrays.asList(0.8f), SoundShadow.played);
        // Reads the private preview popup; its content view is a TextView drawn in the picked
        // preview colour.
        PopupWindow popup = (PopupWindow) field(ime.keyboardView, "previewPopup");
        assertEquals(preview, ((TextView) popup.getContentView()).getCurrentTextColor());
        // Exactly one vibration, from the tap alone, because setUp zeroed the count after the
        // checkbox touches.
        assertEquals(1, HapticShadow.count);
    }

    @Test
    public void themeTappedIsSavedReturnedAndShownByKeyboard() throws Exception {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(app, ThemeActivity.class).putExtra("flgbool", false)).setup().get();
        ListView list = theme.findViewById(R.id.lvThemeForActivityTheme);
        // One row for each file in the themes assets folder.
        assertEquals(app.getAssets().list("themes").length, list.getAdapter().getCount());
        // Tapping row 3 saves theme_no 3, returns it in the "selected" extra with RESULT_OK,
        // finishes the screen and writes keyboard_image.png into the files directory.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Harness.settle(500);
        assertTrue(theme.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());
        assertEquals(3, shadowOf(theme).getResultIntent().getIntExtra("selected", -1));
        assertEquals(3, prefs.getInt("theme_no", -1));
        assertTrue(new File(app.getFilesDir(), "keyboard_image.png").exists());

        // With the index reset, binding must read theme 3 back for the index and colours below to
        // match.
        Utils.themeIndex = 0;
        SimpleIME ime = bind();
        assertEquals(3, Utils.themeIndex);
        assertEquals(Color.parseColor("#3f51b5"), ((Paint) field(ime.keyboardView, "labelPaint")).getColor());
        Drawable delete = Harness.key(ime, Keyboard.KEYCODE_DELETE).icon;
        // The delete key's icon is tinted with themeColors[3] in SRC_IN mode.
        assertEquals(new PorterDuffColorFilter(Color.parseColor(Utils.themeColors[3]), PorterDuff.Mode.SRC_IN), delete.getColorFilter());
    }

    @Test
    public void searchOpensFromKeyboardEnterSearchesDoneOrBackCloses() throws Exception {
        SimpleIME ime = bind();
        View root = ime.keyboardView.getRootView();
        // Runs twice: way 0 closes search with its Done button, way 1 with Back sent to the
        // keyboard; both must finish the screen and clear Utils.searchOpen.
        for (int way = 0; way < 2; way++) {
            root.findViewById(R.id.btn_Search).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
            // Robolectric only records a started activity, so the test builds the SearchActivity
            // itself from the recorded intent.
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
            assertTrue(Utils.searchOpen);
            if (way == 0) search.findViewById(R.id.btnDoneForActivitySearch).performClick();
            else ime.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(search.isFinishing());
            assertFalse(Utils.searchOpen);
        }
        // A third opening, this time with the keyboard bound to the search field itself.
        root.findViewById(R.id.btn_Search).performClick();
        ActivityController<SearchActivity> bar = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ime = Harness.bind(bar.get().findViewById(R.id.edtTextForActivitySearch), InputType.TYPE_CLASS_TEXT);
        Harness.type(ime, "cats");
        Harness.tap(ime, Keyboard.KEYCODE_DONE); // Enter in the search bar: its web search
        assertTrue(bar.get().isFinishing());
        // Runs the finished activity through the rest of its lifecycle before the next started
        // intent is read.
        bar.pause().stop().destroy();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web search URI ends with the typed text as q=cats; the URI is also the failure
        // message.
        assertTrue(web.getDataString(), web.getDataString().endsWith("q=cats"));
    }

    @Test
    public void lastLanguageCannotBeUncheckedByLabelOrBox() throws Exception {
        LangActivity lang = Robolectric.buildActivity(LangActivity.class).setup().get();
        ListAdapter rows = ((ListView) lang.findViewById(R.id.lvLangForActivityLang)).getAdapter();
        // English is unselected by its label and AZERTY by its box, which leaves QWERTZ as the
        // only selected language.
        row(rows, 0).findViewById(R.id.tvNameForLangItem).performClick();
        row(rows, 1).findViewById(R.id.cbSelLangForLanInflater).performClick();
        View last = row(rows, 2);
        // Once QWERTZ is the last language, clicks on both its label and its box are ignored: the
        // box stays checked, only English(QWERTZ).2 is saved, CurrLang moves to 2 and the
        // keyboard's language adapter holds one row.
        last.findViewById(R.id.tvNameForLangItem).performClick();
        last.findViewById(R.id.cbSelLangForLanInflater).performClick();
        assertTrue(((CheckBox) last.findViewById(R.id.cbSelLangForLanInflater)).isChecked());
        assertEquals("[\"English(QWERTZ).2\"]", prefs.getString("SelectedLanguages", ""));
        assertEquals(2, prefs.getInt("CurrLang", -1));
        assertEquals(1, Utils.languageAdapter.getCount());
    }

    @Test
    public void keyboardSilentStillAndWithoutPreviewWhenSwitchedOff() throws Exception {
        Activity set = Robolectric.buildActivity(KeypadSettingActivity.class).setup().get();
        // Label clicks switch key sound and key preview off.
        click(set, R.id.tvSoundKeyPressForSetting);
        click(set, R.id.tvPopupKeyPressForSetting);
        // Defaults of true make the check fail unless both keys were written as false.
        assertFalse(prefs.getBoolean("soundEnable", true) || prefs.getBoolean("prevEnable", true));
        // Clears the shadows and reloads the settings just saved.
        setUp();
        SimpleIME ime = bind();
        ime.keyboardView.draw(new Canvas(Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888)));
        Harness.tap(ime, 'Q');
        assertTrue(SoundShadow.played.isEmpty());
        // No sound, no preview popup created at all, and no vibration, since vibration is never
        // switched on in this test.
        assertNull(field(ime.keyboardView, "previewPopup"));
        assertEquals(0, HapticShadow.count);
    }
}
