/*
 * Lists the keyboard languages and offers a popup menu for opening keypad settings, sharing the
 * app or rating it. onCreate shows a banner through Glob, binds the views and wires the buttons.
 * When Utils.selectedLanguages is empty it seeds three English layouts and saves them. It then
 * fills languages and hands that list to LangAdapter for display.
 */
package global.myphotokeyboard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import global.myphotokeyboard.Glob;
import global.myphotokeyboard.R;
import global.myphotokeyboard.adapter.LangAdapter;
import global.myphotokeyboard.model.Utils;

import java.util.ArrayList;

public class LangActivity extends Activity {
    /**
     * Menu rows; showPopupMenu maps positions 0, 1 and 2 to settings, share and rate.
     */
    String[] popupMenuItems = {"Setting", "Tell Your Friend", "Rate Us"};
    /**
     * Display names filled by populateLanguages and handed to LangAdapter in onCreate.
     */
    ArrayList<String> languages = new ArrayList<>();
    ImageView backButton;
    ImageView keyboardSettingButton;
    ListView langListView;
    /**
     * Code that runPendingAction dispatches on; showPopupMenu also writes values into it.
     */
    protected int pendingAction;

    private void bindViews() {
        this.backButton = (ImageView) findViewById(R.id.ivBackForActivityLang);
        this.keyboardSettingButton = (ImageView) findViewById(R.id.ivKeyboardSettingForActivityLang);
        this.langListView = (ListView) findViewById(R.id.lvLangForActivityLang);
    }

    private void setupListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LangActivity.this.onBackPressed();
            }
        });
        this.keyboardSettingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LangActivity.this.showPopupMenu(LangActivity.this.getApplicationContext(), LangActivity.this.keyboardSettingButton);
            }
        });
    }

    /**
     * Puts "backflg" as false, which KeypadSettingActivity reads into openedFromBack.
     */
    private void openKeypadSettings() {
        Intent intent = new Intent(getApplicationContext(), KeypadSettingActivity.class);
        intent.putExtra("backflg", false);
        startActivity(intent);
    }

    /**
     * Builds a plain-text send intent whose body links to this package's store listing, and offers
     * it through a chooser.
     */
    private void shareApp() {
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
        sendIntent.putExtra("android.intent.extra.TEXT", new StringBuilder(String.valueOf(String.valueOf("\nLet me recommend you this application\n\n"))).append("https://play.google.com/store/apps/details?id=").append(getPackageName()).append(" \n\n").toString());
        startActivity(Intent.createChooser(sendIntent, "Choose one"));
    }

    private void rateApp() {
        Utils.openStorePage(this, getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);
        // The banner is placed in the adViewContainer_Banner container, and onDestroy releases
        // Glob.fbBannerAd.
        Glob.showFacebookBanner(this,
                (RelativeLayout) this.findViewById(R.id.adViewContainer_Banner),
                Glob.fbBannerIdFirst);

        bindViews();
        setupListeners();
        runPendingAction();
        // Default languages when none have been selected yet
        if (Utils.selectedLanguages.size() <= 0) {
            // Each seeded entry is a name, a dot and a number; the numbers 0 to 2 match these
            // three names' positions in populateLanguages. The list is saved right away through
            // Utils.saveSelectedLanguages.
            Utils.selectedLanguages.add("English.0");
            Utils.selectedLanguages.add("English(AZERTY).1");
            Utils.selectedLanguages.add("English(QWERTZ).2");
            Utils.saveSelectedLanguages(this);
        }
        // populateLanguages appends without clearing, so it runs once here, before the adapter is
        // built.
        populateLanguages();
        this.langListView.setAdapter(new LangAdapter(this, this.languages));
    }

    /**
     * Appends 48 display names in a fixed order, beginning with the three English layouts seeded
     * in onCreate.
     */
    public void populateLanguages() {
        this.languages.add("English");
        this.languages.add("English(AZERTY)");
        this.languages.add("English(QWERTZ)");
        this.languages.add("Arabic");
        this.languages.add("Bulgarian");
        this.languages.add("Catalan");
        this.languages.add("Croatian");
        this.languages.add("Czech");
        this.languages.add("Danish");
        this.languages.add("Dutch");
        this.languages.add("Dutch(België)");
        this.languages.add("French");
        this.languages.add("Finnish");
        this.languages.add("Georgian");
        this.languages.add("German");
        this.languages.add("Greek");
        this.languages.add("Hebrew");
        this.languages.add("Hindi");
        this.languages.add("Hungarian");
        this.languages.add("Indonesian");
        this.languages.add("Italian");
        this.languages.add("Japanese");
        this.languages.add("Korean");
        this.languages.add("Korean(한국어)");
        this.languages.add("Lithuanian");
        this.languages.add("Malay");
        this.languages.add("Norwegian");
        this.languages.add("Persian");
        this.languages.add("Polish");
        this.languages.add("Portuguese");
        this.languages.add("Romanian");
        this.languages.add("Russian");
        this.languages.add("Serbian");
        this.languages.add("Spanish");
        this.languages.add("Slovak");
        this.languages.add("Swedish");
        this.languages.add("Tagalog");
        this.languages.add("Thai");
        this.languages.add("Turkish");
        this.languages.add("Turkish(F key)");
        this.languages.add("Ukrainian");
        this.languages.add("Urdu");
        this.languages.add("Vietnamese");
        this.languages.add("倉頡");
        this.languages.add("注音");
        this.languages.add("速頡");
        this.languages.add("Oria");
        this.languages.add("Gujarati");
    }

    @SuppressLint({"NewApi"})
    public void showPopupMenu(Context context, ImageView imageView) {
        View layout = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popup, null);
        ListView listView = (ListView) layout.findViewById(R.id.lvPopup);
        listView.setAdapter(new ArrayAdapter(context, R.layout.menu_list_items, R.id.textdata, this.popupMenuItems));
        // Passing true makes the popup focusable, so it takes key input while open.
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.PauseDialogAnimation);
        popup.showAsDropDown(imageView, (int) getResources().getDimension(R.dimen.popup_x), (int) getResources().getDimension(R.dimen.popup_y));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens keypad settings. Position 1 sets pendingAction to 1 and shares,
                // and position 2 sets it to 2 and rates. Any other position sets 3 and opens
                // settings. If sharing throws, the exception is printed and the popup stays open.
                switch (position) {
                    case 0:
                        openKeypadSettings();
                        popup.dismiss();
                        return;
                    case 1:
                        try {
                            pendingAction = 1;
                            shareApp();
                            popup.dismiss();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    case 2:
                        pendingAction = 2;
                        rateApp();
                        popup.dismiss();
                        return;
                    default:
                        pendingAction = 3;
                        openKeypadSettings();
                        popup.dismiss();
                        return;
                }
            }
        });
    }

    /**
     * Value 101 opens keypad settings, 102 shares and 103 rates; any other value returns without
     * action.
     */
    public void runPendingAction() {
        switch (this.pendingAction) {
            case 101:
                openKeypadSettings();
                return;
            case 102:
                shareApp();
                return;
            case 103:
                rateApp();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // The shared banner is destroyed only when one exists, and before super.onDestroy runs.
        if(Glob.fbBannerAd!=null) Glob.fbBannerAd.destroy();
        super.onDestroy();
    }

    public void onBackPressed() {
        super.onBackPressed();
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
