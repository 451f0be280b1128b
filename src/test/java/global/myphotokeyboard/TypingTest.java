/*
 * Robolectric tests that drive SimpleIME against a real EditText placed in a built Activity, then
 * check the field's text, the key layout the keyboard view shows and the preferences it saves.
 * Each test calls open, sometimes more than once: open writes the language preference, makes a new
 * field, binds a new ime to it and draws the keyboard, replacing both fields. Preferences and the
 * static Utils.autoCapitalize flag are not reset by open, so a setting changed mid-test carries
 * into every later open. Keys are pressed through Harness, or through touch when a press must stay
 * down while idle advances the main looper's clock.
 */
package global.myphotokeyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import global.myphotokeyboard.keyboard.SimpleIME;
import global.myphotokeyboard.model.Utils;

/** Typing jobs of the keyboard bound to a field as Android binds it. */
@RunWith(RobolectricTestRunner.class)
public class TypingTest {
    /**
     * Multi-line text, so the Done key inserts a new line here ("A b\nC" below), while plain
     * TYPE_CLASS_TEXT fields get an editor action instead.
     */
    static final int TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    /**
     * Both fields are replaced on each open, so text() and the helpers act on the most recent
     * binding only.
     */
    EditText field;
    SimpleIME ime;

    /**
     * The tests write "CurrLang" and "capsEnable" here and read "layout" back from here.
     */
    SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()); }

    /** The language saved as LangActivity saves it, then a field of this type focused. */
    SimpleIME open(int lang, int inputType, int imeOptions) {
        // commit() writes synchronously, so the language is stored before the ime below is bound.
        prefs().edit().putInt("CurrLang", lang).commit();
        field = new EditText(RuntimeEnvironment.getApplication());
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        // setup() takes the activity through create, start and resume, so the field is attached to
        // a live window once it is set as content.
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        app.get().setContentView(field);
        field.requestFocus();
        ime = Harness.bind(field, inputType);
        app.windowFocusChanged(true);     // the field's window has focus, so keys sent to it arrive
        ime.keyboardView.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));  // as shown
        return ime;
    }

    /**
     * Copies the Editable so assertEquals compares plain strings.
     */
    String text() { return field.getText().toString(); }

    /** The shown keyboard is the one built from this XML (same codes at the same places). */
    void assertShows(int xml) {
        // Each key becomes "code@x", such as "97@0" for an 'a' at the left edge; y, widths and
        // labels are not compared, and list order follows the XML's key order.
        List<String> want = new ArrayList<>(), got = new ArrayList<>();
        // The ime serves as the Context for inflating the expected XML.
        for (Keyboard.Key k : new Keyboard(ime, xml).getKeys()) want.add(k.codes[0] + "@" + k.x);
        for (Keyboard.Key k : ime.keyboardView.getKeyboard().getKeys()) got.add(k.codes[0] + "@" + k.x);
        assertEquals(want, got);
    }

    /**
     * Robolectric's main looper only runs delayed messages, such as key repeat or a multi-tap
     * timeout, when its clock is advanced here.
     */
    void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * Sends one raw event, so a DOWN and its UP can be separated by idle time, which a single tap
     * cannot do.
     */
    void touch(int code, int action) {
        Keyboard.Key k = Harness.key(ime, code);
        long t = SystemClock.uptimeMillis();
        // Aims at the key's centre in keyboard-view coordinates; a key at x 0 that is 72 wide is
        // hit at x 36.
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t, action, k.x + k.width / 2f, k.y + k.height / 2f, 0));
    }

    @Test
    public void typesSelectedLanguageWithShiftAndCapsLock() {
        open(0, TEXT, 0);
        Harness.type(ime, "Hi");          // the field starts shifted, the next letter is small
        Harness.tap(ime, Keyboard.KEYCODE_SHIFT); // one-shot shift
        Harness.type(ime, "Be");          // 'B' is code 66, the same as KEYCODE_ENTER
        Harness.tap(ime, Keyboard.KEYCODE_SHIFT);
        Harness.tap(ime, -978903);        // caps lock
        Harness.type(ime, "OK");
        Harness.tap(ime, Keyboard.KEYCODE_SHIFT); // off again
        Harness.type(ime, "x");
        assertEquals("HiBeOKx", text());
        // A fresh field, so text() now holds only what is typed after this call.
        open(31, TEXT, 0);                // Russian
        Harness.type(ime, "Привет");
        assertEquals("Привет", text());
    }

    @Test
    public void autoCapitalisationFollowsTheSetting() {
        open(0, TEXT, 0);
        Harness.type(ime, "Hi. Yo");
        assertEquals("Hi. Yo", text());
        // Written before the next open, so the new binding starts without auto-capitalisation and
        // both words must stay lower case, even after ". ".
        prefs().edit().putBoolean("capsEnable", false).commit();
        open(0, TEXT, 0);
        Harness.type(ime, "hi. yo");
        assertEquals("hi. yo", text());
    }

    @Test
    public void deleteRemovesEmojiWholeAndRepeatsWhileHeld() {
        open(0, TEXT, 0);
        // 26 letters plus one emoji stored as a surrogate pair, 28 chars in all.
        field.setText("abcdefghijklmnopqrstuvwxyz\uD83D\uDE00");
        // The cursor goes to the end, so delete acts on the emoji first.
        field.setSelection(field.length());
        Harness.tap(ime, Keyboard.KEYCODE_DELETE);
        // One tap takes both chars of the pair, 28 down to 26.
        assertEquals("abcdefghijklmnopqrstuvwxyz", text());
        touch(Keyboard.KEYCODE_DELETE, MotionEvent.ACTION_DOWN);
        idle(1000);
        touch(Keyboard.KEYCODE_DELETE, MotionEvent.ACTION_UP);
        // Fewer than 20 left means at least 7 more deletions during the one second held, which one
        // tap could not give; the message shows what remains on failure.
        assertTrue(text(), text().length() < 20);
    }

    @Test
    public void spaceEnterAndEditorActions() {
        open(0, TEXT, 0);
        Harness.type(ime, "A b");
        Harness.tap(ime, Keyboard.KEYCODE_DONE);
        Harness.type(ime, "C");           // shifted again after the new line
        assertEquals("A b\nC", text());

        RuntimeEnvironment.setQualifiers("+land");   // landscape keeps the field's action
        // An array, so the lambda can store the action it receives.
        int[] action = {0};
        open(0, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        // the editor action itself, not an Enter key the field turns into its action
        field.setOnEditorActionListener((v, id, e) -> { action[0] = e == null ? id : -1; return true; });
        Harness.tap(ime, Keyboard.KEYCODE_DONE);
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);

        RuntimeEnvironment.setQualifiers("+port");
        open(0, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
        field.setOnEditorActionListener((v, id, e) -> { action[0] = id; return true; });
        Harness.type(ime, "cats");        // action fields start unshifted
        Harness.tap(ime, Keyboard.KEYCODE_DONE); // go outside the search bar: the field's own action, no web search
        assertEquals("cats", text());
        assertEquals(EditorInfo.IME_ACTION_GO, action[0]);
        // No started activity means no search or browser intent left the app.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void symbolAndNumberPages() {
        open(0, TEXT, 0);
        Harness.type(ime, "A");
        Harness.tap(ime, -6003);
        assertShows(R.xml.numeric_querty);
        // The numeric page still types into the same field, then -1763 shows its shifted page.
        Harness.type(ime, "1+");
        Harness.tap(ime, -1763);
        assertShows(R.xml.numeric_shift_querty);
        Harness.type(ime, "π");
        Harness.tap(ime, -6003);
        // -6003 then -2830 return to letters; the text builds up as "A", "1+", "π", "b".
        Harness.tap(ime, -2830);          // back to letters
        Harness.type(ime, "b");
        assertEquals("A1+πb", text());
    }

    @Test
    public void emailAndNumberFieldsGetTheirLayouts() {
        open(0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
        assertShows(R.xml.email_querty);
        Harness.type(ime, "me");
        Harness.tap(ime, Keyboard.KEYCODE_SHIFT); // shift in an e-mail field: one capital, then lower case again
        Harness.type(ime, "ab");
        assertShows(R.xml.email_querty);
        // A static flag, set back to true on a later line so the remaining steps run with it on.
        Utils.autoCapitalize = false;     // without auto-caps, shift is caps lock: capitals until shift again
        Harness.tap(ime, Keyboard.KEYCODE_SHIFT);
        assertShows(R.xml.capson_email_querty);
        Harness.type(ime, "CD");
        Harness.tap(ime, Keyboard.KEYCODE_SHIFT);
        assertShows(R.xml.email_querty);
        Utils.autoCapitalize = true;
        Harness.type(ime, "e");
        Harness.tap(ime, -5242);          // ".com"
        // -978901 shows the symbol page, where "@" is typed.
        Harness.tap(ime, -978901);
        assertShows(R.xml.sym_querty);
        Harness.type(ime, "@");
        // "me", one shifted "A", "b", locked "CD", "e", ".com", "@".
        assertEquals("meAbCDe.com@", text());
        // A number-class field gets the numeric password layout.
        open(0, InputType.TYPE_CLASS_NUMBER, 0);
        assertShows(R.xml.numpass_querty);
        Harness.type(ime, "42");
        assertEquals("42", text());
    }

    Button layoutPanelButton(int type) {
        // Opens the keyboard's menu, then its Language panel.
        ime.getWindow().findViewById(R.id.btnTheme).performClick();
        ime.getWindow().findViewById(R.id.imageButton1).performClick();
        View root = ime.getWindow().findViewById(R.id.contents);
        // GridView creates its children only during layout, so without measuring and laying out at
        // 720 wide getChildAt would give null.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        // The child index equals the layout type because every item of the grid fits on screen.
        return ((GridView) ime.getWindow().findViewById(R.id.layoutTypeGrid)).getChildAt(type).findViewById(R.id.btnItemForCustomGrid);
    }

    @Test
    public void layoutTypesShowTheirLayoutForTheLanguage() {
        open(0, TEXT, 0);
        // This button selects layout type 1 and saves it under "layout".
        ime.getWindow().findViewById(R.id.setKeyboardLay2Btn).performClick();
        assertShows(R.xml.caps_eng_default_querty3key0);
        assertEquals(1, prefs().getInt("layout", 0));
        Harness.tap(ime, 65);
        // The second press within the multi-tap timeout replaces A with B.
        Harness.tap(ime, 65);             // multi-tap: A, then B in its place
        // After the timeout the keyboard leaves capitals, so 97 types a small 'a', giving "Ba".
        idle(1000);
        assertShows(R.xml.eng_default_querty3key0);
        Harness.tap(ime, 97);
        assertEquals("Ba", text());
        // Pairs of layout type and the capital layout it must show for English.
        int[][] types = {{2, R.xml.caps_eng_gap_default_querty0}, {3, R.xml.caps_eng_left_default_querty0},
                {4, R.xml.caps_eng_right_default_querty0}};
        for (int[] t : types) {
            Button b = layoutPanelButton(t[0]);     // the keyboard's layout panel: menu, then Language
            // Only type 3 shows a text label.
            assertEquals(t[0] == 3 ? "Left" : "", b.getText().toString());   // the others show their art
            b.performClick();
            assertShows(t[1]);
            assertEquals(t[0], prefs().getInt("layout", 0));
        }
        ime.getWindow().findViewById(R.id.setKeyboardLay1Btn).performClick();
        assertShows(R.xml.caps_eng_default_querty0);
        Utils.autoCapitalize = false;     // the letters button rebuilds the plain layout without the shift step too
        ime.getWindow().findViewById(R.id.setKeyboardLay2Btn).performClick();
        ime.getWindow().findViewById(R.id.setKeyboardLay1Btn).performClick();
        // With auto-capitalisation off, the letters button rebuilds the small-letter layout
        // straight away.
        assertShows(R.xml.eng_default_querty0);
        Utils.autoCapitalize = true;
        // Saves layout type 3, which the next open reads.
        layoutPanelButton(3).performClick();
        open(46, TEXT, 0);                // Oria keeps the saved left layout type
        assertShows(R.xml.caps_oriya_default_querty2);
        Harness.tap(ime, 'ଔ');
        // One letter drops the capital layout.
        assertShows(R.xml.oriya_default_querty2);
        ime.getWindow().findViewById(R.id.setKeyboardLay2Btn).performClick();
        // For this language the button brings back the capital form of the same left layout, not
        // layout type 1.
        assertShows(R.xml.caps_oriya_default_querty2);
        Harness.type(ime, "ଔ");
        assertEquals("ଔଔ", text());
    }
}
