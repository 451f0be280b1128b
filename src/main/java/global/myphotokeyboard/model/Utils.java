/*
 * Shared static state for the settings screens and the keyboard: saved settings, per-theme
 * colours, font paths, screen sizes, reminder timing and runtime flags. Until loadSettings runs,
 * the saved fields hold the initial values written here. loadSettings fills textColors and
 * previewTextColors in place, clears and refills selectedLanguages and templates, and finally
 * rebuilds languageAdapter from the refilled language list. The remaining helpers copy streams and
 * theme images into the app's files, store the language choice, open the store page and check an
 * editor's private input-method options.
 */
package global.myphotokeyboard.model;

import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;

import global.myphotokeyboard.adapter.HintAdapter;
import global.myphotokeyboard.adapter.KeypadAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Process-wide state shared by the settings screens and the keyboard. loadSettings fills the
 * saved settings from the default preferences; the defaults below are the same as its defaults.
 */
public class Utils {

    // Word lists and selections
    public static ArrayList<String> dictionaryWords = new ArrayList<String>();
    // "Name.index" entries, the index being the row in LangActivity's list.
    public static ArrayList<String> selectedLanguages = new ArrayList<String>();
    /**
     * loadSettings replaces these with the saved set, whose order a Set does not keep.
     * loadDefaultTemplates appends without clearing, so a second call adds each phrase again.
     */
    public static ArrayList<String> templates = new ArrayList<String>();
    /**
     * Null until refreshLanguages runs, either directly or at the end of loadSettings.
     */
    public static ListAdapter languageAdapter;

    // Saved settings
    public static boolean suggestionEnable = true, soundEnable = true, vibEnable = false, previewEnable = true,
            autoCapitalize = true, useKeyboardImage = false, repeatNotification = false;
    /**
     * Read from separate keys; loadSettings does not derive one value from the other.
     */
    public static int soundProgress = 50;
    public static float soundLevel = 0.5f;
    // Pixel heights; -1 means never set.
    public static int keyboardHeight = -1, keyboardHeightLand = -1, progressDefault = 1, progressDefaultLand = 2;
    /**
     * loadSettings sets themeIndex and selectedTheme from the same "theme_no" value.
     */
    public static int themeIndex = 0, currentFont = 0, languageIndex = 0, selectedPosition = 0, layoutType = 0;

    // Per theme 0 to 8.
    public static String[] defaultTextColors = {"#ffffff", "#ffffff", "#ffffff", "#3f51b5", "#ffffff", "#ffffff",
            "#ffffff", "#ffffff", "#fcfcfc"};
    public static String[] defaultPreviewTextColors = {"#000000", "#000000", "#000000", "#3f51b5", "#000000",
            "#000000", "#000000", "#000000", "#000000"};
    /**
     * Clones, so readColors can overwrite entries without touching the defaults. themeColors and
     * colors also start from the text defaults, not from the preview ones.
     */
    public static String[] textColors = defaultTextColors.clone();
    public static String[] previewTextColors = defaultPreviewTextColors.clone();
    public static String[] themeColors = defaultTextColors.clone();
    public static String[] colors = defaultTextColors.clone();

    // Index 0 is the default typeface and is never loaded.
    public static String[] fontFiles = new String[33];

    static {
        // Entries 1 to 32 are asset paths, for example index 5 gives fonts/font5.ttf.
        fontFiles[0] = "Default";
        for (int i = 1; i < fontFiles.length; i++)
            fontFiles[i] = "fonts/font" + i + ".ttf";
    }

    // Screen and keyboard sizes in pixels
    public static int screenWidth, screenHeight, defaultKeyboardHeight, defaultLandscapeHeight, keyboardSizeMode;

    // Reminder notification
    public static int notificationId = 1001;
    /**
     * Interval, delay and offset default to one day. The base time is the class-load time until
     * loadSettings reads "CurrentMiliSeconds".
     */
    public static long notificationInterval = AlarmManager.INTERVAL_DAY, notificationDelay = AlarmManager.INTERVAL_DAY,
            notificationBaseTime = System.currentTimeMillis(), notificationOffset = AlarmManager.INTERVAL_DAY;
    /**
     * Default reminder time of day is 10:00:00.
     */
    public static int notificationHour = 10, notificationMinute = 0, notificationSecond = 0;

    // Screen and keyboard runtime state
    public static String currentLanguage = "English", currentWord = "", templateFilterText = "";
    public static int selectedTheme = 0, selectedPage = 0, emojiCategory = 0, menuMode = 0, keyboardType = 0,
            lastKeyCode, pressedKeyCode;
    public static boolean wordsLoaded, dictionaryLoaded, photoSet, portraitImageSaved, searchOpen, longPressFlag,
            isShifted, keyPressed, ignoreNextKey, suppressCommit, refreshKeyboard, inputViewCreated,
            suggestionsVisible;
    public static View parentView;
    public static InputMethodService imeService;

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static ListAdapter createSuggestionAdapter(Context context, ArrayList<String> words, int themeIndex, int width) {
        return new HintAdapter(context, words, themeIndex, width);
    }

    public static void loadSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        suggestionEnable = prefs.getBoolean("suggestionEnable", true);
        soundEnable = prefs.getBoolean("soundEnable", true);
        vibEnable = prefs.getBoolean("vibEnable", false);
        // Some keys differ from the field names: previewEnable comes from "prevEnable" and
        // autoCapitalize from "capsEnable".
        previewEnable = prefs.getBoolean("prevEnable", true);
        autoCapitalize = prefs.getBoolean("capsEnable", true);
        soundProgress = prefs.getInt("progress", 50);
        soundLevel = prefs.getFloat("soundLevel", 0.5f);
        // -1 is returned when no height was ever saved, matching the field's initial meaning.
        keyboardHeight = prefs.getInt("keyboardHeight", -1);
        progressDefault = prefs.getInt("progressDefault", 1);
        keyboardHeightLand = prefs.getInt("keyboardHeightLand", -1);
        progressDefaultLand = prefs.getInt("progressDefaultLand", 2);
        // Only the entries present in the saved string are replaced; themes beyond its length keep
        // their current colours.
        readColors(prefs.getString("textcolor", null), textColors);
        readColors(prefs.getString("previewtextcolor", null), previewTextColors);
        themeIndex = selectedTheme = prefs.getInt("theme_no", 0);
        currentFont = prefs.getInt("CurrFontStyle", 0);
        languageIndex = prefs.getInt("CurrLang", 0);
        selectedPosition = prefs.getInt("SelectLang", 0);
        layoutType = prefs.getInt("layout", 0);
        useKeyboardImage = prefs.getBoolean("isPhotoSet", false);
        repeatNotification = prefs.getBoolean("fiveMinNoti", false);
        // Falls back to the current time when no base time was ever saved.
        notificationBaseTime = prefs.getLong("CurrentMiliSeconds", System.currentTimeMillis());

        selectedLanguages.clear();
        try {
            // Expects a JSON array of strings. Malformed text throws here before any entry is
            // added, leaving the list empty because it was cleared just above.
            JSONArray languages = new JSONArray(prefs.getString("SelectedLanguages", "[]"));
            for (int i = 0; i < languages.length(); i++)
                selectedLanguages.add(languages.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        templates.clear();
        templates.addAll(prefs.getStringSet("templates", new HashSet<String>()));
        // Runs after selectedLanguages is refilled, so the new adapter is built from the loaded
        // entries.
        refreshLanguages(context);
    }

    // Saved colours are comma-joined with a trailing comma, one per theme.
    private static void readColors(String saved, String[] target) {
        if (saved == null)
            return;
        // split drops trailing empty strings, so "#fff,#000," yields two parts. Parts beyond the
        // ninth are ignored by the loop bound.
        String[] parts = saved.split(",");
        for (int i = 0; i < parts.length && i < target.length; i++)
            target[i] = parts[i];
    }

    public static void loadDefaultTemplates() {
        templates.addAll(Arrays.asList("I am on my way.", "Call you later.", "I am busy right now.", "Thank you!",
                "Good morning", "Good night", "Happy birthday!", "See you soon."));
    }

    public static void saveDefaultKeyboardImage(Context context, int index) {
        // Identical to applyTheme; index is the background number.
        applyTheme(context, index);
    }

    // Copies the theme's background asset to the portrait and landscape keyboard image files.
    public static void applyTheme(Context context, int position) {
        for (String name : new String[]{"keyboard_image.png", "keyboard_image_land.png"}) {
            try {
                // Both names get the same asset, e.g. position 3 copies background/bg3.jpg into
                // each. A missing asset fails at open, before the output file is created, so an
                // existing file stays as it was.
                copy(context.getAssets().open("background/bg" + position + ".jpg"), new File(context.getFilesDir(), name));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Opens the package's store page in the market app, or in the browser when there is none.
    public static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Reached only when no installed app handles the market scheme; the web page takes the
            // same id.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    // Writes the bitmap to the file as PNG (lossless, so the quality value 100 is ignored).
    public static void savePng(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    // Copies the stream into the file, then closes the stream.
    public static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        out.close();
        in.close();
    }

    public static void saveSelectedLanguages(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stored as a JSON array of strings, the form that loadSettings parses.
        editor.putString("SelectedLanguages", new JSONArray(selectedLanguages).toString());
        // Both language positions go back to 0, so the first selected language becomes current
        // after the list changes.
        editor.putInt("CurrLang", 0);
        editor.putInt("SelectLang", 0);
        editor.commit();
    }

    public static void refreshLanguages(Context context) {
        languageAdapter = new KeypadAdapter(context, selectedLanguages);
    }

    public static void setImeService(InputMethodService service) {
        imeService = service;
    }

    // True when the editor's comma-separated private options hold pkg + "." + key, or key alone
    // when pkg is null.
    public static boolean hasPrivateImeOption(String pkg, String key, EditorInfo editorInfo) {
        if (editorInfo == null || editorInfo.privateImeOptions == null)
            return false;
        // With pkg "a.b" and key "k" the option sought is "a.b.k". Entries are trimmed before
        // comparing, so " a.b.k " in the list also matches.
        String option = pkg == null ? key : pkg + "." + key;
        for (String s : editorInfo.privateImeOptions.split(","))
            if (s.trim().equals(option))
                return true;
        return false;
    }

    public static Method findMethod(Class<?> c, String name) {
        try {
            // getMethod finds only public methods, inherited ones included, that take no
            // parameters; any lookup failure gives null.
            return c.getMethod(name);
        } catch (Exception e) {
            return null;
        }
    }
}
