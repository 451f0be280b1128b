/*
 * Launcher screen of the photo keyboard: it guides the user to enable the SimpleIME input method
 * and make it the default. It also opens the image, theme, language, font and keypad setting
 * screens, and can share the app. onCreate loads ads and records the screen size and a temporary
 * photo path in static fields. On a first run it writes default languages and templates to shared
 * preferences, then wires the buttons and, once per process, starts a background task that fills
 * Utils.dictionaryWords from contacts, the user dictionary and a bundled word list. Each focus
 * change rechecks whether the keyboard is enabled and default, and onPause, onStop and onDestroy
 * read those flags to decide whether to post a reminder notification.
 */
package global.myphotokeyboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.rey.material.app.BottomSheetDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.SnackBar;

import global.myphotokeyboard.Glob;
import global.myphotokeyboard.R;
import global.myphotokeyboard.keyboard.SimpleIME;
import global.myphotokeyboard.model.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class MainActivity extends Activity implements View.OnClickListener, InterstitialAdListener {

    // Set to this activity in setupEnvironment and used as the host of the bottom sheet; being
    // static, it points at the most recently created instance.
    public static Activity currentActivity;
    // Where a photo is staged: the external storage root when it is mounted, otherwise the app's
    // files directory, as chosen in setupEnvironment.
    public static File tempPhotoFile;

    private static LinearLayout nativeAdContainer;
    // App-private keyboard background image; PreloadTask writes a default image here only when the
    // file does not exist yet.
    File keyboardImageFile;
    ImageLoader imageLoader;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private InterstitialAd interstitialAd;
    // Both flags are refreshed in onWindowFocusChanged and stay false until the first focus
    // change; onPause, onStop and onDestroy use them to decide on the reminder notification.
    boolean keyboardEnabled = false;
    boolean keyboardDefault = false;
    // Id of the last chosen action, set by onClick and by the popup menu; handlePendingAction
    // switches on it. A fresh instance starts at 0.
    private int pendingAction;
    PopupWindow popupWindow;
    // Order matters: the popup's item positions 0, 1 and 2 are matched to these labels in
    // showPopupMenu.
    String popupMenuItems[] = {"Setting", "Tell Your Friend", "Rate Us"};
    ImageView keyboardSettingIcon;
    Button enableKeyboardButton, setInputButton;

    private boolean isKeyboardEnabled() {
        // Matches by text: the list's string form includes each enabled method's component, so any
        // enabled input method from this package counts as enabled.
        InputMethodManager lInputMethodManager = ((InputMethodManager) this.getSystemService("input_method"));
        List<InputMethodInfo> lInputMethodList = lInputMethodManager.getEnabledInputMethodList();
        if (lInputMethodList.toString().contains(getApplicationContext().getPackageName()))
            return true;
        return false;

    }

    private boolean isKeyboardDefault() {
        ComponentName thisIme = new ComponentName(getApplicationContext(), SimpleIME.class);
        // The secure setting stores the default method as a flattened component string of the form
        // package/class; unflattening it lets it be compared with SimpleIME's component, so
        // another keyboard from this same package would not match.
        ComponentName defaultIme = ComponentName.unflattenFromString(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        return thisIme.equals(defaultIme) ? true : false;
    }

    private void openFontSettings() {
        Intent intent = new Intent(getApplicationContext(), FontActivity.class);
        intent.putExtra("fontflg", false);
        startActivity(intent);
    }

    private void openLanguageSettings() {
        Intent intent = new Intent(this, LangActivity.class);
        startActivity(intent);

    }

    private void openThemeSettings() {
        Intent intent = new Intent(getApplicationContext(), ThemeActivity.class);
        intent.putExtra("flgbool", false);
        startActivity(intent);
    }

    private void openImageChooser() {
        Intent intent = new Intent(getApplicationContext(), ChooseImageActivity.class);
        intent.putExtra("NotificationFlg", false);
        startActivity(intent);
    }

    private void openInputMethodSettings() {
        // Request code 99 comes back through onActivityResult.
        startActivityForResult(new Intent("android.settings.INPUT_METHOD_SETTINGS"), 99);
    }


    private void setupEnvironment() {
        configureImageLoader(getApplicationContext());
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(Environment.getExternalStorageState()))
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
        else
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpeg");

        currentActivity = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Shared through Utils; NewThemeActivity scales saved keyboard images to these sizes,
        // using the height as the landscape width.
        Utils.screenHeight = displayMetrics.heightPixels;
        Utils.screenWidth = displayMetrics.widthPixels;
    }

    private void bindButtons() {
        enableKeyboardButton = (Button) findViewById(R.id.btnEnableKeyboardForStartActivity);
        setInputButton = (Button) findViewById(R.id.btnSetInputForStartActivity);
    }

    private void setupListeners() {
        enableKeyboardButton.setOnClickListener(this);
        enableKeyboardButton.setOnClickListener(this);
        setInputButton.setOnClickListener(this);
        findViewById(R.id.btnChooseImageForStartActivity).setOnClickListener(this);
        findViewById(R.id.btnLangForStartActivity).setOnClickListener(this);
        findViewById(R.id.btnChangeStyleForStartActivity).setOnClickListener(this);
        keyboardSettingIcon = (ImageView) findViewById(R.id.ivKeyboardSettingForStartActivity);
        keyboardSettingIcon.setOnClickListener(this);
        findViewById(R.id.btnFontForStartActivity).setOnClickListener(this);

        // The same path that NewThemeActivity writes the chosen theme image to.
        keyboardImageFile = new File((new StringBuilder(String.valueOf(getFilesDir().getAbsolutePath())))
                .append("/keyboard_image.png").toString());
        // Utils.wordsLoaded is a process-wide flag set in PreloadTask.onPostExecute, so later
        // launches in the same process skip the load.
        if (!Utils.wordsLoaded)
            new PreloadTask().execute("load");
    }

    // Replays the action stored in pendingAction through the same helpers that onClick uses; any
    // value not listed falls to default and does nothing.
    private void handlePendingAction() {
        switch (pendingAction) {
            case R.id.btnEnableKeyboardForStartActivity:
                openInputMethodSettings();
                // The interstitial is shown only once AdMob reports it loaded; otherwise the
                // settings screen opens alone.
                if (Glob.adMobInterstitial.isLoaded()) {
                    Glob.adMobInterstitial.show();
                }
                break;
            case R.id.btnChooseImageForStartActivity:
                openImageChooser();
                break;
            case R.id.btnChangeStyleForStartActivity:
                openThemeSettings();
                break;
            case R.id.btnLangForStartActivity:
                openLanguageSettings();
                break;
            case R.id.btnFontForStartActivity:
                openFontSettings();
                break;
            case 101:
                openKeypadSettings();

                break;
            case 102:
                showBottomSheet();
                break;
            case 103:
                showPendingSnackBar();
                break;
            case 104:
                shareApp();
                break;
            default:
                break;
        }
    }

    private void openKeypadSettings() {
        Intent intent = new Intent(getApplicationContext(), KeypadSettingActivity.class);
        intent.putExtra("backflg", false);
        startActivity(intent);
    }

    private void showBottomSheet() {
        BottomSheetDialog builder = new BottomSheetDialog(currentActivity);
        builder.setTitle("OKKOK");
        builder.show();
    }

    private void showPendingSnackBar() {
        showSnackBar(getApplicationContext());
    }

    private void shareApp() {
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        // The text is a recommendation line followed by a Play Store link built from this app's
        // package name.
        sendIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        (new StringBuilder(String.valueOf(String.valueOf("\nLet me recommend you this application\n\n"))))
                                .append("https://play.google.com/store/apps/details?id=")
                                .append(MainActivity.this.getPackageName())
                                .append(" \n\n")
                                .toString());
        // A chooser lets the user pick the sharing app each time.
        startActivity(Intent.createChooser(sendIntent, "Choose one"));
    }

    // Reads the bundled wordlist.txt one word per line, lowercased, and appends each word without
    // checking for duplicates; PreloadTask.onPostExecute removes them later. An IOException is
    // printed, and loading stops at that point.
    public void loadWordList() {
        InputStream wordListInputStream;
        BufferedReader wordListReader = null;
        try {
            wordListInputStream = getAssets().open("wordlist.txt");
            wordListReader = new BufferedReader(new InputStreamReader(wordListInputStream));

            String word;
            while ((word = wordListReader.readLine()) != null)
                Utils.dictionaryWords.add(word.toLowerCase());

            wordListReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Thread priority 3, one cached size per image in memory, MD5-hashed disk cache file names,
    // and LIFO order so that the newest request is served first.
    public void configureImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @SuppressLint("NewApi")
    public void showPopupMenu(Context context, ImageView mView) {

        // initialize a pop up window type
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the popup window supplies the layout params.
        View frontView = mLayoutInflater.inflate(R.layout.popup, null);

        ListView popUpMenuItemList = (ListView) frontView.findViewById(R.id.lvPopup);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(context,
                R.layout.menu_list_items, R.id.textdata, popupMenuItems);

        popUpMenuItemList.setAdapter(mAdapter);
        // Sized to its content and focusable, so it takes key and touch input while shown.
        popupWindow = new PopupWindow(frontView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PauseDialogAnimation);
        // Dropped below the given view, shifted by the popup_x and popup_y dimensions converted to
        // pixels.
        popupWindow.showAsDropDown(mView,
                (int) getResources().getDimension(R.dimen.popup_x),
                (int) getResources().getDimension(R.dimen.popup_y));
        popUpMenuItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow popupMenuItems: 0 opens keypad settings, 1 shares, and 2 shows
                // the snack bar; each branch dismisses the popup after acting.
                switch (position) {
                    case 0:
                        pendingAction = 0;// action for settings
                        openKeypadSettings();
                        popupWindow.dismiss();
                        break;
                    case 1:
                        // Any exception from starting the share chooser is printed, and because
                        // dismiss comes after shareApp, the popup then stays open.
                        try {

                            pendingAction = 1;
                            shareApp();
                            popupWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        pendingAction = 2;
                        showPendingSnackBar();
                        popupWindow.dismiss();
                        break;
                }
            }
        });

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the Facebook interstitial as soon as it finishes loading, if one is held in
        // interstitialAd.
        if (interstitialAd != null && interstitialAd.isAdLoaded())
            interstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    // Adds words from contacts and from the user dictionary to Utils.dictionaryWords, lowercased
    // and skipping any already present. Both branches end by querying the user dictionary, so an
    // empty contact list only skips the name loop. This runs on PreloadTask's worker thread.
    public void loadDictionaryWords() {
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        Cursor dictionaryCursor;
        if (cursor.getCount() <= 0) {
            dictionaryCursor = getContentResolver().query(UserDictionary.Words.CONTENT_URI, null, null, null, null);
        } else {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // A contact may have no display name
                if (name == null) continue;
                if (name.contains(" ")) {
                    // Names are split on single spaces: "Mary Ann Lee" gives mary, ann and lee.
                    String parts[] = name.split(" ");
                    if (parts.length > 0) {
                        for (int i = 0; i < parts.length; i++) {
                            if (!Utils.dictionaryWords.contains(parts[i].toLowerCase()))
                                Utils.dictionaryWords.add(parts[i].toLowerCase());
                        }

                    }
                } else if (!Utils.dictionaryWords.contains(name.toLowerCase()))
                    Utils.dictionaryWords.add(name.toLowerCase());
            }
            dictionaryCursor = getContentResolver().query(UserDictionary.Words.CONTENT_URI, null, null, null, null);
        }

        // Multi-word entries are split the same way as contact names.
        while (dictionaryCursor.moveToNext()) {
            String word = dictionaryCursor.getString(dictionaryCursor.getColumnIndex(UserDictionary.Words.WORD));
            if (word.contains(" ")) {
                String parts[] = word.split(" ");
                if (parts.length > 0) {
                    for (int i = 0; i < parts.length; i++) {
                        if (!Utils.dictionaryWords.contains(parts[i].toLowerCase()))
                            Utils.dictionaryWords.add(parts[i].toLowerCase());
                    }
                }
            } else if (!Utils.dictionaryWords.contains(word.toLowerCase()))
                Utils.dictionaryWords.add(word.toLowerCase());
        }
        // Both cursors are closed only after the user dictionary has been read through.
        cursor.close();
        dictionaryCursor.close();
    }

    // A multi-line bar in gray with a CLOSE action that dismisses it, lasting 5000 ms and shown
    // inside this activity.
    protected void showSnackBar(Context context) {
        SnackBar sb = SnackBar.make(context);

        sb.singleLine(false)
                .actionText("CLOSE")
                .actionClickListener(new SnackBar.OnActionClickListener() {

                    @Override
                    public void onActionClick(SnackBar sb, int actionId) {
                        sb.dismiss();
                    }
                })
                .backgroundColor(Color.parseColor("#5A5A5A"))
                .textColor(Color.parseColor("#ABABAB"))
                .actionTextColor(Color.parseColor("#FFFFFF"))
                .duration(5000L);

        sb.show(MainActivity.this);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    // Posted under Utils.notificationId, so a newer reminder replaces an older one instead of
    // stacking. Tapping it reopens MainActivity with fromNotifClick set, and the notification
    // cancels itself; the phone also vibrates for 400 ms.
    public void showSetInputNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher);
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.putExtra("fromNotifClick", true);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, notificationIntent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
        builder.setContentTitle("Set Input Method");
        builder.setContentText("you did not set input method of this keyboard");
        builder.setSubText("Tap to set it now.");
        builder.setAutoCancel(true);

        NotificationManager notificationmanger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationmanger.notify(Utils.notificationId, builder.build());
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(400L);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called for every result that is not OK, and for
        // request code 6 whatever the result; an OK result for any other code, such as 99 from
        // openInputMethodSettings, goes no further.
        if (resultCode != RESULT_OK || requestCode == 6) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // The enable button's id and any other id not listed fall to default, which opens input
        // method settings.
        switch (v.getId()) {
            case R.id.ivKeyboardSettingForStartActivity:
                showPopupMenu(getApplicationContext(), keyboardSettingIcon);
                break;
            case R.id.btnSetInputForStartActivity:
                // The picker lets the user make this keyboard the default; the Facebook
                // interstitial is then shown whether or not the picker opened.
                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showInputMethodPicker();
                } else {
                    Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_LONG).show();
                }
                Glob.fbInterstitial.show();
                break;
            case R.id.btnChooseImageForStartActivity:
                pendingAction = R.id.btnChooseImageForStartActivity;
                openImageChooser();
                break;
            case R.id.btnChangeStyleForStartActivity:
                pendingAction = R.id.btnChangeStyleForStartActivity;
                openThemeSettings();
                break;
            case R.id.btnLangForStartActivity:
                pendingAction = R.id.btnLangForStartActivity;
                openLanguageSettings();
                break;
            case R.id.btnFontForStartActivity:
                pendingAction = R.id.btnFontForStartActivity;
                openFontSettings();
                // Unlike the other setting buttons, Font also shows the AdMob interstitial when it
                // is loaded.
                if (Glob.adMobInterstitial.isLoaded()) {
                    Glob.adMobInterstitial.show();
                }
                break;
            default:
                pendingAction = R.id.btnEnableKeyboardForStartActivity;
                openInputMethodSettings();
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.start_activity);

        // Both interstitials are requested early so they may be ready by the time a button shows
        // them.
        Glob.loadAdMobInterstitial(MainActivity.this, Glob.adMobInterstitialId);
        Glob.loadFacebookInterstitial(MainActivity.this, Glob.fbInterstitialId);

        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        Glob.loadNativeAd(MainActivity.this, nativeAdContainer);
        // Runs before handlePendingAction and setupListeners, setting currentActivity and the
        // Utils screen size; bindButtons must come before any focus change, because
        // onWindowFocusChanged uses the buttons.
        setupEnvironment();
        bindButtons();

        handlePendingAction();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // Saved settings, languages and templates, so the defaults below apply only on a first run.
        Utils.loadSettings(getApplicationContext());

        // Runs only on an empty selection. Each default is a name followed by its index after the
        // dot, and CurrLang and SelectLang point at the first. The list is stored as a JSON array
        // string, e.g. ["English.0","English(AZERTY).1","English(QWERTZ).2"].
        if (Utils.selectedLanguages.size() <= 0) {
            Utils.selectedLanguages.add("English.0");
            Utils.selectedLanguages.add("English(AZERTY).1");
            Utils.selectedLanguages.add("English(QWERTZ).2");
            prefsEditor.putString("SelectedLanguages", new JSONArray(Utils.selectedLanguages).toString());
            prefsEditor.putInt("CurrLang", 0);
            prefsEditor.putInt("SelectLang", 0);

            prefsEditor.commit();
        }
        if (Utils.templates.size() <= 0) {
            Utils.loadDefaultTemplates();
            // A fresh editor for the template write, since the language block may already have
            // committed the earlier one.
            prefsEditor = prefs.edit();
            // Stored as a string set, so template order is not kept and duplicate templates
            // collapse into one.
            Set<String> templateSet = new HashSet<String>();
            templateSet.addAll(Utils.templates);
            prefsEditor.putStringSet("templates", templateSet);
            prefsEditor.commit();
        }

        setupListeners();

    }

    @Override
    protected void onDestroy() {
        // If the keyboard is enabled but not the default, the user is reminded once more as the
        // activity is destroyed.
        if (keyboardEnabled && !keyboardDefault) {
            showSetInputNotification();
        }
        // Releases the Facebook interstitial held in Glob.
        if (Glob.fbInterstitial != null) {
            Glob.fbInterstitial.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // remind the user to select this keyboard when the app leaves the foreground
        ActivityManager manager = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        String topActivityName = "";
        // On Lollipop and later only this app's own processes are listed: its process name counts
        // only while the process is in the foreground. Before that, the top activity's package
        // from the most recent task. The default process name equals the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.RunningAppProcessInfo process = manager.getRunningAppProcesses().get(0);
            topActivityName = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? process.processName : "";
        } else {
            topActivityName = manager.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        // Compared with this app's package name: an empty string from a non-foreground process, or
        // another package's name on older systems, means the app has left the foreground.
        if (!topActivityName.equals(getApplicationContext().getPackageName().toString())) {
            if (keyboardEnabled && !keyboardDefault) {
                showSetInputNotification();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Same foreground check and reminder as onPause; because the notification id is fixed,
        // running both still leaves a single entry.
        ActivityManager manager = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        String topActivityName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.RunningAppProcessInfo process = manager.getRunningAppProcesses().get(0);
            topActivityName = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? process.processName : "";
        } else {
            topActivityName = manager.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        if (!topActivityName.equals(getApplicationContext().getPackageName().toString())) {
            if (keyboardEnabled && !keyboardDefault) {
                showSetInputNotification();
            }
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Rechecked on each focus change, so returning from the input method settings or the
        // picker updates the buttons.
        keyboardEnabled = isKeyboardEnabled();
        keyboardDefault = isKeyboardDefault();
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blibk);
        // Three states: when not enabled, the enable button blinks on the primary color; when
        // enabled but not default, the set-input button blinks; when enabled and default, that
        // blinking stops and both buttons are painted in the accent color.
        if (keyboardEnabled) {

            enableKeyboardButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
            setInputButton.setBackgroundColor(getResources().getColor(R.color.btn_bg_color));

            if (keyboardDefault) {
                setInputButton.clearAnimation();
                setInputButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
            } else {
                setInputButton.setClickable(true);
                enableKeyboardButton.clearAnimation();
                setInputButton.startAnimation(animation);

            }

        } else {
            enableKeyboardButton.setClickable(true);
            enableKeyboardButton.startAnimation(animation);
            setInputButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
            enableKeyboardButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));

        }
        super.onWindowFocusChanged(hasFocus);
    }

    // Runs the heavy startup work off the main thread; doInBackground and onPostExecute both work
    // on Utils.dictionaryWords.
    private class PreloadTask extends AsyncTask<String, String, String> {
        private String result = "load";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // A default keyboard image is written only if none exists, so an image the user
            // already chose is kept.
            if (!keyboardImageFile.exists())
                Utils.saveDefaultKeyboardImage(MainActivity.this.getApplicationContext(), 0);
            // Contacts and the user dictionary are loaded first, then the bundled list.
            loadDictionaryWords();
            loadWordList();
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after all loading. Passing through a HashSet drops the
            // duplicates left by the word list, but it also loses the original order.
            Utils.wordsLoaded = true;
            // drop duplicate words
            Set<String> uniqueWords = new HashSet<String>();
            uniqueWords.addAll(Utils.dictionaryWords);
            Utils.dictionaryWords.clear();
            Utils.dictionaryWords.addAll(uniqueWords);
        }
    }

}
