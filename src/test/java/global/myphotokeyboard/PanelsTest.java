/*
 * Robolectric tests bind SimpleIME to an EditText through Harness and drive its panels by clicking
 * and touching views in the keyboard's root view. They then check the field's text and selection,
 * view visibility, default preferences, the clipboard and started intents. setUp makes a fresh
 * field, adds an accelerometer to the shadow SensorManager and clears the cached shake support.
 * The tests write preferences and field state before calling bind(), then lay the views out so
 * touches land on real children. Shake tests feed readings through sense(), whose static clock
 * keeps sensor timestamps rising across all tests in the run.
 */
package global.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import global.myphotokeyboard.activity.FontActivity;
import global.myphotokeyboard.activity.KeypadSettingActivity;
import global.myphotokeyboard.activity.ThemeActivity;
import global.myphotokeyboard.keyboard.SimpleIME;
import global.myphotokeyboard.model.EmojiUtils;
import global.myphotokeyboard.model.HandShakeEventManager;
import global.myphotokeyboard.model.HandShakeListener;
import global.myphotokeyboard.model.Utils;

/** The keyboard's panels: emoji, templates, suggestions, menu, editing pad, voice, close, shake. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    Application app;
    EditText field;
    SimpleIME ime;
    /**
     * sense() passes this sensor to every built event, so the events reach listeners registered
     * for the accelerometer.
     */
    Sensor accel;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        field = new EditText(app);
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(accel);
        // The support check is cached for the process; a device's sensors never change, these tests' do.
        ReflectionHelpers.setStaticField(HandShakeEventManager.class, "supported", null);
    }

    /**
     * This helper is also called more than once in one test, as the voice test does, to rebind
     * with new field options.
     */
    void bind() throws Exception {
        ime = Harness.bind(field, InputType.TYPE_CLASS_TEXT);
        Harness.settle(300);
        layout();
    }

    /**
     * The search starts from the key view's root, so it finds panels that are siblings of the key
     * view and not only its children.
     */
    View view(int id) { return ime.keyboardView.getRootView().findViewById(id); }

    /** Lays the keyboard's view out as a frame of its shown window would. */
    void layout() {
        View root = view(R.id.contents);
        // The width is fixed at 720, while AT_MOST lets the panel choose its own height, which
        // layout then uses. For example, contents that measure 600 tall are laid out from 0 to
        // 600.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
    }

    /**
     * Asserting true fails the test when the view has no click listener. The 20 ms idle then runs
     * any work the click posted.
     */
    void click(int id) { assertTrue(view(id).performClick()); idle(); }

    /**
     * The paused main looper's clock moves forward 20 ms, running each task that falls due. The
     * emoji delete test idles longer to reach the repeat delays.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time equals the event time and the meta state is 0, which is enough for views
        // that read only the action and coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void tapView(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y); touch(v, MotionEvent.ACTION_UP, x, y); idle();
    }

    /** Touches a key of the editing pad, as Harness.tap does on the letters. */
    static void tapKey(KeyboardView kv, int code) {
        // The centre of each key whose first code matches is tapped, in coordinates relative to
        // the KeyboardView. Two matching keys would both be tapped.
        for (Keyboard.Key k : kv.getKeyboard().getKeys())
            if (k.codes[0] == code) tapView(kv, k.x + k.width / 2f, k.y + k.height / 2f);
    }

    /**
     * The clock is static and only grows, so timestamps keep rising even though each test adds a
     * new sensor.
     */
    static long clock = System.nanoTime();

    /**
     * The first reading is gravity at rest and the second adds 10 on x and 8 on z. The second
     * arrives one second after the first.
     */
    void shake() { sense(1_000_000_000L, new float[][]{{0, 9.8f, 0}, {10, 9.8f, 8}}); }

    /** Accelerometer readings, `step` nanoseconds apart. */
    void sense(long step, float[][] readings) {
        // Each reading's timestamp is the previous clock plus step, so even the first reading of a
        // call lies step after the last reading sent. The looper idles once, after all readings
        // are sent.
        for (float[] v : readings)
            shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder
                    .newBuilder().setSensor(accel).setTimestamp(clock += step).setValues(v).build());
        idle();
    }

    android.content.SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(app); }

    String text() { return field.getText().toString(); }

    void assertCursorAtEnd() { assertEquals(text().length(), field.getSelectionEnd()); }

    /**
     * The shadow records the drawable resource a background was created from, which tells pressed
     * tab art from unpressed art.
     */
    int drawableRes(View v) { return shadowOf(v.getBackground()).getCreatedFromResId(); }

    @Test
    public void emojiPanelTabsCommitTheirEmojiWithThemeHighlight() throws Exception {
        // Theme 3 selects the drawables ending in 3 that are checked below.
        prefs().edit().putInt("theme_no", 3).commit();
        bind();
        click(R.id.btn_emoji);
        assertEquals(View.VISIBLE, view(R.id.rl_headertext).getVisibility());
        assertEquals(View.GONE, ime.keyboardView.getVisibility());
        int[] tabs = {R.id.emojis_tab_1_people, R.id.emojis_tab_1_flower, R.id.emojis_tab_1_bell,
                R.id.emojis_tab_1_car, R.id.emojis_tab_1_symbol};
        int[] pressed = {R.drawable.emoji_presedtheme3, R.drawable.flower_presed3, R.drawable.bell_presed3,
                R.drawable.car_presed3, R.drawable.sign_presed3};
        int[] counts = {189, 116, 229, 98, 206};
        String[][] sets = {EmojiUtils.peopleEmoji, EmojiUtils.natureEmoji, EmojiUtils.objectEmoji, EmojiUtils.travelEmoji, EmojiUtils.symbolEmoji};
        StringBuilder expected = new StringBuilder();
        for (int t = 0; t < 5; t++) {
            click(tabs[t]);
            assertEquals(pressed[t], drawableRes(view(tabs[t])));
            // Once another tab is chosen, the flower tab must be back to its unpressed art. This
            // checks the highlight is cleared, and not only set.
            if (t != 1) assertEquals(R.drawable.flower_unpresed3, drawableRes(view(R.id.emojis_tab_1_flower)));
            // A new layout runs after each tab switch, because the tab fills contents1 with a
            // fresh grid whose cells need sizes before they can be tapped.
            layout();
            ViewGroup grid = (ViewGroup) ((ViewGroup) view(R.id.contents1)).getChildAt(0);
            assertTrue(grid.getHeight() > 0);
            assertEquals(counts[t], ((android.widget.GridView) grid).getAdapter().getCount());
            // Tapping the second cell appends that set's entry 1, and the text builds up across
            // tabs. After three tabs, the field holds the people, nature and object entries 1 in
            // that order.
            tapView(grid.getChildAt(1), 5, 5);
            expected.append(sets[t][1]);
            assertEquals(expected.toString(), text());
        }
    }

    @Test
    public void emojiDeleteRemovesWholeEmojiAndRepeatsWhileHeld() throws Exception {
        // "abcd" is followed by one emoji stored as a surrogate pair, six chars in all, and the
        // cursor is set after it.
        field.setText("abcd\uD83D\uDE00");
        field.setSelection(6);
        bind();
        click(R.id.btn_emoji);
        View del = view(R.id.emojis_tab_1_delete);
        // Pressing delete removes both halves of the pair at once, leaving 4 chars. Held for 400
        // ms it removes one more, then one every 100 ms after that. Once it is released, 500 ms
        // later nothing further is removed.
        touch(del, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("abcd", text());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("abc", text());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("ab", text());
        touch(del, MotionEvent.ACTION_UP, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("ab", text());
    }

    @Test
    public void templatesFilterInsertAddAndEmptyPanel() throws Exception {
        // Two templates are saved in the string set that the panel lists.
        prefs().edit().putStringSet("templates", new HashSet<>(Arrays.asList("Good night", "Call you later."))).commit();
        bind();
        click(R.id.btn_template);
        ListView list = (ListView) view(R.id.list_view);
        assertEquals(View.VISIBLE, view(R.id.fl_template).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Typing "goo" filters without regard to case, leaving only "Good night".
        Harness.type(ime, "goo");
        Harness.settle(200);
        assertEquals(1, list.getAdapter().getCount());
        layout();
        list.getChildAt(0).findViewById(R.id.textView1).performClick();
        idle();
        // The chosen template is inserted with a trailing space and the panel closes.
        assertEquals("Good night ", text());
        assertCursorAtEnd();
        assertEquals(View.GONE, view(R.id.fl_template).getVisibility());

        click(R.id.btn_template);
        // "zz" matches nothing, so the list hides and the add layout shows. Adding stores the
        // typed filter text in the preference set, and the list then has three entries.
        Harness.type(ime, "zz");
        Harness.settle(200);
        assertEquals(View.VISIBLE, view(R.id.templateLayout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        click(R.id.addTemplate);
        assertTrue(prefs().getStringSet("templates", null).contains("zz"));
        assertEquals(3, list.getAdapter().getCount());
    }

    /** Waits for the dictionary the keyboard loads in the background. */
    void awaitDictionary() throws Exception {
        // The loop polls up to 100 times with settle(50) and stops as soon as "hello" has loaded.
        // It never fails by itself; later suggestion asserts would fail instead.
        for (int i = 0; i < 100 && !Utils.dictionaryWords.contains("hello"); i++) Harness.settle(50);
        Harness.settle(100);
    }

    View stripItem(int index) {
        ViewGroup strip = (ViewGroup) view(R.id.horizontalListView1);
        // Layout runs first so the strip has child views for its current adapter.
        layout();
        return strip.getChildAt(index);
    }

    void tapStrip(int index) {
        // A tap soon after the last one would be a double tap to the strip's gesture detector.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View item = stripItem(index);
        // The tap goes to the strip itself, 5 px inside the item's left edge, so the strip's own
        // gesture handling maps the point to the item.
        tapView(view(R.id.horizontalListView1), item.getLeft() + 5, 5);
    }

    @Test
    public void typedWordShowsSuggestionsAndUnknownWordIsAdded() throws Exception {
        bind();
        awaitDictionary();
        // "Hel" is capitalised, yet each suggestion starts with lowercase "hel". The strip
        // replaces the main menu row.
        Harness.type(ime, "Hel");
        assertEquals(View.VISIBLE, view(R.id.hintword).getVisibility());
        assertEquals(View.GONE, view(R.id.mainMenuLay).getVisibility());
        android.widget.Adapter strip = ((android.widget.AdapterView<?>) view(R.id.horizontalListView1)).getAdapter();
        assertEquals("held", strip.getItem(0));
        for (int i = 0; i < strip.getCount(); i++) assertTrue(((String) strip.getItem(i)).startsWith("hel"));
        tapStrip(0);
        // Picking a suggestion replaces the partial word, so the field holds "held" and not
        // "Helheld".
        assertEquals("held", text());
        assertCursorAtEnd();
        assertEquals(View.VISIBLE, view(R.id.mainMenuLay).getVisibility());

        Harness.type(ime, " qzx");
        // A word with no dictionary match offers "Touch to add" first. Tapping it adds the word
        // and commits it with a space.
        assertEquals("Touch to add", ((android.widget.TextView) stripItem(0).findViewById(R.id.tvItemForHint)).getText().toString());
        tapStrip(0);
        assertTrue(Utils.dictionaryWords.contains("qzx"));
        assertEquals("held qzx ", text());
        assertCursorAtEnd();
        Harness.type(ime, "key ");         // a space ends the word: strip hidden, button row back
        assertEquals(View.GONE, view(R.id.hintword).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mainMenuLay).getVisibility());
    }

    @Test
    public void suggestionSettingOffKeepsStripHidden() throws Exception {
        prefs().edit().putBoolean("suggestionEnable", false).commit();
        bind();
        awaitDictionary();
        Harness.type(ime, "Hel");
        // With the setting off, the strip stays hidden even though the dictionary has matches.
        assertEquals(View.GONE, view(R.id.hintword).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mainMenuLay).getVisibility());
    }

    @Test
    public void shakeRestoresTextBeforeDeleteAndBeforeSuggestion() throws Exception {
        bind();
        awaitDictionary();
        // Binding has started the shake manager.
        assertTrue(HandShakeEventManager.isRunning());
        Harness.type(ime, "Abc");
        Harness.tap(ime, Keyboard.KEYCODE_DELETE);
        Harness.tap(ime, Keyboard.KEYCODE_DELETE);
        // Two deletes take "Abc" to "A". The shake brings back the text from before the deletes,
        // with the cursor at the end.
        assertEquals("A", text());
        shake();
        assertEquals("Abc", text());
        assertCursorAtEnd();
        Harness.type(ime, " hel");
        tapStrip(0);
        // The suggestion replaced "hel" with "held", and the next shake restores "Abc hel".
        assertEquals("Abc held", text());
        shake();
        assertEquals("Abc hel", text());
        assertCursorAtEnd();
        // shaking readings under 200 ms apart count as one shake
        int[] shakes = {0};
        HandShakeEventManager.start(new HandShakeListener() {
            public void onShake(float force) { shakes[0]++; }
            public void onMotion(float x, float y, float z) {}
        });
        // The rest reading comes one second after any earlier one. The jolt and the return to rest
        // follow 50 ms apart, and onShake runs once.
        sense(1_000_000_000L, new float[][]{{0, 9.8f, 0}});
        sense(50_000_000L, new float[][]{{10, 9.8f, 8}, {0, 9.8f, 0}});
        assertEquals(1, shakes[0]);
    }

    @Test
    public void menuOpensThemeFontAndSettingsScreens() throws Exception {
        bind();
        Class<?>[] screens = {ThemeActivity.class, FontActivity.class, KeypadSettingActivity.class};
        int[] buttons = {R.id.imageButton2, R.id.imageButton3, R.id.imageButton5};
        // Each pass opens the menu, taps one button, checks the activity it starts, then presses
        // btnTheme again to get the keys back.
        for (int i = 0; i < 3; i++) {
            click(R.id.btnTheme);
            assertEquals(View.VISIBLE, view(R.id.customMenulay).getVisibility());
            click(buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            click(R.id.btnTheme);
            assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());
        }
    }

    @Test
    public void languageListAndLayoutButtonsSwitchTheKeyboard() throws Exception {
        // Each language is stored as a name, a dot and a number. Picking the second row stores 5
        // in CurrLang and in Utils.languageIndex.
        prefs().edit().putString("SelectedLanguages", "[\"English.0\",\"Other.5\"]").commit();
        bind();
        click(R.id.btnTheme);
        click(R.id.imageButton1);
        assertEquals(View.VISIBLE, view(R.id.keyboardly).getVisibility());
        ListView langs = (ListView) view(R.id.keyboardlang);
        layout();
        langs.getChildAt(1).findViewById(R.id.tvLangForKeypadLangItem).performClick();
        assertEquals(5, prefs().getInt("CurrLang", 0));
        assertEquals(5, Utils.languageIndex);
        click(R.id.setKeyboardLay2Btn);
        // The second layout button stores layout 1 and brings the keys back. The first stores 0
        // and hides the layout panel.
        assertEquals(1, prefs().getInt("layout", 0));
        assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());
        click(R.id.btnTheme);
        click(R.id.imageButton1);
        click(R.id.setKeyboardLay1Btn);
        assertEquals(0, prefs().getInt("layout", 1));
        assertEquals(View.GONE, view(R.id.keyboardly).getVisibility());
        // The static index is reset so later tests in the process start on language 0.
        Utils.languageIndex = 0;
    }

    @Test
    public void editingPadSelectsCopiesCutsPastesMovesAndCloses() throws Exception {
        int[] action = {0};
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The listener records the editor action id that the pad's Done key triggers.
        field.setOnEditorActionListener((v, id, e) -> { action[0] = id; return true; });
        field.setText("abcdef");
        field.setSelection(6);
        bind();
        click(R.id.btnTheme);
        click(R.id.imageButton4);
        KeyboardView pad = (KeyboardView) view(R.id.editorKeyboard);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, ime.keyboardView.getVisibility());
        // The asserts after each pad key show the state it leaves: selection start 0, then 2, then
        // all six chars selected, copied to the clipboard, removed and pasted back.
        tapKey(pad, -2257);
        assertEquals(0, field.getSelectionStart());
        tapKey(pad, -2259);
        assertEquals(2, field.getSelectionStart());
        assertEquals("pad stays after a key", View.VISIBLE, pad.getVisibility());
        tapKey(pad, -2250);
        assertEquals(0, field.getSelectionStart());
        assertEquals(6, field.getSelectionEnd());
        tapKey(pad, -2260);
        assertEquals("abcdef", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        tapKey(pad, -2261);
        assertEquals("", text());
        tapKey(pad, -2262);
        assertEquals("abcdef", text());
        // Done sends the field's IME_ACTION_DONE and keeps the pad shown in place of the keys.
        tapKey(pad, Keyboard.KEYCODE_DONE);
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]);
        assertEquals("Done keeps the pad the only keys", View.GONE, ime.keyboardView.getVisibility());
        assertEquals(View.VISIBLE, pad.getVisibility());
        tapKey(pad, -2256);
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());
        // After the pad closes, typing resumes at the cursor, which the paste left at the end.
        Harness.type(ime, "x");
        assertEquals("abcdefx", text());
        // leaving the pad by the emoji button, then by the menu arrow, hides it
        click(R.id.btnTheme);
        click(R.id.imageButton4);
        click(R.id.btn_emoji);
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_headertext).getVisibility());
        click(R.id.btnTheme);
        click(R.id.btnTheme);
        click(R.id.imageButton4);
        click(R.id.btnTheme);
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());
    }

    @Test
    public void voiceButtonStartsRecogniserWhenInstalled() throws Exception {
        // With a resolver registered for speech recognition, the menu shows the microphone button.
        installRecogniser();
        bind();
        click(R.id.btnTheme);
        assertEquals(View.VISIBLE, view(R.id.imageButton6).getVisibility());
        click(R.id.imageButton6);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
        // The recogniser intent asks for "en-US".
        assertEquals("en-US", started.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void voiceButtonHiddenWithoutRecogniser() throws Exception {
        bind();
        click(R.id.btnTheme);
        assertEquals(View.GONE, view(R.id.imageButton6).getVisibility());
    }

    @Test
    public void voiceButtonHiddenForNoMicrophoneOptionAndPasswordFields() throws Exception {
        installRecogniser();
        // Both the option under the app's package name and the short "nm" option hide the
        // microphone. The field is rebound for each option.
        for (String option : new String[]{app.getPackageName() + ".noMicrophoneKey", "nm"}) {
            field.setPrivateImeOptions(option);
            bind();
            click(R.id.btnTheme);
            assertEquals(option, View.GONE, view(R.id.imageButton6).getVisibility());
        }
        field.setPrivateImeOptions(null);
        // A password variation hides the microphone even with a recogniser installed.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        bind();
        click(R.id.btnTheme);
        assertEquals(View.GONE, view(R.id.imageButton6).getVisibility());
    }

    void installRecogniser() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "voice.recogniser";
        ri.activityInfo.name = "voice.recogniser.Listen";
        // Robolectric then returns this ResolveInfo when activities are queried for the speech
        // recognition action.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), ri);
    }

    @Test
    public void closeButtonAsksTheSystemToHideAndStopsShakeUndo() throws Exception {
        bind();
        // The system's side of the input method: it receives the keyboard's request to hide itself.
        final int[] hides = {0};
        // The proxy answers every call with null. For hideMySoftInput it also counts the call and
        // completes the future passed as the fourth argument, so nothing waits on it.
        Class<?> opsClass = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        Object ops = Proxy.newProxyInstance(opsClass.getClassLoader(), new Class<?>[]{opsClass}, (p, m, a) -> {
            if (m.getName().equals("hideMySoftInput")) {
                hides[0]++;
                ((CompletableFuture<?>) a[3]).complete(null);
            }
            return null;
        });
        // The proxy is placed inside the IME's mPrivOps holder through its set method, so the
        // close button's hide request reaches it.
        Object privOps = ReflectionHelpers.getField(ime, "mPrivOps");
        ReflectionHelpers.callInstanceMethod(privOps, "set", ReflectionHelpers.ClassParameter.from(opsClass, ops));
        Harness.type(ime, "Ab");
        // Deleting from "Ab" leaves "A". After close, the manager has stopped and a shake no
        // longer brings "Ab" back.
        Harness.tap(ime, Keyboard.KEYCODE_DELETE);
        click(R.id.closeImeButton);
        assertEquals(1, hides[0]);
        assertFalse(HandShakeEventManager.isRunning());
        shake();
        assertEquals("A", text());
    }
}
