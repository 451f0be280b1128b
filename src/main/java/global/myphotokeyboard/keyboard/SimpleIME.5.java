package global.myphotokeyboard.keyboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.voiceime.VoiceRecognitionTrigger;

import global.myphotokeyboard.Glob;
import global.myphotokeyboard.R;
import global.myphotokeyboard.activity.FontActivity;
import global.myphotokeyboard.activity.KeypadSettingActivity;
import global.myphotokeyboard.activity.ThemeActivity;
import global.myphotokeyboard.adapter.DEmojiAdapter;
import global.myphotokeyboard.adapter.TemplateAdapter;
import global.myphotokeyboard.model.EmojiUtils;
import global.myphotokeyboard.model.HandShakeListener;
import global.myphotokeyboard.model.SetVibrateCompact;
import global.myphotokeyboard.model.Utils;
import global.myphotokeyboard.view.HorizontalListView;
import global.myphotokeyboard.view.MyKeyboardView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class SimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, HandShakeListener {

    /**
     * These static fields are shared by every instance of this class.
     */
    static boolean inputStarted = true;
    static boolean inSuggestionCommit = false;
    static FrameLayout floatingFrame;
    public static InputMethodService serviceInstance;
    static ArrayList<String> pendingWords;
    static String currentWord2;
    private boolean autoSpaceEnabled = false;
    private SetVibrateCompact vibrator;
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    private MyKeyBoard currentKeyboard;
    public MyKeyboardView keyboardView;
    private MyKeyboardView editorKeyboardView;

    Drawable capsIcon, capsOnIcon, deleteIcon, doneIcon, spaceIcon, backIcon, arrowUpIcon, arrowDownIcon, arrowBackIcon, arrowNextIcon;

    LinearLayout candidateContainer, historyContainer, hintWordLayout;
    LinearLayout emojiContainer;
    private RelativeLayout emptyPanel;
    private RelativeLayout customMenuLayout;
    private RelativeLayout gridContainer;
    GridView emojiGrid = null;
    int candidateHeightPx;
    ArrayList<String> emojiList = new ArrayList<String>();
    private ArrayList<Bitmap> emojiBitmaps;
    ListView emojiListView, candidateList, suggestionList3;
    HorizontalListView suggestionList2;
    Drawable editorSpaceIcon;
    boolean retypeFromHint = false;


    View inputView, emojiView;
    TemplateAdapter templateAdapter;
    boolean gridVisible = false;
    private boolean emojiLayoutActive = false;
    boolean emojiEnabled = false;
    boolean capsFlag, capsLock = false;
    boolean isConnected, isPendingCommit = false;
    int keyboardMode = 0;
    /**
     * -1 means haptic feedback is used instead of the vibrator.
     */
    private long lastKeyTime = -1L;
    ArrayList<String> candidates = null;
    int themeIndex = 0;
    boolean menuOpen;
    boolean isLanguageChanged;
    boolean emojiInputActive = false;
    /**
     * An empty string means a shake changes nothing.
     */
    String composingText = "";
    boolean composingCommitted = false;
    private VoiceRecognitionTrigger voiceTrigger;

    /**
     * Loads the word lists off the UI thread. onPostExecute runs on the UI thread only after both
     * loads have returned, so the "dictionaryisLoad" flag is set only once both lists are filled.
     */
    private class DictionaryLoadTask extends AsyncTask<String, String, String> {
        private String status = "load";

        @Override
        protected String doInBackground(String... as) {
            loadWordList();
            loadContactAndUserWords();
            return status;
        }

        @Override
        protected void onPostExecute(String s) {
            prefsEditor.putBoolean("dictionaryisLoad", true);
            prefsEditor.commit();
            // drop duplicate dictionary words
            Set hashSet = new HashSet();
            hashSet.addAll(Utils.dictionaryWords);
            // The same list object is cleared and refilled, so anything holding
            // Utils.dictionaryWords sees the deduplicated words. The HashSet's iteration order
            // replaces the original insertion order.
            Utils.dictionaryWords.clear();
            Utils.dictionaryWords.addAll(hashSet);
        }

        @Override
        protected void onProgressUpdate(String... strArr) {
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Sets icons by each key's first code: -5 is Keyboard.KEYCODE_DELETE, -4 KEYCODE_DONE, -1
     * KEYCODE_SHIFT and 32 space. Every key needs at least one code, or codes[0] throws. Keys with
     * other codes keep the icon from their XML.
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
                case -5:
                    key.icon = deleteIcon;
                    break;
                case -4:
                    key.icon = doneIcon;
                    break;
                case -1:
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
     * Decodes p1.png to p189.png all at once. Each call drops the previous bitmap list.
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
        // With 8 columns, 189 images fill 24 rows, the last holding 5.
        emojiGrid.setNumColumns(8);
        // 17 is Gravity.CENTER (CENTER_VERTICAL 16 | CENTER_HORIZONTAL 1).
        emojiGrid.setGravity(17);
        // -1 is MATCH_PARENT. The height is the keyboard height minus the candidate strip, e.g.
        // 800 - 120 = 680 px. getHeight() is 0 until the keyboard view has been laid out.
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() - candidateHeightPx));
        // The third argument tells the adapter which set it holds: 0 p, 1 f, 2 b, 3 c, 4 s.
        DEmojiAdapter emojiAdapter = new DEmojiAdapter(getApplicationContext(), emojiBitmaps, 0);
        emojiGrid.setAdapter(emojiAdapter);
    }

    private void showEmojiGridF() {
        emojiList = null;
        emojiList = new ArrayList();
        emojiBitmaps = null;
        emojiBitmaps = new ArrayList();
        // The old grid is removed before a new one is built, so only one emoji grid sits in
        // gridContainer. This set has 116 images, so with 8 columns it fills 15 rows.
        gridContainer.removeView(emojiGrid);
        for (int i = 1; i <= 116; i++) {
            emojiBitmaps.add(Glob.decodeAssetBitmap(getApplicationContext(), "f" + i + ".png"));
        }
        emojiGrid = null;
        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() - candidateHeightPx));
        DEmojiAdapter emojiAdapter = new DEmojiAdapter(getApplicationContext(), emojiBitmaps, 1);
        emojiGrid.setAdapter(emojiAdapter);
        gridContainer.addView(emojiGrid);
    }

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
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() - candidateHeightPx));
        DEmojiAdapter emojiAdapter = new DEmojiAdapter(getApplicationContext(), emojiBitmaps, 2);
        emojiGrid.setAdapter(emojiAdapter);
        gridContainer.addView(emojiGrid);
    }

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
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() - candidateHeightPx));
        DEmojiAdapter emojiAdapter = new DEmojiAdapter(getApplicationContext(), emojiBitmaps, 3);
        emojiGrid.setAdapter(emojiAdapter);
        gridContainer.addView(emojiGrid);
    }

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
        emojiGrid.setLayoutParams(new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() - candidateHeightPx));
        DEmojiAdapter emojiAdapter = new DEmojiAdapter(getApplicationContext(), emojiBitmaps, 4);
        emojiGrid.setAdapter(emojiAdapter);
        gridContainer.addView(emojiGrid);
    }

    /**
     * Removes one character before the cursor, or two when they form a surrogate pair, so an emoji
     * is not left half-deleted. For "a😀" the last two chars are high and low surrogate, and both
     * go.
     */
    private void deleteLastCharacter() {
        // With nothing before the cursor, charAt(0) throws, the exception is caught, and nothing
        // is deleted.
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
     * Swaps the keyboard for the menu panel. The panel takes the keyboard's height, so the input
     * window keeps its size.
     */
    private void showMenu() {
        keyboardView.setVisibility(View.GONE);
        if (candidateContainer.getVisibility() == View.VISIBLE) {
            candidateContainer.setVisibility(View.GONE);
        }
        gridContainer.removeView(emojiGrid);
        emojiContainer.setVisibility(View.GONE);
        customMenuLayout.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated opens from stacking menus.
        customMenuLayout.removeAllViews();
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight());
        customMenuLayout.setLayoutParams(params3);
        candidateContainer.setLayoutParams(params3);
        customMenuLayout.setBackgroundColor(Color.TRANSPARENT);
        customMenuLayout.setGravity(Gravity.TOP | Gravity.LEFT);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.keyboard_menu, null);
        LinearLayout menus = (LinearLayout) view.findViewById(R.id.menus);
        // Leaves 30dp (converted to pixels) below the menu row. At density 3, an 800 px keyboard
        // gives 800 - 90 = 710 px.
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
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service context, not an activity.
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
        // Switches to the editor keyboard. The suggestion strip is reset to an empty list and the
        // emoji views are detached first. The editor keyboard uses backIcon for delete and
        // editorSpaceIcon for space.
        view.findViewById(R.id.imageButton4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Key previews are turned off on the editor view only.
                editorKeyboardView.setPreviewEnabled(false);
                editorKeyboardView.setVisibility(View.VISIBLE);
                currentKeyboard = new MyKeyBoard(getApplicationContext(), R.xml.editor, keyboardMode, 1);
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
                        case -5:
                            key.icon = backIcon;
                            break;
                        case -4:
                            key.icon = doneIcon;
                            break;
                        case -1:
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
                Intent mainPage = new Intent(getApplicationContext(), KeypadSettingActivity.class);
                mainPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainPage.putExtra("backflg", true);
                startActivity(mainPage);
            }
        });
        view.findViewById(R.id.imageButton6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failure to start voice input shows a toast instead of propagating out of
                    // the service.
                    voiceTrigger.startVoiceRecognition(getLanguageTag());
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 8 is View.GONE. The voice button is hidden when isConnected is false.
        if (!isConnected) {
            view.findViewById(R.id.imageButton6).setVisibility(8);
        }
        customMenuLayout.addView(view);
        // menuOpen is set only once the menu view is attached.
        menuOpen = true;
    }

    /**
     * Rebuilds the letter keyboard and binds the template list to the floating frame.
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
     * Layout type 0 to 4 picks the table and Utils.languageIndex picks the entry, so the index
     * must be in range for every table. Any other layoutType leaves the previous currentKeyboard
     * in place, and its icons are reapplied.
     */
    private void loadKeyboardLayout() {
        if (Utils.layoutType == 0) {
            currentKeyboard = new MyKeyBoard(this, qwertyLayouts[Utils.languageIndex], keyboardMode, 0);
        } else if (Utils.layoutType == 1) {
            currentKeyboard = new MyKeyBoard(this, querty3KeyLayouts[Utils.languageIndex], keyboardMode, 0);
        } else if (Utils.layoutType == 2) {
            currentKeyboard = new MyKeyBoard(this, gapLayouts[Utils.languageIndex], keyboardMode, 0);
        } else if (Utils.layoutType == 3) {
            currentKeyboard = new MyKeyBoard(this, leftLayouts[Utils.languageIndex], keyboardMode, 0);
        } else if (Utils.layoutType == 4) {
            currentKeyboard = new MyKeyBoard(this, rightLayouts[Utils.languageIndex], keyboardMode, 0);
        }
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            switch (key.codes[0]) {
                case -978903:
                    key.icon = capsIcon;
                    break;
                case -2264:
                    key.icon = deleteIcon;
                    break;
                case -5:
                    key.icon = deleteIcon;
                    break;
                case -4:
                    key.icon = doneIcon;
                    break;
                case -1:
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
     * Builds the shifted variant of the current layout. The emoji layout takes precedence and is
     * indexed by layoutType, not by language. Shift keys get capsOnIcon instead of capsIcon.
     */
    private void loadKeyboardForMode() {
        if (emojiLayoutActive) {
            currentKeyboard = new MyKeyBoard(this, EmojiUtils.emojiLayouts[Utils.layoutType], keyboardMode, 0);
            keyboardView.setKeyboard(currentKeyboard);
        } else if (Utils.layoutType == 0) {
            currentKeyboard = new MyKeyBoard(this, capsLayouts[Utils.languageIndex], keyboardMode, 0);
            keyboardView.setKeyboard(currentKeyboard);
        } else if (Utils.layoutType == 1) {
            currentKeyboard = new MyKeyBoard(this, capsLayouts2[Utils.languageIndex], keyboardMode, 0);
            keyboardView.setKeyboard(currentKeyboard);
        } else if (Utils.layoutType == 2) {
            currentKeyboard = new MyKeyBoard(this, capsGapLayouts[Utils.languageIndex], keyboardMode, 0);
            keyboardView.setKeyboard(currentKeyboard);
        } else if (Utils.layoutType == 3) {
            currentKeyboard = new MyKeyBoard(this, capsLeftLayouts[Utils.languageIndex], keyboardMode, 0);
            keyboardView.setKeyboard(currentKeyboard);
        } else if (Utils.layoutType == 4) {
            currentKeyboard = new MyKeyBoard(this, capsRightLayouts[Utils.languageIndex], keyboardMode, 0);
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
                case -5:
                    key.icon = deleteIcon;
                    break;
                case -4:
                    key.icon = doneIcon;
                    break;
                case -1:
                    key.icon = capsOnIcon;
                    break;
                case 32:
                    key.icon = spaceIcon;
                    break;
                default:
                    break;
            }
        }
        // Icons were changed after setKeyboard, so all keys are redrawn to show them.
        keyboardView.invalidateAllKeys();
    }

    /**
     * Shake replaces text with composingText, but only when composingText is non-empty. When
     * isPendingCommit is set, the whole text is replaced. Otherwise everything up to the last
     * space is kept. For example, with "hello wrld" in the field and composingText "world", the
     * field becomes "hello " + "world". A null extracted text or any other exception is swallowed,
     * and the field is left as it was.
     */
    @Override
    public void onShake(float value) {
        boolean canCommitPendingWord = !composingText.equals("");
        try {
            if (canCommitPendingWord) {
                CharSequence pendingWord = "";
                final ExtractedText extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
                final CharSequence allCharecter = extractedText.text;
                // The text before the cursor is read only when the field contains a space.
                // Otherwise pendingWord stays "" and the composed word replaces everything.
                if (allCharecter.toString().contains(" ")) {
                    pendingWord = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0);
                }
                // Deletes as many characters before the cursor as the whole extracted text holds.
                // With the cursor at the end, that empties the field.
                getCurrentInputConnection().deleteSurroundingText(allCharecter.toString().length(), 0);

                String newAllCharecter = isPendingCommit ?
                        composingText : pendingWord.toString().contains(" ")
                        ? pendingWord.toString().substring(0, pendingWord.toString().lastIndexOf(" "))
                        + " " + composingText
                        : composingText;
                getCurrentInputConnection().commitText(newAllCharecter, 0);
                // Clearing the state means a second shake does nothing until a new word is
                // composed.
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
     * pos must be a valid index into symbolsH. newCursorPosition 1 puts the cursor after the
     * inserted symbol. The other commitSymbol methods follow the same rule for their own arrays.
     */
    public void commitSymbolH(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.symbolsH[pos], 1);
    }

    /**
     * Replaces the word being typed. It deletes Utils.currentWord.length() characters before the
     * cursor, then commits the suggestion plus a space. For example, currentWord "hel" and str
     * "hello" delete 3 chars and commit "hello ". This assumes the text before the cursor ends
     * with currentWord.
     */
    public void selectSuggestion(String str) {
        // If the history strip is hidden, it is shown again with an empty suggestion list before
        // committing.
        if (historyContainer.getVisibility() == View.GONE) {
            hintWordLayout.setVisibility(View.GONE);
            candidates = null;
            candidates = new ArrayList();
            suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex, suggestionList2.getWidth()));
            historyContainer.setVisibility(View.VISIBLE);
        }
        inputStarted = true;
        serviceInstance.getCurrentInputConnection().deleteSurroundingText(Utils.currentWord.length(), 0);
        serviceInstance.getCurrentInputConnection().commitText(str + " ", 0);
        Utils.currentWord = "";
        currentWord2 = "";
        floatingFrame.setVisibility(View.GONE);
        inSuggestionCommit = false;
    }

    /**
     * True for the listed language indexes. It is false for 3, 13, 16, 17, 21, 22, 23, 27, 37, 41
     * and anything above 42.
     */
    public boolean isSpecialLayout() {
        if (Utils.languageIndex == 0 || Utils.languageIndex == 1 || Utils.languageIndex == 2 || Utils.languageIndex == 4 || Utils.languageIndex == 5 || Utils.languageIndex == 6 || Utils.languageIndex == 7 || Utils.languageIndex == 8 || Utils.languageIndex == 9 || Utils.languageIndex == 10 || Utils.languageIndex == 11 || Utils.languageIndex == 12 || Utils.languageIndex == 14 || Utils.languageIndex == 15 || Utils.languageIndex == 18 || Utils.languageIndex == 19 || Utils.languageIndex == 20 || Utils.languageIndex == 24 || Utils.languageIndex == 25 || Utils.languageIndex == 26 || Utils.languageIndex == 28 || Utils.languageIndex == 29 || Utils.languageIndex == 30 || Utils.languageIndex == 31 || Utils.languageIndex == 32 || Utils.languageIndex == 33 || Utils.languageIndex == 34 || Utils.languageIndex == 35 || Utils.languageIndex == 36 || Utils.languageIndex == 38 || Utils.languageIndex == 39 || Utils.languageIndex == 40 || Utils.languageIndex == 42) {
            return true;
        }
        return false;
    }

    /**
     * A negative lastKeyTime (the initial -1) selects view haptic feedback. Otherwise lastKeyTime
     * is passed to the vibrator. 3 is HapticFeedbackConstants.KEYBOARD_TAP and 2 is
     * FLAG_IGNORE_GLOBAL_SETTING.
     */
    public void triggerHapticFeedback() {
        if (lastKeyTime < 0L) {
            if (keyboardView != null) {
                keyboardView.performHapticFeedback(3, 2);
            }
        } else if (vibrator != null) {
            vibrator.vibrate(lastKeyTime);
        }
    }

    public void commitSymbolA(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.symbolsA[pos], 1);
    }

    /**
     * Swaps the template list for the empty panel. This happens only when the adapter exists, the
     * floating frame is visible and the panel is not already shown.
     */
    public void showSuggestionPanel() {
        if (templateAdapter != null && floatingFrame.getVisibility() == View.VISIBLE && emptyPanel.getVisibility() == View.GONE) {
            emptyPanel.setVisibility(View.VISIBLE);
            suggestionList3.setVisibility(View.GONE);
        }
    }

    public void commitSymbolE(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.symbolsE[pos], 1);
    }

    /**
     * Persists layout 0 with commit(), which writes synchronously. capsLock was just cleared, so
     * the shift step depends only on Utils.autoCaps. capsFlag and autoSpaceEnabled are cleared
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
        prefsEditor.putInt("layout", Utils.layoutType);
        prefsEditor.commit();
        if (!capsLock && Utils.autoCaps) {
            capsFlag = false;
            autoSpaceEnabled = false;
            onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        }
        keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
    }

    public void commitSymbolB(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.symbolsB[pos], 1);
    }

    /**
     * emojiLayoutActive is cleared for any language other than 0. For language 0 it is set when
     * emojiEnabled is true, and left unchanged otherwise.
     */
    public void switchToDefault() {
        historyContainer.setVisibility(View.VISIBLE);
        hintWordLayout.setVisibility(View.GONE);
        emojiInputActive = false;
        keyboardView.resetKeyState();
        if (Utils.languageIndex != 0) {
            emojiLayoutActive = false;
        } else if (Utils.languageIndex == 0 && emojiEnabled) {
            emojiLayoutActive = true;
        }
        capsLock = false;
        candidateContainer.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        gridVisible = false;
        gridContainer.removeView(emojiGrid);
        emojiContainer.setVisibility(View.GONE);
        prefsEditor = preferences.edit();
        Utils.layoutType = 0;
        prefsEditor.putInt("layout", Utils.layoutType);
        prefsEditor.commit();
        if (!capsLock && Utils.autoCaps) {
            capsFlag = false;
            autoSpaceEnabled = false;
            onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        }
        keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
    }

    public void commitSymbolG(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.symbolsG[pos], 1);
    }

    /**
     * onKey(-2830) runs before Utils.layoutType is set to 1, so it sees the previous layout type.
     */
    public void switchToNumbers() {
        emojiInputActive = false;
        capsLock = false;
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        candidateContainer.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        gridVisible = false;
        gridContainer.removeView(emojiGrid);
        emojiContainer.setVisibility(View.GONE);
        prefsEditor = preferences.edit();
        Utils.layoutType = 1;
        prefsEditor.putInt("layout", Utils.layoutType);
        prefsEditor.commit();
        if (!capsLock && Utils.autoCaps) {
            capsFlag = false;
            autoSpaceEnabled = false;
            onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        }
        keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
    }

    public void commitSymbolI(int pos) {
        getCurrentInputConnection().commitText(EmojiUtils.symbolsI[pos], 1);
    }
}
