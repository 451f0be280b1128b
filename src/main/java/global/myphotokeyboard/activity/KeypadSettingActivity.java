/*
 * Shows and edits keyboard settings. It offers five on/off options, a sound volume slider,
 * portrait and landscape height sliders, and key and preview text colors for the current theme.
 * onCreate runs loadDisplayAndPrefs, bindViews, setupSlidersAndColors and setupListeners in that
 * order, and the first fills the screen sizes, default heights and preference editor that the
 * later steps and every listener read. Each change is written twice: into static fields of Utils,
 * which hold the live values, and through prefsEditor into the default shared preferences with a
 * synchronous commit. Colors are chosen in a picker dialog and stored by updateColorPreview, and
 * the top-right button opens a popup menu for sharing or rating the app.
 */
package global.myphotokeyboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.Slider;

import global.myphotokeyboard.R;
import global.myphotokeyboard.model.Utils;

public class KeypadSettingActivity extends Activity {
    /**
     * Rows of the popup menu; showPopupMenu switches on their positions, so the rating entry has
     * to stay at index 1.
     */
    String[] popupMenuItems = {"Tell Your Friend", "Rate Us"};
    /**
     * Color the picker opens with and, after OK, the color updateColorPreview stores; the two
     * color labels reset it to the theme's default color before each picker opens.
     */
    int selectedColor = Color.YELLOW;
    /**
     * Display height divided by three, set by loadDisplayAndPrefs; the portrait slider uses it for
     * step 1 and for any unexpected step.
     */
    int portraitDefaultHeight = 0;
    /**
     * Display width divided by two, set by loadDisplayAndPrefs; the landscape slider uses it for
     * step 2 and as the base for steps 0 and 1.
     */
    int landscapeDefaultHeight = 0;
    ImageView backButton;
    ImageView keyboardSettingButton;
    CheckBox autoCapitalizationBox;
    CheckBox popupKeyPressBox;
    CheckBox vibrateKeyPressBox;
    CheckBox soundKeyPressBox;
    CheckBox suggestionBox;
    Slider portraitHeightSlider;
    Slider soundVolumeSlider;
    Slider landscapeHeightSlider;
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    View textColorView;
    View previewColorView;
    /**
     * Read from the "backflg" intent extra; it is false when that extra or the whole extras bundle
     * is absent.
     */
    boolean openedFromBack = false;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Code that runPendingAction acts on: 101 shares, 102 rates, and any other value does nothing.
     */
    protected int pendingAction;

    /**
     * Caches the display metrics and the preferences editor. It runs first in onCreate because the
     * later setup steps and all listeners read these fields.
     */
    private void loadDisplayAndPrefs() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        // On a 1080 x 1920 display this gives a portrait default of 640 and a landscape default of
        // 540, both taken in the orientation current at creation.
        this.portraitDefaultHeight = displaymetrics.heightPixels / 3;
        this.landscapeDefaultHeight = displaymetrics.widthPixels / 2;
        this.screenWidth = displaymetrics.widthPixels;
        this.screenHeight = displaymetrics.heightPixels;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefsEditor = this.preferences.edit();
        // getExtras() returns null when the activity was started without extras, so this line can
        // throw; the catch then falls back to false.
        try {
            this.openedFromBack = getIntent().getExtras().getBoolean("backflg");
        } catch (Exception e) {
            this.openedFromBack = false;
            e.printStackTrace();
        }
    }

    /**
     * Gives both height sliders five steps, 0 to 4, and picks their starting step from Utils. It
     * then tints the two color swatches and wires the labels that open the color picker.
     */
    private void setupSlidersAndColors() {
        this.portraitHeightSlider = (Slider) findViewById(R.id.sbPortraitHeightForSetting);
        this.portraitHeightSlider.setValueRange(0, 4, true);
        // A value of -1 in Utils.keyboardHeight marks a height never set. It gets the portrait
        // default plus the pixel value dpToPx returns for 20, and the slider starts at step 1;
        // otherwise the step saved in Utils.progressDefault is restored.
        if (Utils.keyboardHeight == -1) {
            Utils.keyboardHeight = this.portraitDefaultHeight + (Utils.dpToPx(getApplicationContext(), 20) * 1);
            this.portraitHeightSlider.setValue(1.0f, true);
        } else {
            this.portraitHeightSlider.setValue(Utils.progressDefault, true);
        }
        this.landscapeHeightSlider = (Slider) findViewById(R.id.sbLanscapeHeightForSetting);
        this.landscapeHeightSlider.setValueRange(0, 4, true);
        // A stored landscape height equal to this default-plus-20 value is treated like -1: both
        // reset to it and show step 2, while any other value restores Utils.progressDefaultLand.
        int defaultHeightLand = (Utils.dpToPx(getApplicationContext(), 20) * 1) + this.landscapeDefaultHeight;
        if (Utils.keyboardHeightLand == -1 || Utils.keyboardHeightLand == defaultHeightLand) {
            Utils.keyboardHeightLand = this.landscapeDefaultHeight + (Utils.dpToPx(getApplicationContext(), 20) * 1);
            this.landscapeHeightSlider.setValue(2.0f, true);
        } else {
            this.landscapeHeightSlider.setValue(Utils.progressDefaultLand, true);
        }
        this.textColorView = findViewById(R.id.textColorview);
        this.previewColorView = findViewById(R.id.previewColorview);
        // The roundrect background must be a GradientDrawable for the cast below to recolor it,
        // and each entry Color.parseColor reads must be a color string it accepts, such as the
        // "#rrggbb" form updateColorPreview writes.
        this.textColorView.setBackgroundResource(R.drawable.roundrect);
        ((GradientDrawable) this.textColorView.getBackground()).setColor(Color.parseColor(Utils.textColors[Utils.themeIndex]));
        this.previewColorView.setBackgroundResource(R.drawable.roundrect);
        ((GradientDrawable) this.previewColorView.getBackground()).setColor(Color.parseColor(Utils.previewTextColors[Utils.themeIndex]));
        // The picker opens on the theme's default key text color, not the current one; the second
        // argument true sends the result to the key text color list.
        findViewById(R.id.tvChooseKeyColorForSetting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeypadSettingActivity.this.selectedColor = Color.parseColor(Utils.defaultTextColors[Utils.themeIndex]);
                KeypadSettingActivity.this.showColorPicker(false, true);
            }
        });
        // Same as the key color label, but it starts from the theme's default preview color and
        // passes false so the result goes to the preview color list.
        findViewById(R.id.tvChoosePreviewKeyColorForSetting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeypadSettingActivity.this.selectedColor = Color.parseColor(Utils.defaultPreviewTextColors[Utils.themeIndex]);
                KeypadSettingActivity.this.showColorPicker(false, false);
            }
        });
    }

    /**
     * Looks up the option boxes and the volume slider, then sets each box from its Utils flag. The
     * slider spans 0 to 100 and starts at Utils.soundProgress.
     */
    private void bindViews() {
        this.backButton = (ImageView) findViewById(R.id.ivBackForSetting);
        this.keyboardSettingButton = (ImageView) findViewById(R.id.ivKeyboardSettingForSetting);
        this.autoCapitalizationBox = (CheckBox) findViewById(R.id.cbAutoCapitalizationForSetting);
        this.popupKeyPressBox = (CheckBox) findViewById(R.id.cbPopupKeyPressForSetting);
        this.vibrateKeyPressBox = (CheckBox) findViewById(R.id.cbVibrateKeyPressForSetting);
        this.soundKeyPressBox = (CheckBox) findViewById(R.id.cbSoundKeyPressForSetting);
        this.suggestionBox = (CheckBox) findViewById(R.id.cbSuggetionKeyPressForSetting);
        this.soundVolumeSlider = (Slider) findViewById(R.id.sbSoundVolumeForSetting);
        if (Utils.suggestionEnable) {
            this.suggestionBox.setChecked(true);
        } else {
            this.suggestionBox.setChecked(false);
        }
        if (Utils.soundEnable) {
            this.soundKeyPressBox.setChecked(true);
        } else {
            this.soundKeyPressBox.setChecked(false);
        }
        if (Utils.vibEnable) {
            this.vibrateKeyPressBox.setChecked(true);
        } else {
            this.vibrateKeyPressBox.setChecked(false);
        }
        if (Utils.previewEnable) {
            this.popupKeyPressBox.setChecked(true);
        } else {
            this.popupKeyPressBox.setChecked(false);
        }
        if (Utils.autoCapitalize) {
            this.autoCapitalizationBox.setChecked(true);
        } else {
            this.autoCapitalizationBox.setChecked(false);
        }
        this.soundVolumeSlider.setValueRange(0, 100, true);
        this.soundVolumeSlider.setValue((float) Utils.soundProgress, true);
    }

    /**
     * Attaches every handler. The sliders already hold their starting values from
     * setupSlidersAndColors, because their position listeners are only attached here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        ((TextView) findViewById(R.id.tvSuggetionKeyPressForSetting)).setOnClickListener(new View.OnClickListener() {
            // Each label toggles its box and commits the new state under its preference key, then
            // copies it to the matching Utils flag. The popup-preview option uses the key
            // "prevEnable" and auto-capitalization uses "capsEnable".
            public void onClick(View v) {
                if (KeypadSettingActivity.this.suggestionBox.isChecked()) {
                    KeypadSettingActivity.this.suggestionBox.setChecked(false);
                } else {
                    KeypadSettingActivity.this.suggestionBox.setChecked(true);
                }
                KeypadSettingActivity.this.prefsEditor.putBoolean("suggestionEnable", KeypadSettingActivity.this.suggestionBox.isChecked());
                KeypadSettingActivity.this.prefsEditor.commit();
                Utils.suggestionEnable = KeypadSettingActivity.this.suggestionBox.isChecked();
            }
        });
        ((TextView) findViewById(R.id.tvSoundKeyPressForSetting)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (KeypadSettingActivity.this.soundKeyPressBox.isChecked()) {
                    KeypadSettingActivity.this.soundKeyPressBox.setChecked(false);
                } else {
                    KeypadSettingActivity.this.soundKeyPressBox.setChecked(true);
                }
                KeypadSettingActivity.this.prefsEditor.putBoolean("soundEnable", KeypadSettingActivity.this.soundKeyPressBox.isChecked());
                KeypadSettingActivity.this.prefsEditor.commit();
                Utils.soundEnable = KeypadSettingActivity.this.soundKeyPressBox.isChecked();
            }
        });
        ((TextView) findViewById(R.id.tvVibrateKeyPressForSetting)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (KeypadSettingActivity.this.vibrateKeyPressBox.isChecked()) {
                    KeypadSettingActivity.this.vibrateKeyPressBox.setChecked(false);
                } else {
                    KeypadSettingActivity.this.vibrateKeyPressBox.setChecked(true);
                }
                KeypadSettingActivity.this.prefsEditor.putBoolean("vibEnable", KeypadSettingActivity.this.vibrateKeyPressBox.isChecked());
                KeypadSettingActivity.this.prefsEditor.commit();
                Utils.vibEnable = KeypadSettingActivity.this.vibrateKeyPressBox.isChecked();
            }
        });
        ((TextView) findViewById(R.id.tvPopupKeyPressForSetting)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (KeypadSettingActivity.this.popupKeyPressBox.isChecked()) {
                    KeypadSettingActivity.this.popupKeyPressBox.setChecked(false);
                } else {
                    KeypadSettingActivity.this.popupKeyPressBox.setChecked(true);
                }
                KeypadSettingActivity.this.prefsEditor.putBoolean("prevEnable", KeypadSettingActivity.this.popupKeyPressBox.isChecked());
                KeypadSettingActivity.this.prefsEditor.commit();
                Utils.previewEnable = KeypadSettingActivity.this.popupKeyPressBox.isChecked();
            }
        });
        ((TextView) findViewById(R.id.tvAutoCapitalizationForSetting)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (KeypadSettingActivity.this.autoCapitalizationBox.isChecked()) {
                    KeypadSettingActivity.this.autoCapitalizationBox.setChecked(false);
                } else {
                    KeypadSettingActivity.this.autoCapitalizationBox.setChecked(true);
                }
                KeypadSettingActivity.this.prefsEditor.putBoolean("capsEnable", KeypadSettingActivity.this.autoCapitalizationBox.isChecked());
                KeypadSettingActivity.this.prefsEditor.commit();
                Utils.autoCapitalize = KeypadSettingActivity.this.autoCapitalizationBox.isChecked();
            }
        });
        // A touch on a box goes to the label beside it, as the adapters hand a box's touch on.
        View.OnTouchListener toLabel = new View.OnTouchListener() {
            // Returning true consumes the touch, so the box does not toggle itself. The box's
            // parent must have the label as child 0, and that label's click listener then toggles
            // and saves the option once.
            public boolean onTouch(View box, MotionEvent event) {
                ((ViewGroup) box.getParent()).getChildAt(0).onTouchEvent(event);
                return true;
            }
        };
        for (CheckBox box : new CheckBox[]{suggestionBox, soundKeyPressBox, vibrateKeyPressBox, popupKeyPressBox, autoCapitalizationBox})
            box.setOnTouchListener(toLabel);
        this.soundVolumeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            // Stores the slider step as soundProgress and its fraction of 100 as soundLevel, so 40
            // becomes 0.4. It then commits both under "progress" and "soundLevel".
            public void onPositionChanged(Slider slider, boolean fromUser, float oldValuePx, float newValuePx, int oldValue, int newValue) {
                Utils.soundProgress = newValue;
                float volume = ((float) Utils.soundProgress) / 100.0f;
                Utils.soundLevel = volume;
                KeypadSettingActivity.this.prefsEditor.putInt("progress", Utils.soundProgress);
                KeypadSettingActivity.this.prefsEditor.putFloat("soundLevel", volume);
                KeypadSettingActivity.this.prefsEditor.commit();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeypadSettingActivity.this.onBackPressed();
            }
        });
        // The popup is anchored to this button; see showPopupMenu for the offsets.
        this.keyboardSettingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeypadSettingActivity.this.showPopupMenu(KeypadSettingActivity.this.getApplicationContext(), KeypadSettingActivity.this.keyboardSettingButton);
            }
        });
        this.portraitHeightSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            public void onPositionChanged(Slider slider, boolean fromUser, float oldValuePx, float newValuePx, int oldValue, int newValue) {
                // Steps map to pixel heights. Step 0 is the screen height minus the dpToPx value
                // for 140, divided by 2.5, and step 1 is the portrait default. Steps 2 to 4
                // subtract the dpToPx values for 350, 280 and 240 from the screen height. Example:
                // with screenHeight 1920 and dpToPx returning three times its argument, steps 0 to
                // 4 give 600, 640, 870, 1080 and 1200.
                switch (newValue) {
                    case 0:
                        Utils.keyboardHeight = (int) (((double) (KeypadSettingActivity.this.screenHeight - Utils.dpToPx(KeypadSettingActivity.this.getApplicationContext(), 140))) / 2.5d);
                        break;
                    case 1:
                        Utils.keyboardHeight = KeypadSettingActivity.this.portraitDefaultHeight;
                        break;
                    case 2:
                        Utils.keyboardHeight = KeypadSettingActivity.this.screenHeight - Utils.dpToPx(KeypadSettingActivity.this.getApplicationContext(), 350);
                        break;
                    case 3:
                        Utils.keyboardHeight = KeypadSettingActivity.this.screenHeight - Utils.dpToPx(KeypadSettingActivity.this.getApplicationContext(), 280);
                        break;
                    case 4:
                        Utils.keyboardHeight = KeypadSettingActivity.this.screenHeight - Utils.dpToPx(KeypadSettingActivity.this.getApplicationContext(), 240);
                        break;
                    default:
                        Utils.keyboardHeight = KeypadSettingActivity.this.portraitDefaultHeight;
                        break;
                }
                // The step and the pixel height are committed together so that
                // setupSlidersAndColors can restore the slider position on the next visit.
                Utils.progressDefault = newValue;
                KeypadSettingActivity.this.prefsEditor.putInt("keyboardHeight", Utils.keyboardHeight);
                KeypadSettingActivity.this.prefsEditor.putInt("progressDefault", newValue);
                KeypadSettingActivity.this.prefsEditor.commit();
            }
        });
        findViewById(R.id.ivBackForSetting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeypadSettingActivity.this.onBackPressed();
            }
        });
        this.landscapeHeightSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            public void onPositionChanged(Slider slider, boolean fromUser, float oldValuePx, float newValuePx, int oldValue, int newValue) {
                // Steps 0 and 1 subtract the dpToPx values for 20 and 15 from the landscape
                // default, and step 2 is the default itself. Steps 3 and 4 subtract the dpToPx
                // values for 135 and 115 from screenWidth. Example: with screenWidth 1080 (default
                // 540) and dpToPx returning three times its argument, steps 0 to 4 give 480, 495,
                // 540, 675 and 735.
                switch (newValue) {
                    case 0:
                        Utils.keyboardHeightLand = KeypadSettingActivity.this.landscapeDefaultHeight - (Utils.dpToPx(KeypadSettingActivity.this.getApplicationContext(), 20) * 1);
                        break;
                    case 1:
                        Utils.keyboardHeightLand = KeypadSettingActivity.this.landscapeDefaultHeight - (Utils.dpToPx(KeypadSettingActivity.this.getApplicationContext(), 15) * newValue);
                        break;
                    case 2:
                        Utils.keyboardHeightLand = KeypadSettingActivity.this.landscapeDefaultHeight;
                        break;
                    case 3:
                        Utils.keyboardHeightLand = KeypadSettingActivity.this.screenWidth - Utils.dpToPx(KeypadSettingActivity.this.getApplicationContext(), 135);
                        break;
                    case 4:
                        Utils.keyboardHeightLand = KeypadSettingActivity.this.screenWidth - Utils.dpToPx(KeypadSettingActivity.this.getApplicationContext(), 115);
                        break;
                    default:
                        Utils.keyboardHeightLand = KeypadSettingActivity.this.landscapeDefaultHeight;
                        break;
                }
                // The landscape step and height are kept as a pair, as in the portrait listener,
                // and restored by setupSlidersAndColors.
                Utils.progressDefaultLand = newValue;
                KeypadSettingActivity.this.prefsEditor.putInt("keyboardHeightLand", Utils.keyboardHeightLand);
                KeypadSettingActivity.this.prefsEditor.putInt("progressDefaultLand", newValue);
                KeypadSettingActivity.this.prefsEditor.commit();
            }
        });
    }

    /**
     * Hands this package's name to Utils.openStorePage.
     */
    private void rateApp() {
        Utils.openStorePage(this, getPackageName());
    }

    /**
     * Builds a plain-text send intent whose body links to this package's store listing, and lets
     * the user pick the target app through a chooser titled "Choose one".
     */
    private void shareApp() {
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
        sendIntent.putExtra("android.intent.extra.TEXT", new StringBuilder(String.valueOf(String.valueOf("\nLet me recommend you this application\n\n"))).append("https://play.google.com/store/apps/details?id=").append(getPackageName()).append(" \n\n").toString());
        startActivity(Intent.createChooser(sendIntent, "Choose one"));
    }

    /**
     * Dispatches on pendingAction: 101 shares, 102 rates, and any other value returns without
     * doing anything.
     */
    public void runPendingAction() {
        switch (this.pendingAction) {
            case 101:
                shareApp();
                return;
            case 102:
                rateApp();
                return;
            default:
                return;
        }
    }

    /**
     * Inflates the popup layout, fills its list from popupMenuItems and shows it below the anchor,
     * offset by the popup_x and popup_y dimensions. Passing true makes the popup focusable.
     */
    @SuppressLint({"NewApi"})
    public void showPopupMenu(Context context, ImageView imageView) {
        View layout = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popup, null);
        ListView listView = (ListView) layout.findViewById(R.id.lvPopup);
        listView.setAdapter(new ArrayAdapter(context, R.layout.menu_list_items, R.id.textdata, this.popupMenuItems));
        // Passing true makes the popup focusable, so it takes key input while open.
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older platform versions a PopupWindow only closes on an outside touch or back press
        // when it has a background, hence the empty drawable.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.PauseDialogAnimation);
        popup.showAsDropDown(imageView, (int) getResources().getDimension(R.dimen.popup_x), (int) getResources().getDimension(R.dimen.popup_y));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 1 rates the app; every other position, including 0, shares it. If
                // sharing throws, the exception is printed and the popup stays open.
                switch (position) {
                    case 1:
                        KeypadSettingActivity.this.rateApp();
                        popup.dismiss();
                        return;
                    default:
                        try {
                            KeypadSettingActivity.this.shareApp();
                            popup.dismiss();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                }
            }
        });
    }

    // Stores the picked color for the current theme and persists the whole color list
    void updateColorPreview(boolean isTextColorBox) {
        // Only the RGB part is kept: %08x gives eight hex digits, and the last six drop the alpha,
        // so 0xFF336699 becomes "#336699". All entries are joined with a trailing comma, such as
        // "#ffffff,#336699,", committed under "textcolor", and then the swatch is repainted.
        if (isTextColorBox) {
            String hex = String.format("Current color: %08x", this.selectedColor);
            Utils.textColors[Utils.themeIndex] = "#" + hex.substring(hex.length() - 6, hex.length());
            StringBuilder stringColors = new StringBuilder();
            for (String colorCode : Utils.textColors) {
                stringColors.append(colorCode).append(",");
            }
            this.prefsEditor.putString("textcolor", stringColors.toString());
            this.prefsEditor.commit();
            ((GradientDrawable) this.textColorView.getBackground()).setColor(Color.parseColor(Utils.textColors[Utils.themeIndex]));
            return;
        }
        // The preview branch does the same with previewTextColors, committing under
        // "previewtextcolor" and repainting the preview swatch.
        String hex = String.format("Current color: %08x", this.selectedColor);
        Utils.previewTextColors[Utils.themeIndex] = "#" + hex.substring(hex.length() - 6, hex.length());
        StringBuilder stringColors = new StringBuilder();
        for (String colorCode : Utils.previewTextColors) {
            stringColors.append(colorCode).append(",");
        }
        this.prefsEditor.putString("previewtextcolor", stringColors.toString());
        this.prefsEditor.commit();
        ((GradientDrawable) this.previewColorView.getBackground()).setColor(Color.parseColor(Utils.previewTextColors[Utils.themeIndex]));
    }

    /**
     * Opens a flower-wheel picker that starts at selectedColor. Live selection changes are
     * ignored; only OK stores the color and calls updateColorPreview, with isTextColorBox choosing
     * the list, and cancel leaves everything unchanged.
     */
    void showColorPicker(final boolean isBgColor, final boolean isTextColorBox) {
        ColorPickerDialogBuilder.with(this).setTitle("Choose color").initialColor(this.selectedColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int selectedColor) {
            }
        }).setPositiveButton("ok", new ColorPickerClickListener() {
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                KeypadSettingActivity.this.selectedColor = selectedColor;
                if (isTextColorBox) {
                    KeypadSettingActivity.this.updateColorPreview(true);
                } else {
                    KeypadSettingActivity.this.updateColorPreview(false);
                }
                Toast.makeText(KeypadSettingActivity.this.getApplicationContext(), "Color Successfully Set", Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).build().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before any findViewById call. loadDisplayAndPrefs comes first for the
        // fields it fills, and bindViews and setupSlidersAndColors both precede setupListeners,
        // which attaches handlers to the controls they look up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keypad_setting);

        loadDisplayAndPrefs();
        bindViews();
        setupSlidersAndColors();
        setupListeners();
        runPendingAction();
    }

    public void onStart() {
        super.onStart();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }
}
