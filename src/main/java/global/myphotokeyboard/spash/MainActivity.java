/*
 * Start screen that wires its buttons, shows an ad or a splash header depending on connectivity,
 * and loads a remote list of promoted apps into static lists. onCreate initializes the SDKs and an
 * interstitial and requests five runtime permissions. When online, it starts FetchAppsTask, which
 * parses the JSON response in the background into firstApps (array indices 0 to 10) and
 * remainingApps (index 11 on), and then binds the grid on the main thread. Exit reads these same
 * static lists, which every onCreate recreates empty. A stored string under key "gm" picks between
 * one Send_Appname_services run on the first connected launch and the AppRater check on later
 * ones.
 */
package global.myphotokeyboard.spash;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import global.myphotokeyboard.Glob;
import global.myphotokeyboard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Shuffled entries 0 to 10 of the fetched array; they feed the horizontal grid, its click
     * handler and the rate button's account link.
     */
    public static ArrayList<HashMap<String, String>> firstApps;
    public static ArrayList<HashMap<String, String>> allApps;
    /**
     * Shuffled entries from index 11 on; Exit shows these in its grid.
     */
    public static ArrayList<HashMap<String, String>> remainingApps;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * JSON field names: the top-level array sits under jsonArrayKey, and each element must carry
     * all four other keys, because getString throws on a missing one.
     */
    static String jsonArrayKey = "data";
    static String appNameKey = "app_name";
    static String appLinkKey = "app_link";
    static String appIconKey = "app_icon";
    static String accountLinkKey = "account_link";
    private static LinearLayout adContainer;
    CardView startCard;
    LinearLayout startList;
    LinearLayout recommendLayout;
    LinearLayout headerLayout;
    LinearLayout splashLayout;
    TwoWayGridView gridView;
    MaterialRippleLayout startButton, privacyButton;
    TextView privacyText;
    GridadpterSecond adapter;
    String launchFlag, shareTitle;
    private ProgressDialog progressDialog;
    private MaterialRippleLayout albumButton, rateButton, moreButton;
    /**
     * Endpoint that FetchAppsTask queries with a GET.
     */
    private String serviceUrl = "http://www.publisher.example/json_data/global_11.php";
    JSONArray jsonApps = null;
    int launchCount = 0, pendingCount = 0;


    /**
     * Requests all five permissions at once with code 1. The order of this array fixes the order
     * of grantResults that onRequestPermissionsResult indexes.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CONTACTS,Manifest.permission.BODY_SENSORS,Manifest.permission.RECORD_AUDIO}, 1);
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline. A
     * connection still being set up already counts as available.
     */
    public boolean isNetworkAvailable() {
        //Check if the network is connected
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * True only when all five checks return PERMISSION_GRANTED; a single denial makes onCreate
     * request the whole set again.
     */
    public boolean hasPermissions() {
        int bodySensors = 0, readContacts = 0, readStorage = 0, recordAudio = 0, writeStorage = 0;
        writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        readStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        readContacts = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        bodySensors = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BODY_SENSORS);
        recordAudio = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        return (writeStorage == PackageManager.PERMISSION_GRANTED && readStorage == PackageManager.PERMISSION_GRANTED && readContacts == PackageManager.PERMISSION_GRANTED && bodySensors == PackageManager.PERMISSION_GRANTED && recordAudio == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Online, back opens the Exit screen with its app grid; offline, a non-cancelable confirmation
     * dialog appears instead.
     */
    @Override
    public void onBackPressed() {
        //Show the exit layout.
        if (isNetworkAvailable()) {
            Intent intent = new Intent(MainActivity.this, Exit.class);
            // If an Exit instance is already in the task, the activities above it are cleared
            // rather than a second one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Exit");
            builder.setMessage("Are You Sure You Want to Exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // finishAffinity needs API 16 (JELLY_BEAN); older versions fall
                                // back to broadcasting ACTION_CLOSE and finishing only this
                                // activity.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    finishAffinity();
                                } else {
                                    sendBroadcast(new Intent("ACTION_CLOSE"));
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // cancel just closes the dialog and leaves the activity running.
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        /*FACEBOOK INITIALIZATION*/
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        /*AD MOB INITIALIZATION*/
        Glob.loadAdMobInterstitial(MainActivity.this, Glob.adMobInterstitialId);
        adContainer = (LinearLayout) findViewById(R.id.adviewer);
        headerLayout = (LinearLayout) findViewById(R.id.header);
        splashLayout = (LinearLayout) findViewById(R.id.splace);
        privacyButton = (MaterialRippleLayout) findViewById(R.id.privacy);
        privacyText = (TextView) findViewById(R.id.text);
        // Runs on every onCreate. The answer arrives asynchronously in onRequestPermissionsResult
        // while the setup below carries on.
        if (!hasPermissions()) {
            requestPermissions();
        }

        // create string and apply underline style on it.
        SpannableString spanString = new SpannableString("Privacy Policy");
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        privacyText.setText(spanString);

        // Online shows the ad container and privacy button and hides the header and splash;
        // offline is the exact inverse.
        if (isNetworkAvailable()) {
            adContainer.setVisibility(View.VISIBLE);
            privacyButton.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            splashLayout.setVisibility(View.GONE);
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView1);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } else {
            adContainer.setVisibility(View.GONE);
            privacyButton.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            splashLayout.setVisibility(View.VISIBLE);
        }
        gridView = (TwoWayGridView) findViewById(R.id.gridview);
        // Fresh lists replace those from any earlier onCreate. Until FetchAppsTask fills them, or
        // if it fails, Exit sees firstApps empty and shows only its icon.
        firstApps = new ArrayList<>();
        allApps = new ArrayList<>();
        remainingApps = new ArrayList<>();
        startCard = (CardView) findViewById(R.id.ivstart);
        startList = (LinearLayout) findViewById(R.id.startlv);
        startButton = (MaterialRippleLayout) findViewById(R.id.start);
        albumButton = (MaterialRippleLayout) findViewById(R.id.myalbum);
        rateButton = (MaterialRippleLayout) findViewById(R.id.rate);
        moreButton = (MaterialRippleLayout) findViewById(R.id.more);
        recommendLayout = (LinearLayout) findViewById(R.id.recomm);

        // The recommendations row is shown on the same condition that starts FetchAppsTask further
        // down.
        if (isNetworkAvailable()) {
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    try {
                        // Reads the account link of index 0, which after shuffling can be any of
                        // the first eleven entries.
                        Uri uri = Uri.parse(MainActivity.firstApps.get(0).get(accountLinkKey).toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    } catch (Exception e) {
                        // The app list has not loaded, or its load failed
                        Toast.makeText(getApplicationContext(), "App list not available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares a store link built from this package's id as plain text through the
                // system chooser.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Fully qualified because the target class has the same simple name, MainActivity,
                // in another package.
                Intent intent = new Intent(MainActivity.this, global.myphotokeyboard.activity.MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The interstitial is shown after the activity starts, and only if already loaded;
                // nothing waits for it.
                if (Glob.adMobInterstitial.isLoaded())
                    Glob.adMobInterstitial.show();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + MainActivity.this.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);

                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, a tap does nothing; the earlier visibility switch also hides this
                // button in that case.
                if (isNetworkAvailable()) {
                    Uri uri = Uri.parse(Glob.privacyPolicyUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        // The "gm" flow is as follows: an absent key is seeded with "0". The first connected
        // launch starts Send_Appname_services and stores "1", and each later connected launch runs
        // the AppRater check instead.
        prefs = getSharedPreferences(Glob.packageName, Context.MODE_PRIVATE);
        launchFlag = prefs.getString("gm", "");
        // An absent key reads as the default; it is seeded with "0" and re-read so launchFlag
        // matches what is stored.
        if (launchCount == 0 && launchFlag.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            launchFlag = prefs.getString("gm", "");
        }
        if (isNetworkAvailable()) {
            try {
                // Offline launches skip this block and leave "0", so the send waits for a
                // connected launch. Because this branch bypasses AppRater, the rating prompt can
                // first appear on the next connected launch.
                if (launchFlag.equals("0")) {
                    // App name from resources followed by " #"; for example, a name "Keyboard"
                    // gives "Keyboard #".
                    shareTitle = getResources().getString(R.string.app_name) + " #";
                    new Send_Appname_services(MainActivity.this).execute(shareTitle);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                } else {
                    AppRater.onAppLaunched(MainActivity.this);
                }
                // Runs on every connected launch, after either branch above.
                new FetchAppsTask().execute();
            } catch (Exception e) {
            }

        }
        // Positions map directly into firstApps, the same list onPostExecute hands to the grid's
        // adapter.
        gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                try {
                    Uri uri = Uri.parse(MainActivity.firstApps.get(position).get(appLinkKey).toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Renders rows like Exit's adapter and also keeps the passed list by reference. The name goes
     * through toString, so an entry without a name throws, and the catch returns that cell without
     * its name or icon set.
     */
    public class GridadpterSecond extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        HashMap<String, String> currentItem = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> items;

        /*******
         * Constructor
         ********/
        public GridadpterSecond(Context context,
                                ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A fresh cell is inflated on every call; convertView is ignored.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.splash_adview_listitem,
                    parent, false);
            try {
                currentItem = items.get(position);
                String iconUrl = currentItem.get(MainActivity.appIconKey);
                TextView txtAppName = (TextView) itemView.findViewById(R.id.appname);
                ImageView iconView = (ImageView) itemView.findViewById(R.id.appicon);
                txtAppName.setText(currentItem.get(MainActivity.appNameKey).toString());
                Glide.with(getApplicationContext()).load(iconUrl).into(iconView);
            } catch (Exception e) {

            }
            return itemView;
        }
    }

    /**
     * doInBackground runs off the main thread and only fills the static lists. onPostExecute then
     * runs on the main thread and binds the adapter, so parsing finishes before the grid reads
     * firstApps.
     */
    private class FetchAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // A null response skips parsing and leaves both lists empty.
            String jsonStr = sh.makeRequest(serviceUrl, ServiceHandler.GET);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    jsonApps = jsonObj.getJSONArray(jsonArrayKey);
                    // Example with 15 elements: indices 0 to 10 (11 items) go to firstApps, and
                    // indices 11 to 14 (4 items) go to remainingApps.
                    for (int x = 0; x < jsonApps.length(); x++) {
                        JSONObject appObj = jsonApps.getJSONObject(x);
                        HashMap<String, String> appInst = new HashMap<>();
                        appInst.put(appNameKey, appObj.getString(appNameKey));
                        appInst.put(appLinkKey, appObj.getString(appLinkKey));
                        appInst.put(accountLinkKey, appObj.getString(accountLinkKey));
                        appInst.put(appIconKey, appObj.getString(appIconKey));
                        Log.i("App Name :", "" + appObj.getString(appNameKey));
                        if (x < 11) {
                            firstApps.add(appInst);
                            // Shuffling after each add reorders the whole list every time, and the
                            // grid sees the order left after the last add.
                            Collections.shuffle(firstApps);
                        }
                        else if (x > 10) {
                            remainingApps.add(appInst);
                            Collections.shuffle(remainingApps);
                        }

                    }
                }
                catch (JSONException e) {
                    // A parse failure ends the loop, but entries added before the bad element stay
                    // in the lists.
                    e.printStackTrace();
                }
            }

            else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog created in onPreExecute, which always runs before this method.
            progressDialog.dismiss();
            try {
                // An empty firstApps, after a failed or null response, gives an empty grid.
                adapter = new GridadpterSecond(MainActivity.this, MainActivity.firstApps);
                gridView.setAdapter(adapter);
            } catch (Exception e) {
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
        }
    }
    /**
     * Handles request code 1 from requestPermissions. grantResults follows that request's order:
     * write storage, read storage, contacts, body sensors, record audio. An empty array produces
     * no toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    boolean WriteStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadContactPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean BodySensorPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordAudioPermission = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    // Any single denial shows the Denied toast and nothing else changes; the next
                    // onCreate asks again.
                    if (WriteStoragePermission && ReadStoragePermission && ReadContactPermission && BodySensorPermission && RecordAudioPermission) {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
        }
    }
}
