package global.myphotokeyboard.keyboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import global.myphotokeyboard.R;
import global.myphotokeyboard.activity.SearchActivity;
import global.myphotokeyboard.adapter.EmojiAdapter;
import global.myphotokeyboard.adapter.TemplateAdapter;
import global.myphotokeyboard.model.HandShakeListener;
import global.myphotokeyboard.model.Utils;
import global.myphotokeyboard.view.HorizontalListView;
import global.myphotokeyboard.view.MyKeyboardView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Input method service. It turns key codes from its own keyboard view into text, layout switches,
 * emoji and editing actions.
 */
@SuppressLint("NewApi")
public class SimpleIME extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener, HandShakeListener {

    /**
     * Static, so the shown value is shared by every instance of the service.
     */
    static FrameLayout floatingFrame;

    public static InputMethodService serviceInstance;

    static ArrayList<String> pendingWords2;

    /**
     * Filter text for the template list. It grows with typed chars and shrinks on delete.
     */
    static String currentWord2;
    static boolean inputStarted = true;

    /**
     * Set while a suggestion is being committed. The next plain key clears currentWord2.
     */
    static boolean inSuggestionCommit = false;

    Drawable deleteIcon;

    LinearLayout emojiContainer;
    LinearLayout hintWordLayout;
    HorizontalListView suggestionList2;

    boolean menuOpen;

    String previousText;
    TemplateAdapter templateAdapter;

    private MyKeyBoard currentKeyboard;

    private Map<Keyboard.Key, View> keyViews;

    /**
     * When set, delete removes previousText plus one char instead of a single char.
     */
    boolean deleteWordMode;

    LinearLayout candidateContainer;
    public MyKeyboardView keyboardView;
    ListView suggestionList3;
    LinearLayout historyContainer;

    private RelativeLayout customMenuLayout;
    private RelativeLayout gridContainer;
    private RelativeLayout emptyPanel;
    RelativeLayout candidateLayout;
    Drawable arrowUpIcon, arrowNextIcon;

    /**
     * Selection mode for the editing keys.
     */
    boolean handlingKey = false;
    EmojiAdapter emojiAdapter = null;

    boolean emojiMode = false;
    GridView candidateGrid = null;
    boolean gridShown = false;
    /**
     * True while letters are committed upper case.
     */
    private boolean autoSpaceEnabled = false;

    /**
     * False while a one-shot shift is pending. The next letter then schedules the shift drop.
     */
    boolean capsFlag = false;
    /**
     * True on symbol and number layouts, false on letter layouts.
     */
    boolean inputInitialized = false;
    boolean gridVisible = false;
    /**
     * True while the emoji panel is open.
     */
    boolean capsActive = false;
    /**
     * Caps lock. When set, no one-shot shift drop is scheduled.
     */
    boolean capsLock = false;
    /**
     * Used only when auto-capitalize is off, to alternate SHIFT between lock and off.
     */
    boolean isAutoCaps = false;
    boolean isPendingCommit = false;

    int keyboardMode = 0;

    ArrayList<String> candidates = null;
    int themeIndex = 0;

    boolean emojiInputActive = false;
    String composingText = "";
    boolean composingCommitted = false;
    public boolean autoCapEnabled = true;
    String currentWord = "";

    /**
     * Loads the word lists off the main thread. Only the final step touches shared state on the
     * main thread.
     */
    private class DictionaryLoadTask extends AsyncTask<String, String, String> {

        private String status = "load";

        protected String loadDictionary(String... params) {

            // Runs on the worker thread. The returned status is always "load".
            loadWordList();
            loadContactAndUserWords();

            return status;
        }

        /**
         * Runs on the main thread after loading. It records that the dictionary is loaded and
         * removes duplicate words.
         */
        protected void onDictionaryLoaded(String status) {
            prefsEditor.putBoolean("dictionaryisLoad", true);
            prefsEditor.commit();
            // remove duplicate dictionary words
            Set<String> set = new HashSet<>();
            // Going through a HashSet drops duplicates but does not keep the original word order.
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
        protected void onPostExecute(String restr) {
            onDictionaryLoaded(restr);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... progressValues) {
            reportProgress(progressValues);
        }
    }

    /**
     * Handles every key from the keyboard view, and also synthetic SHIFT presses that this method
     * sends to itself. A recursive call runs this prologue again, so lastKeyCode ends up as SHIFT
     * and the keyboard view is made visible again.
     */
    @Override
    @SuppressLint("NewApi")
    public void onKey(int primaryCode, int[] keyCodes) {

        Utils.lastKeyCode = primaryCode;
        InputConnection ic = getCurrentInputConnection();
        emojiInputActive = false;

        // The grid is detached on every key, so the addView in the emoji branch never meets a view
        // that already has a parent.
        gridContainer.removeView(candidateGrid);

        keyboardView.setVisibility(View.VISIBLE);

        if (emojiContainer.getVisibility() == View.VISIBLE) {
            emojiContainer.setVisibility(View.GONE);
        }

        // Swallows exactly one key. The keyboard is only redrawn and the flag is cleared.
        if (Utils.ignoreNextKey) {
            keyboardView.invalidateAllKeys();
            Utils.ignoreNextKey = false;
        } else {

            switch (primaryCode) {

                // Symbol and number layout keys build the keyboard with mode argument 1 and mark
                // inputInitialized. That flag keeps auto-caps from running after deletes.
                case -9789020:
                    Utils.keyPressed = true;
                    inputInitialized = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty2, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -9789001:
                    Utils.keyPressed = true;
                    inputInitialized = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty2, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -978903:
                    Utils.keyPressed = true;

                    refreshKeyboard2();
                    if (isSpecialLayout()) {
                        Utils.isShifted = true;
                        keyboardView.setShifted(true);
                    }
                    keyboardView.invalidate();
                    autoSpaceEnabled = true;
                    capsFlag = true;
                    capsLock = true;
                    break;

                case -978902:
                    Utils.keyPressed = true;
                    inputInitialized = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty1, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -978901:
                    Utils.keyPressed = true;
                    inputInitialized = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -972550:
                    Utils.keyPressed = true;
                    inputInitialized = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty3, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -99255:
                    Utils.keyPressed = true;
                    inputInitialized = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -97890:
                    Utils.keyPressed = true;
                    inputInitialized = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty1, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -97255:
                    Utils.keyPressed = true;
                    inputInitialized = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty3, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    break;

                case -6003:
                    inputInitialized = true;
                    Utils.keyPressed = true;

                    // layoutType 1 has no numeric branch here, so the previous keyboard is set
                    // again.
                    if (Utils.layoutType == 0)
                        currentKeyboard = new MyKeyBoard(this, R.xml.numeric_querty, keyboardMode, 1);
                    else if (Utils.layoutType == 2)
                        currentKeyboard = new MyKeyBoard(this, R.xml.layout3_numeric_querty, keyboardMode, 1);
                    else if (Utils.layoutType == 3)
                        currentKeyboard = new MyKeyBoard(this, R.xml.right_numeric_querty, keyboardMode, 1);
                    else if (Utils.layoutType == 4)
                        currentKeyboard = new MyKeyBoard(this, R.xml.left_numeric_querty, keyboardMode, 1);

                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    autoSpaceEnabled = false;
                    break;

                case -6002:
                    Utils.keyPressed = true;
                    inputInitialized = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.num_querty, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    autoSpaceEnabled = false;
                    break;

                case -5242:
                    // The onKey(SHIFT) call only drops the one-shot shift. The upper-case branch
                    // has already been chosen, so ".COM" is still committed.
                    if (autoSpaceEnabled) {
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

                    inputStarted = true;

                    floatingFrame.setVisibility(View.GONE);

                    inSuggestionCommit = false;

                    // capsActive tracks whether the emoji panel is open. This key toggles it.
                    if (capsActive) {

                        if (customMenuLayout != null) {
                            customMenuLayout.setVisibility(View.GONE);
                        }

                        capsActive = false;
                        emojiInputActive = false;
                        keyboardView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));

                        // The letter layout is reloaded only when the editing grid had replaced
                        // it.
                        if (gridVisible) {
                            loadKeyboardLayout();
                            keyboardView.setKeyboard(currentKeyboard);
                        }

                    } else {

                        capsActive = true;
                        emojiInputActive = true;

                        Utils.keyPressed = true;

                        // Opening emojis empties the suggestion strip and shows the history row.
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

                        // The emoji grid always opens on the first category.
                        Utils.emojiCategory = 0;
                        showEmojiGridP();
                        keyboardView.setVisibility(View.GONE);

                        gridContainer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scale_in));
                        // Safe to add because every key removes candidateGrid first.
                        gridContainer.addView(candidateGrid);

                    }

                    break;

                case -2831:
                    Utils.keyPressed = true;
                    this.inputInitialized = false;

                    // Utils.layoutIndex must be a valid index into the array chosen by layoutType.
                    // Any other layoutType keeps the previous keyboard.
                    if (Utils.layoutType == 0)
                        currentKeyboard = new MyKeyBoard(this, qwertyLayouts[Utils.layoutIndex], keyboardMode, 0);
                    else if (Utils.layoutType == 1)
                        currentKeyboard = new MyKeyBoard(this, querty3KeyLayouts[Utils.layoutIndex], keyboardMode, 0);
                    else if (Utils.layoutType == 2)
                        currentKeyboard = new MyKeyBoard(this, gapLayouts[Utils.layoutIndex], keyboardMode, 0);
                    else if (Utils.layoutType == 3)
                        currentKeyboard = new MyKeyBoard(this, leftLayouts[Utils.layoutIndex], keyboardMode, 0);
                    else if (Utils.layoutType == 4)
                        currentKeyboard = new MyKeyBoard(this, rightLayouts[Utils.layoutIndex], keyboardMode, 0);

                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();

                    keyboardView.invalidateAllKeys();
                    try {

                        // Caps lock survives the return to letters, so the upper-case layout is
                        // applied again.
                        if (capsLock) {
                            refreshKeyboard2();
                            capsFlag = true;
                            autoSpaceEnabled = true;
                        }

                        // With nothing before the cursor, charAt(0) throws. The catch below treats
                        // that as the start of input and turns shift on unless caps lock is set.
                        char c = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);

                        if (Character.isLetter(c) && Character.isUpperCase(c) && !capsLock && Utils.autoCapitalize) {
                            // Clearing autoSpaceEnabled first means the synthetic SHIFT below
                            // always toggles it back to true. So after an upper-case letter the
                            // keyboard comes back shifted.
                            capsFlag = false;
                            autoSpaceEnabled = false;
                            onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                    Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});
                        }
                    } catch (Exception e) {

                        // Reached for an empty field or a missing connection. It turns the
                        // one-shot shift on, as at the start of a sentence.
                        if (!capsLock) {
                            autoSpaceEnabled = true;
                            capsFlag = false;
                            loadKeyboardForMode();
                        }

                    }
                    break;

                case -2830:
                    Utils.keyPressed = true;
                    this.inputInitialized = false;

                    if (Utils.layoutType == 0)
                        currentKeyboard = new MyKeyBoard(this, qwertyLayouts[Utils.layoutIndex], keyboardMode, 0);
                    else if (Utils.layoutType == 1)
                        currentKeyboard = new MyKeyBoard(this, querty3KeyLayouts[Utils.layoutIndex], keyboardMode, 0);
                    else if (Utils.layoutType == 2)
                        currentKeyboard = new MyKeyBoard(this, gapLayouts[Utils.layoutIndex], keyboardMode, 0);
                    else if (Utils.layoutType == 3)
                        currentKeyboard = new MyKeyBoard(this, leftLayouts[Utils.layoutIndex], keyboardMode, 0);
                    else if (Utils.layoutType == 4)
                        currentKeyboard = new MyKeyBoard(this, rightLayouts[Utils.layoutIndex], keyboardMode, 0);

                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();

                    keyboardView.invalidateAllKeys();

                    try {

                        if (capsLock) {
                            refreshKeyboard2();
                            capsFlag = true;
                            autoSpaceEnabled = true;
                        }

                        char c = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                        if (Character.isLetter(c) && Character.isUpperCase(c) && !capsLock && Utils.autoCapitalize) {
                            capsFlag = false;
                            autoSpaceEnabled = false;
                            onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT,
                                    Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});
                        }
                    } catch (Exception e) {

                        if (!capsLock) {
                            autoSpaceEnabled = true;
                            capsFlag = false;
                            loadKeyboardForMode();
                        }

                    }
                    break;

                case -2264:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        if (historyContainer.getVisibility() == View.GONE) {
                            hintWordLayout.setVisibility(View.GONE);
                            historyContainer.setVisibility(View.VISIBLE);
                        }
                        this.handlingKey = false;
                        // 5 is META_SHIFT_ON | META_SYM_ON. Clearing both stops a pending
                        // selection shift from affecting the action that follows.
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2263:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.handlingKey = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        InputConnection ic1 = getCurrentInputConnection();
                        ExtractedText et = ic1.getExtractedText(new ExtractedTextRequest(), 0);
                        int posStart = et.selectionStart;
                        int posEnd = et.selectionEnd;
                        ic1.setSelection(posStart + 5, 0);
                        keyViews.clear();
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2262:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.handlingKey = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        getCurrentInputConnection().performContextMenuAction(android.R.id.paste);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2261:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.handlingKey = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2260:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.handlingKey = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2259:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        keyViews.clear();
                        // In selection mode, the selection is stretched from its start to the end
                        // of the text.
                        if (this.handlingKey) {
                            handlingKey = true;
                            InputConnection ic2 = getCurrentInputConnection();
                            ExtractedText et2 = ic2.getExtractedText(new ExtractedTextRequest(), 1);
                            ic2.setSelection(et2.selectionStart, et2.text.length());
                            break;
                        }

                        if (getCurrentInputConnection() != null) {
                            // Looks at most 1024 chars ahead. An empty result leaves the cursor
                            // where it is.
                            CharSequence after = getCurrentInputConnection().getTextAfterCursor(1024, 0);
                            if (!TextUtils.isEmpty(after)) {
                                int newPosition = 0;
                                // The cursor moves by two chars, or by one when the second char
                                // ahead is a line break. The result is turned into an absolute
                                // offset for setSelection. For example, "hello|world" gives a step
                                // of 2 plus 5 before, so the cursor moves to 7.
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
                                    // setSelection takes absolute offsets, so the length of
                                    // everything before the cursor is added.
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

                case -2258:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        // 20 is KEYCODE_DPAD_DOWN.
                        sendDownUpKeyEvents(20);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2257:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        if (this.handlingKey) {
                            handlingKey = true;
                            String curText = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                            if (curText.length() > 0) {
                                // In selection mode, this selects from the cursor back to offset
                                // 0. Otherwise the cursor jumps to the start.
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

                case -2256:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.handlingKey = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        // Closes the editing panel and brings back the letter layout with a
                        // fade-in.
                        customMenuLayout.setVisibility(View.GONE);
                        customMenuLayout.removeAllViews();
                        candidateLayout.setVisibility(View.GONE);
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

                case -2255:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        // A right arrow is sent only when the text before the cursor is shorter
                        // than the whole text, that is, when the cursor is not at the end.
                        if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() != ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString().length()) {
                            sendDownUpKeyEvents(22);
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2254:
                    try {
                        keyboardView.setVisibility(View.GONE);

                        // Toggles selection mode. Turning it on sends a left-shift key-down, so
                        // arrow keys extend the selection. Turning it off clears the meta state.
                        if (!handlingKey) {
                            handlingKey = true;
                            getCurrentInputConnection().sendKeyEvent(new KeyEvent(0, 59));
                            Toast.makeText(getApplicationContext(), "on", 1).show();
                            break;
                        }
                        if (handlingKey) {
                            handlingKey = false;
                            keyViews.clear();
                            getCurrentInputConnection().clearMetaKeyStates(5);
                            Toast.makeText(getApplicationContext(), "off", 1).show();
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2253:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        // A left arrow is sent only when there is text before the cursor.
                        if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() > 0) {
                            sendDownUpKeyEvents(21);
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2252:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        this.handlingKey = false;
                        getCurrentInputConnection().clearMetaKeyStates(5);
                        // Selecting all and then committing an empty string clears the whole
                        // field.
                        ic.performContextMenuAction(android.R.id.selectAll);
                        ic.commitText("", 1);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2251:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        // 19 is KEYCODE_DPAD_UP.
                        sendDownUpKeyEvents(19);
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -2250:
                    try {
                        keyboardView.setVisibility(View.GONE);
                        ic.setSelection(0, ic.getExtractedText(new ExtractedTextRequest(), 1).text.length());
                        break;
                    } catch (Exception e) {
                        break;
                    }

                case -1763:
                    inputInitialized = true;
                    Utils.keyPressed = true;

                    // As in the numeric case, layoutType 1 keeps the previous keyboard.
                    if (Utils.layoutType == 0)
                        currentKeyboard = new MyKeyBoard(this, R.xml.numeric_shift_querty, keyboardMode, 1);
                    else if (Utils.layoutType == 2)
                        currentKeyboard = new MyKeyBoard(this, R.xml.layout3_numeric_shift_querty, keyboardMode, 1);
                    else if (Utils.layoutType == 3)
                        currentKeyboard = new MyKeyBoard(this, R.xml.right_numeric_shift_querty, keyboardMode, 1);
                    else if (Utils.layoutType == 4)
                        currentKeyboard = new MyKeyBoard(this, R.xml.left_numeric_shift_querty, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    autoSpaceEnabled = false;
                    break;

                case -1762:
                    Utils.keyPressed = true;
                    inputInitialized = true;
                    currentKeyboard = new MyKeyBoard(this, R.xml.sym_querty, keyboardMode, 1);
                    keyboardView.setKeyboard(currentKeyboard);
                    applyKeyIcons();
                    keyboardView.invalidateAllKeys();
                    autoSpaceEnabled = false;
                    break;

                case Keyboard.KEYCODE_DELETE:

                    Utils.keyPressed = true;
                    if (historyContainer.getVisibility() == View.GONE) {
                        hintWordLayout.setVisibility(View.GONE);
                        candidates = null;
                        candidates = new ArrayList<String>();
                        suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex, suggestionList2.getWidth()));
                        historyContainer.setVisibility(View.VISIBLE);
                    }

                    if (deleteWordMode) {
                        try {
                            // Removes the word plus one more char. For example, previousText "cat"
                            // deletes 4 chars before the cursor.
                            getCurrentInputConnection().deleteSurroundingText((previousText.length() + 1), 0);

                            Log.d("tmpString", "tmpstting + " + currentWord2);
                            // currentWord2 must be at least as long as previousText. A shorter one
                            // makes substring throw, and the catch ends the key with the steps
                            // below skipped.
                            if (templateAdapter != null && floatingFrame.getVisibility() == View.VISIBLE && currentWord2.length() > 0) {

                                suggestionList3.setVisibility(View.VISIBLE);
                                emptyPanel.setVisibility(View.GONE);
                                // drop the deleted word from the filter string
                                currentWord2 = currentWord2.substring(0, currentWord2.length() - previousText.length());
                                // invoke the filter of the adapter class
                                templateAdapter.getFilter().filter(currentWord2);
                            }

                            // Once the field is empty, a synthetic SHIFT is sent and the template
                            // filter is cleared.
                            if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() == 0 && currentWord2.length() > 0 && templateAdapter != null) {

                                onKey(Keyboard.KEYCODE_SHIFT, new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT
                                        , Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT});

                                currentWord2 = "";
                                // invoke the filter of the adapter class
                                templateAdapter.getFilter().filter(currentWord2);
                            }

                            // An empty field on a special layout starts shifted again.
                            if ((ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() < 1) && isSpecialLayout() && !capsLock) {
                                autoSpaceEnabled = true;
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

                    try {
                        // Editors that give no extracted text make .text throw here. The outer
                        // catch then falls back to a raw DEL key event, so delete still works in
                        // such fields.
                        CharSequence selectedText = ic.getExtractedText(new ExtractedTextRequest(), 0).text;
                        try {

                            // An empty field deletes nothing and skips the auto-caps check.
                            if (selectedText.toString().length() >= 1) {

                                char c = ic.getTextBeforeCursor(1, 0).charAt(0);

                                if (!composingCommitted) {
                                    isPendingCommit = true;
                                    // Snapshots the text before the cursor only on the first
                                    // delete after typing. Typing a char resets
                                    // composingCommitted, so the next delete takes a fresh
                                    // snapshot.
                                    composingText = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();

                                    composingCommitted = true;
                                }

                                // The length check keeps substring from going negative. An empty
                                // filter string is left alone.
                                if (templateAdapter != null && floatingFrame.getVisibility() == View.VISIBLE && currentWord2.length() > 0) {

                                    suggestionList3.setVisibility(View.VISIBLE);
                                    emptyPanel.setVisibility(View.GONE);

                                    // delete the last letter from the string
                                    currentWord2 = currentWord2.substring(0, currentWord2.length() - 1);
                                    // invoke the filter of the adapter class
                                    templateAdapter.getFilter().filter(currentWord2);
                                }

                                // Only the isDefined branch changes behaviour. The other branches
                                // only log and fall through to the one-char delete.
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

                                    // A low surrogate is not a letter, digit, control or high
                                    // surrogate, but Character.isDefined is true for it. That
                                    // makes this branch the one that sees the second half of a
                                    // surrogate pair. If the char before it is a high surrogate,
                                    // both code units are deleted together, so a supplementary
                                    // character such as many emoji (2 chars) is never split in
                                    // half. With only one char before the cursor, charAt(0) is c
                                    // itself and the check fails harmlessly.
                                    char c2 = ic.getTextBeforeCursor(2, 0).charAt(0);

                                    if (Character.isHighSurrogate(c2)) {

                                        Log.d("main", "isEmoji");
                                        ic.deleteSurroundingText(2, 0);

                                        break;
                                    }
                                }

                                ic.deleteSurroundingText(1, 0);

                                // Masking with IME_FLAG_NO_ENTER_ACTION as well means a field that
                                // sets that flag never equals an action constant. Such a field
                                // always takes the default branch.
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
                                            // (inputInitialized false) and only when caps lock is
                                            // off. It gets the whole text and the char just
                                            // deleted.
                                            if (!inputInitialized && Utils.autoCapitalize)
                                                checkAutoCaps(ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString(), c);
                                        }
                                        break;

                                }
                            }
                            break;
                        } catch (Exception ex) {

                            // A failed delete also clears ignoreNextKey, so the next key is not
                            // swallowed.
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

                    if (historyContainer.getVisibility() == View.GONE) {
                        hintWordLayout.setVisibility(View.GONE);
                        candidates = null;
                        candidates = new ArrayList<String>();
                        suggestionList2.setAdapter(Utils.createSuggestionAdapter(getApplicationContext(), candidates, themeIndex, suggestionList2.getWidth()));
                        historyContainer.setVisibility(View.VISIBLE);
                    }

                    // As above, a field with IME_FLAG_NO_ENTER_ACTION falls to default and gets an
                    // ENTER key event instead of its editor action.
                    switch (getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {

                        case EditorInfo.IME_ACTION_GO:
                            if (Utils.webSearchEnabled) {
                                // Only one SearchActivity is kept. A running one is finished
                                // before the browser search starts.
                                if (SearchActivity.activeInstance != null) {
                                    SearchActivity.activeInstance.finish();
                                }

                                CharSequence word = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
                                String Prefix = "http://www.google.co.in/search?hl=en&ie=ISO-8859-1&q=";
                                String search = word.toString();
                                // The whole field text is URL-encoded into the query, so spaces
                                // and symbols survive.
                                String url = Prefix + Uri.encode(search);
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                // Starting an activity from a service context requires a new task.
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
                            // After a newline, shift is turned on for the next sentence and the
                            // current word is reset.
                            if (!capsLock && Utils.autoCapitalize) {
                                capsFlag = false;
                                autoSpaceEnabled = true;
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
                        // lock. While autoSpaceEnabled is true, letters are committed upper case.
                        capsLock = false;

                        autoSpaceEnabled = !autoSpaceEnabled;

                        if (autoSpaceEnabled) {
                            loadKeyboardForMode();
                            capsFlag = false;
                            keyboardView.invalidateAllKeys();
                        } else {
                            refreshKeyboard();
                            capsFlag = true;

                            keyboardView.invalidateAllKeys();
                        }
                        // Special layouts show shift through setShifted, and Utils.isShifted
                        // mirrors it.
                        if (isSpecialLayout()) {
                            if (autoSpaceEnabled) {

                                capsFlag = false;
                                Utils.isShifted = true;
                            } else {
                                Utils.isShifted = false;
                                capsFlag = true;
                            }
                            keyboardView.setShifted(autoSpaceEnabled);
                            keyboardView.invalidate();
                        }

                    } else {

                        // With auto-capitalize off, SHIFT cycles between caps lock and off through
                        // isAutoCaps.
                        if (isAutoCaps == true) {
                            isAutoCaps = false;
                            refreshKeyboard();
                            if (isSpecialLayout()) {

                                Utils.isShifted = false;
                                keyboardView.setShifted(false);

                            }

                            autoSpaceEnabled = false;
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
                            autoSpaceEnabled = true;
                            capsFlag = true;
                            capsLock = true;

                            keyboardView.invalidate();
                        }

                    }

                    break;

                case KeyEvent.KEYCODE_ENTER:
                    break;

                default:

                    // The view was made visible at the start of onKey and is hidden again while
                    // the editing grid is up.
                    if (gridVisible)
                        keyboardView.setVisibility(View.GONE);

                    // The first key after a suggestion was chosen starts a new filter string.
                    if (inSuggestionCommit) {
                        currentWord2 = "";
                        inSuggestionCommit = false;
                    }

                    // Plain keys carry their char as primaryCode.
                    char pCode = (char) primaryCode;
                    composingCommitted = false;

                    // While shift is on, letters are committed in upper case.
                    if (Character.isLetter(pCode) && autoSpaceEnabled == true) {

                        char code = Character.toUpperCase(pCode);

                        // With suppressCommit set, nothing is committed and the filter is not
                        // extended.
                        if (!Utils.suppressCommit)
                            ic.commitText(String.valueOf(code), 1);

                        if (!capsFlag) {
                            int delayTime = 0;
                            // On layoutType 1 without caps lock, shift stays on for 800 ms. Every
                            // letter typed in that window is also committed upper case. Otherwise
                            // the delay is 0, but the drop still runs after this key finishes.
                            if (Utils.layoutType == 1 && !capsLock)
                                delayTime = 800;
                            // capsFlag is set before the drop is posted. A second letter typed
                            // before the runnable fires then sees capsFlag true and schedules no
                            // second drop.
                            capsFlag = true;

                            // drop the one-shot shift after the capital letter
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (Utils.autoCapitalize) {
                                        if (isSpecialLayout()) {

                                            refreshKeyboard();
                                            autoSpaceEnabled = false;
                                            Utils.isShifted = false;
                                            keyboardView.setShifted(false);
                                            keyboardView.invalidate();

                                        } else {

                                            // The synthetic SHIFT toggles autoSpaceEnabled back to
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

                        // The filter follows what was typed only while the template frame is
                        // visible.
                        if (templateAdapter != null && floatingFrame.getVisibility() == View.VISIBLE && !Utils.suppressCommit) {

                            currentWord2 = currentWord2 + code;
                            // invoke the filter of the adapter class
                            templateAdapter.getFilter().filter(currentWord2);
                        }

                        break;
                    }

                    if (!Utils.suppressCommit) {
                        ic.commitText(String.valueOf(pCode), 1);
                        // Typing outside the template frame resets the filter string.
                        if (templateAdapter != null && floatingFrame.getVisibility() == View.VISIBLE) {

                            currentWord2 = currentWord2 + pCode;
                            templateAdapter.getFilter().filter(currentWord2);
                        } else currentWord2 = "";
                    }

                    // Action fields, such as search or send, get no automatic shift after a
                    // period. The NO_ENTER flag in the mask sends those fields to default.
                    switch (getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {

                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_SEND:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_DONE:
                            break;

                        default:
                            // A typed '.' turns shift on for the next sentence, but only when both
                            // capitalization switches are on.
                            if (primaryCode == '.' && Utils.autoCapitalize && autoCapEnabled) {
                                autoSpaceEnabled = true;
                                capsFlag = false;
                                loadKeyboardForMode();

                                Utils.isShifted = true;
                                keyboardView.setShifted(true);
                                keyboardView.invalidate();
                            }

                            break;

                    }

                    // Lowercase ASCII letters ('a' = 97 to 'z' = 122) mark the one-shot shift as
                    // used.
                    if ((primaryCode >= 97) && (primaryCode <= 122))
                        capsFlag = true;

                    break;
            }

        }

    }

}
