package global.myphotokeyboard.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import global.myphotokeyboard.activity.SearchActivity;
import global.myphotokeyboard.adapter.EmojiAdapter;
import global.myphotokeyboard.model.EmojiUtils;
import global.myphotokeyboard.model.HandShakeEventManager;
import global.myphotokeyboard.model.HandShakeListener;
import global.myphotokeyboard.model.Utils;
import global.myphotokeyboard.view.MyKeyboardView;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class SimpleIME extends InputMethodService implements HandShakeListener, KeyboardView.OnKeyboardActionListener {
    private MyKeyboardView editorKeyboardView;
    public MyKeyboardView keyboardView;
    private MyKeyBoard currentKeyboard;
    private VoiceRecognitionTrigger voiceTrigger;
    private boolean fullscreenMode;
    private boolean autoSpaceEnabled = false;
    public static InputMethodService serviceInstance;

    Drawable arrowBackIcon;
    Drawable arrowUpIcon;
    Drawable arrowDownIcon;
    Drawable arrowNextIcon;
    static FrameLayout floatingFrame;
    boolean handlingKey = false;
    EmojiAdapter emojiAdapter = null;


    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP. The whole test reduces to a
        // back-key release while the search screen is open, which is then closed.
        if (SearchActivity.activeInstance != null && keyEvent.getKeyCode() == 4 && ((keyEvent.getAction() != 0 || keyEvent.getRepeatCount() != 0) && keyEvent.getAction() == 1 && Utils.searchOpen)) {
            SearchActivity.activeInstance.onBackPressed();
        }
        // Shake detection started in onStartInputView stops on any key release.
        if (HandShakeEventManager.isRunning()) {
            HandShakeEventManager.stop();
        }
        composingText = "";
        return super.onKeyUp(i, keyEvent);
    }

    /**
     * Orders shorter strings first and breaks ties alphabetically, e.g. "b" < "ab" < "ac".
     */
    public class MyComparator implements Comparator<String> {
        public int compareByLength(String s, String s2) {
            if (s.length() > s2.length()) {
                return 1;
            }
            return s.length() < s2.length() ? -1 : s.compareTo(s2);
        }

        public int compare(String s, String s2) {
            return compareByLength(s, s2);
        }
    }


    /**
     * loadDictionary runs on a worker thread. onDictionaryLoaded runs on the main thread through
     * onPostExecute. The returned status is always "load".
     */
    private class DictionaryLoadTask extends AsyncTask {
        private String status = "load";

        @Override
        protected void onProgressUpdate(Object[] objArr) {
            reportProgress((String[]) objArr);
        }

        protected String loadDictionary(String... strArr) {
            loadWordList();
            loadContactAndUserWords();
            return status;
        }

        protected void onDictionaryLoaded(String str) {
            // The loaded flag is committed synchronously, before the duplicate pass below.
            prefsEditor.putBoolean("dictionaryisLoad", true);
            prefsEditor.commit();
            // Drop duplicate words from the dictionary list
            Set hashSet = new HashSet();
            // The list's original order is lost here, because HashSet iteration order is
            // unspecified.
            hashSet.addAll(Utils.dictionaryWords);
            Utils.dictionaryWords.clear();
            Utils.dictionaryWords.addAll(hashSet);
        }

        @Override
        protected void onPreExecute() {
        }

        protected void reportProgress(String... strArr) {
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadDictionary((String[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onDictionaryLoaded((String) obj);
        }
    }


    @Override
    public void onPress(int n) {
        Utils.pressedKeyCode = n;
        playKeyFeedback(n);
        if (Utils.vibrateEnabled) {
            triggerHapticFeedback();
        }
        // Previews are switched off on every press, so keys never show the standard popup.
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

    @Override
    public void onRelease(int i) {
        // The Handler posts to the calling thread's looper. The preview is dismissed and the view
        // redrawn 22 ms after release.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                keyboardView.dismissPreview();
                keyboardView.invalidate();
            }
        }, 22L);
    }

    SharedPreferences.Editor prefsEditor;
    boolean capsFlag = false;
    boolean gridVisible = false;
    private boolean emojiLayoutActive = false;
    boolean emojiEnabled = false;
    boolean inputViewInitialized;
    boolean isConnected = false;
    int keyboardMode = 0;
    String composingText = "";
    public boolean autoCapEnabled = true;


    @SuppressLint("NewApi")
    public void onStartInputView(EditorInfo editorInfo, boolean z) {
        super.onStartInputView(editorInfo, z);
        gridVisible = false;
        if (voiceTrigger != null) {
            voiceTrigger.onStartInputView();
        }
        if (HandShakeEventManager.checkSupported((Context) this)) {
            HandShakeEventManager.start((HandShakeListener) this);
        }
        Log.d("main", "start inpitview");
        if (!inputViewInitialized) {
            setInputView(onCreateInputView());
            inputViewInitialized = false;
        }
        emojiEnabled = false;
        emojiLayoutActive = false;
        updateVoiceInput();
        // 4080 (0xFF0) keeps the variation bits and 15 keeps the class bits. Class 1 is text, 2
        // number, 3 phone and 4 datetime.
        int i = editorInfo.inputType & 4080;
        switch (editorInfo.inputType & 15) {
            case 0:
                break;
            case 1:
                // The variations 128 and 144 are the password and visible-password text
                // variations.
                if (i == 128 || i == 144) {
                    autoCapEnabled = false;
                    isConnected = false;
                    emojiLayoutActive = false;
                }
                // Email fields (variation 32) break out at the end of this block, so the
                // no-microphone check below never runs for them.
                if (i == 32) {
                    if (i == 32) {
                        autoCapEnabled = false;
                        isConnected = false;
                        if (Utils.keyboardType == 0) {
                            emojiLayoutActive = true;
                            emojiEnabled = true;
                            // Email fields get the selected layout from EmojiUtils.layoutXmls,
                            // indexed by Utils.layoutIndex. This only happens when
                            // Utils.keyboardType is 0.
                            currentKeyboard = new MyKeyBoard(getApplicationContext(), EmojiUtils.layoutXmls[Utils.layoutIndex], keyboardMode, 1);
                            keyboardView.setKeyboard(currentKeyboard);
                        }
                    } else if (i == 16) {
                        autoCapEnabled = false;
                        emojiLayoutActive = false;
                    } else if (i != 64) {
                        if (i == 176) {
                            autoCapEnabled = false;
                            emojiLayoutActive = false;
                        } else if (i == 160) {
                            int i2 = editorInfo.inputType;
                        }
                    }
                    // 524288 is TYPE_TEXT_FLAG_NO_SUGGESTIONS and 65536 is
                    // TYPE_TEXT_FLAG_AUTO_COMPLETE.
                    if ((editorInfo.inputType & 524288) != 0) {
                        autoCapEnabled = false;
                        emojiLayoutActive = false;
                    }
                    if ((editorInfo.inputType & 32768) == 0) {
                        int i3 = editorInfo.inputType;
                    }
                    if ((editorInfo.inputType & 65536) != 0) {
                        autoCapEnabled = false;
                        emojiLayoutActive = false;
                        fullscreenMode = isFullscreenMode();
                    }
                    break;
                }
                if (i == 32) {
                    autoCapEnabled = false;
                    isConnected = false;
                    if (Utils.keyboardType == 0) {
                        emojiLayoutActive = true;
                        emojiEnabled = true;
                        currentKeyboard = new MyKeyBoard(getApplicationContext(), EmojiUtils.layoutXmls[Utils.layoutIndex], keyboardMode, 1);
                        keyboardView.setKeyboard(currentKeyboard);
                    }
                } else if (i == 16) {
                    autoCapEnabled = false;
                    emojiLayoutActive = false;
                } else if (i != 64) {
                    if (i == 176) {
                        autoCapEnabled = false;
                        emojiLayoutActive = false;
                    } else if (i == 160) {
                        int i4 = editorInfo.inputType;
                    }
                }
                if ((editorInfo.inputType & 524288) != 0) {
                    autoCapEnabled = false;
                    emojiLayoutActive = false;
                }
                if ((editorInfo.inputType & 32768) == 0) {
                    int i5 = editorInfo.inputType;
                }
                if ((editorInfo.inputType & 65536) != 0) {
                    autoCapEnabled = false;
                    emojiLayoutActive = false;
                    fullscreenMode = isFullscreenMode();
                }
                // The option is looked up under this package's name first, then as the short "nm"
                // form with no package.
                boolean noMicrophone = Utils.hasPrivateImeOption(getApplicationContext().getPackageName(), "noMicrophoneKey", editorInfo);
                if (!noMicrophone) {
                    noMicrophone = Utils.hasPrivateImeOption(null, "nm", editorInfo);
                }
                if (noMicrophone) {
                    isConnected = false;
                    break;
                }
                break;
            case 2:
                // Number and phone fields share the numpass_querty layout with mode 0. Datetime
                // fields use the same layout with 1.
                currentKeyboard = new MyKeyBoard(getApplicationContext(), global.myphotokeyboard.R.xml.numpass_querty, keyboardMode, 0);
                keyboardView.setKeyboard(currentKeyboard);
                autoCapEnabled = false;
                isConnected = false;
                break;
            case 3:
                currentKeyboard = new MyKeyBoard(getApplicationContext(), global.myphotokeyboard.R.xml.numpass_querty, keyboardMode, 0);
                keyboardView.setKeyboard(currentKeyboard);
                autoCapEnabled = false;
                emojiLayoutActive = false;
                isConnected = false;
                break;
            case 4:
                currentKeyboard = new MyKeyBoard(getApplicationContext(), global.myphotokeyboard.R.xml.numpass_querty, keyboardMode, 1);
                keyboardView.setKeyboard(currentKeyboard);
                autoCapEnabled = false;
                emojiLayoutActive = false;
                isConnected = false;
                break;
            default:
                break;
        }
        if (isSpecialLayout()) {
            Utils.suggestionsVisible = false;
        }
        // Values 2 to 6 are the GO, SEARCH, SEND, NEXT and DONE actions. They only match when
        // IME_FLAG_NO_ENTER_ACTION is clear.
        switch (getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            default:
                try {
                    // charAt(0) throws when no character precedes the cursor, either as an empty
                    // result or as null. So the catch block runs only at the start of the field.
                    getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                    break;
                } catch (Exception e) {
                    // Empty field: start with shift on when auto-capitalization applies
                    if (!Utils.autoCapitalize || !autoCapEnabled) {
                        break;
                    } else {
                        capsFlag = false;
                        autoSpaceEnabled = false;
                        // Both flags are cleared first so the simulated press starts from a known
                        // state. Code -1 is Keyboard.KEYCODE_SHIFT.
                        onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                        break;
                    }
                }
        }
        // Orientation 2 is landscape. 268435456 is IME_FLAG_NO_EXTRACT_UI, and it replaces every
        // other option bit instead of being added to them.
        if (getResources().getConfiguration().orientation == 2) {
            editorInfo.imeOptions = 268435456;
        }
        applyKeyIcons();
    }

}
