/*
 * Robolectric tests for the start screen and the boot path: MainActivity's buttons and popup menu,
 * its first-run defaults, its word preload and its set-input reminder. They also cover the boot
 * broadcast, which starts StartBootActivity; that activity loads words and schedules a repeating
 * alarm whose service posts a reminder. setUp clears Utils.dictionaryWords and feeds fixed contact
 * names and user words through RoboCursors, and assertWordsOnce then shows each word landed once,
 * lowercased. Robolectric only records started activities, so next() pulls each intent and a test
 * builds the target itself when it needs that activity running.
 */
package global.myphotokeyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.preference.PreferenceManager;
import android.provider.*;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;
import global.myphotokeyboard.activity.*;
import global.myphotokeyboard.model.*;

/** Start screen (activity.MainActivity); boot: MyReceiver, StartBootActivity, ShowNotification's reminder. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /** Records the picker request; the rest is Robolectric's. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static so the test reads it through the class; it is reset to false just before the
         * button is clicked.
         */
        static boolean shown;
        /**
         * Records the request in place of showing a picker.
         */
        @Implementation protected void showInputMethodPicker() { shown = true; }
    }

    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * JUnit builds a new test instance for every test, so these are fetched again for each test's
     * application.
     */
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before public void setUp() {
        Utils.dictionaryWords.clear();
        Utils.wordsLoaded = true; // preload only where tested
        // The contacts include a null name and a lowercase repeat of Ann, so the loaded words must
        // skip nulls and hold ann only once.
        rows(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME, new Object[][]{{"Ann Lee"}, {null}, {"Zyx"}, {"ann"}});
        // The user words include a two-word entry whose parts repeat words already given, lee and
        // qwop.
        rows(UserDictionary.Words.CONTENT_URI, UserDictionary.Words.WORD, new Object[][]{{"Qwop"}, {"lee qwop"}, {"Able"}});
    }

    /**
     * Registers a one-column cursor for the URI, so a query on it returns these rows.
     */
    void rows(android.net.Uri uri, String column, Object[][] rows) {
        RoboCursor c = new RoboCursor();
        c.setColumnNames(Collections.singletonList(column));
        c.setResults(rows);
        shadowOf(app.getContentResolver()).setCursor(uri, c);
    }

    Intent next() { return shadowOf(app).getNextStartedActivity(); }

    /**
     * Names an explicit intent by its short class name and an implicit one by its action, e.g.
     * .activity.LangActivity or android.settings.INPUT_METHOD_SETTINGS.
     */
    String opens(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent i = next();
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
    }

    /**
     * Opens the settings popup, clicks the row at position item and checks that the popup closed.
     */
    void popupItem(Activity a, int item) {
        a.findViewById(R.id.ivKeyboardSettingForStartActivity).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lvPopup);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        assertFalse(popup.isShowing());
    }

    void assertWordsOnce(String... words) {
        // The word is the failure message when its count is not exactly 1.
        for (String w : words) assertEquals(w, 1, Collections.frequency(Utils.dictionaryWords, w));
    }

    @Test
    public void buttonsAndSettingsPopupOpenTheirScreens() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Enable Keyboard opens the system input-method settings, matched by action.
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", opens(a, R.id.btnEnableKeyboardForStartActivity));
        assertEquals(".activity.ChooseImageActivity", opens(a, R.id.btnChooseImageForStartActivity));
        assertEquals(".activity.LangActivity", opens(a, R.id.btnLangForStartActivity));
        assertEquals(".activity.ThemeActivity", opens(a, R.id.btnChangeStyleForStartActivity));
        assertEquals(".activity.FontActivity", opens(a, R.id.btnFontForStartActivity));
        PickerShadow.shown = false;
        a.findViewById(R.id.btnSetInputForStartActivity).performClick();
        assertTrue(PickerShadow.shown);

        // Item 0 opens keypad settings, item 1 starts an intent wrapping another in EXTRA_INTENT
        // whose text holds the store page, and item 2 shows a snack bar.
        popupItem(a, 0);
        assertEquals(".activity.KeypadSettingActivity", next().getComponent().getShortClassName());
        popupItem(a, 1);
        assertTrue(((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=global.myphotokeyboard"));
        popupItem(a, 2);
        ViewGroup content = a.findViewById(android.R.id.content);
        // The snack bar is the last child added to the content frame, and it must be on screen.
        View last = content.getChildAt(content.getChildCount() - 1);
        assertTrue("snack bar on the screen: " + last, last instanceof com.rey.material.widget.SnackBar && last.isShown());
    }

    @Test
    public void firstRunWritesEnglishLayoutsAndTemplatesLaterRunsKeepSaved() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With empty preferences, the first run writes the three English layouts, CurrLang 0 and
        // the eight default templates.
        assertEquals("[\"English.0\",\"English(AZERTY).1\",\"English(QWERTZ).2\"]", prefs.getString("SelectedLanguages", null));
        assertEquals(0, prefs.getInt("CurrLang", -1));
        assertEquals(new HashSet<>(Arrays.asList("I am on my way.", "Call you later.", "I am busy right now.", "Thank you!",
                "Good morning", "Good night", "Happy birthday!", "See you soon.")), prefs.getStringSet("templates", null));

        // commit writes at once, so the next setup reads these values, keeps them and loads them
        // into Utils.
        prefs.edit().putString("SelectedLanguages", "[\"French.5\"]").putStringSet("templates", Collections.singleton("Hi")).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Joining the two lists' strings checks both were loaded exactly: [French.5][Hi].
        assertEquals("[French.5][Hi]", "" + Utils.selectedLanguages + Utils.templates);
    }

    @Test
    public void preloadPutsContactsDictionaryAndWordListWordsOnce() throws Exception {
        // Turns the preload on for this test alone.
        Utils.wordsLoaded = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        Harness.settle(1500);
        assertTrue(Utils.wordsLoaded);
        // abort is in neither cursor, so it must come from the word list; zyx and able come from
        // contacts and the user dictionary.
        assertWordsOnce("ann", "lee", "zyx", "qwop", "able", "abort");
    }

    @Test
    public void leavingWithKeyboardEnabledButNotDefaultPostsSetInputReminder() {
        // Another input method is the default while this keyboard is enabled, which is the case
        // the reminder covers.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.other/.Ime");
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo("global.myphotokeyboard", "global.myphotokeyboard.keyboard.SimpleIME", "My Photo Keyboard", null)));
        org.robolectric.android.controller.ActivityController<MainActivity> c =
                Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).pause().stop();
        // After pause and stop with no process list set, nothing is posted.
        assertNull("still in the foreground: no reminder", shadowOf(nm).getNotification(Utils.notificationId));
        ActivityManager.RunningAppProcessInfo left = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Reports the app's process as cached, so the next stop sees the app in the background.
        left.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(left));
        c.restart().resume().pause().stop(); // another app came to the front
        Notification n = shadowOf(nm).getNotification(Utils.notificationId);
        assertEquals("Set Input Method", shadowOf(n).getContentTitle());
        // Tapping the reminder is set to open MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        nm.cancelAll();
        // With this keyboard as the default, leaving posts nothing.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "global.myphotokeyboard/.keyboard.SimpleIME");
        Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).pause().stop().destroy();
        assertNull("the default: no reminder", shadowOf(nm).getNotification(Utils.notificationId));
    }

    ShadowAlarmManager alarms() { return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)); }

    /**
     * Sends BOOT_COMPLETED, takes the StartBootActivity intent the receiver started, builds that
     * activity and waits for its work; setUp runs first so each boot reads fresh cursors into an
     * empty word list.
     */
    StartBootActivity boot() throws Exception {
        setUp(); // fresh cursors and word list
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Harness.settle(0);
        Intent start = next();
        assertEquals(StartBootActivity.class.getName(), start.getComponent().getClassName());
        StartBootActivity a = Robolectric.buildActivity(StartBootActivity.class, start).setup().get();
        Harness.settle(1500);
        return a;
    }

    @Test
    public void bootLoadsWordsAndSchedulesReminderWhoseTapOpensChooseImage() throws Exception {
        boot();
        // Without isPhotoSet, the first boot schedules nothing.
        assertNull("no photo set: no reminder", alarms().getNextScheduledAlarm());
        // a photo was set: CropActivity saves these
        prefs.edit().putBoolean("isPhotoSet", true).putBoolean("fiveMinNoti", true).putInt("theme_no", 4).commit();
        // The second boot, with the photo flags and theme saved, finishes its activity and has
        // loaded the settings and every word source.
        assertTrue(boot().isFinishing());
        assertEquals("settings loaded", 4, Utils.themeIndex);
        assertTrue(Utils.dictionaryLoaded);
        assertWordsOnce("ann", "lee", "qwop", "abort");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The alarm repeats at Utils.notificationInterval and is set to start ShowNotification.
        assertEquals(Utils.notificationInterval, alarm.interval);
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ShowNotification.class.getName(), service.getComponent().getClassName());

        // the alarm goes off: the service posts the reminder and sets the next one
        Robolectric.buildService(ShowNotification.class, service).create();
        Notification n = shadowOf(nm).getNotification(Utils.notificationId);
        assertEquals(app.getString(R.string.photosetNotificationText), shadowOf(n).getContentText());
        // Creating the service posts the photo reminder and also schedules the next alarm.
        assertNotNull(alarms().getNextScheduledAlarm());
        // Sending the reminder's content intent starts ChooseImageActivity with NotificationFlg
        // true, and that activity stays open once built.
        n.contentIntent.send();
        Harness.settle(0);
        Intent tap = next();
        assertEquals(ChooseImageActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("NotificationFlg", false));
        assertFalse(Robolectric.buildActivity(ChooseImageActivity.class, tap).setup().get().isFinishing());
    }
}
