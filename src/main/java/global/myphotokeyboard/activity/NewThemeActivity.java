/*
 * Shows eight bundled theme images in a grid and saves the tapped one as the keyboard background.
 * Each image is scaled to the screen width and a height of 550 pixels, then the saveImage task
 * writes it to the portrait and landscape PNG files in the app's files directory. The task also
 * marks a photo as set in Utils and in shared preferences and schedules a repeating daily
 * reminder. Back, whether from the toolbar icon or the device, returns to ChooseImageActivity and
 * closes this screen.
 */
package global.myphotokeyboard.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import global.myphotokeyboard.Glob;
import global.myphotokeyboard.R;
import global.myphotokeyboard.adapter.NewYearAdapter;
import global.myphotokeyboard.model.ShowNotification;
import global.myphotokeyboard.model.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class NewThemeActivity extends AppCompatActivity {


    /**
     * Reads the int extra ranveersingh from the starting intent; the adapter receives it
     * unchanged.
     */
    int getThemeIndex() {
        Bundle bundle = getIntent().getExtras();
        return bundle.getInt("ranveersingh");
    }

    /**
     * Loads extratheme/extra_1.jpg through extra_8.jpg in order, so grid position p shows
     * extra_(p+1).jpg.
     */
    ArrayList<Bitmap> loadThemeBitmaps() {

        ArrayList<Bitmap> lBitmaps = new ArrayList<Bitmap>();
        lBitmaps.clear();
        for (int i = 1; i <= 8; i++) {
            String fileName = "extratheme/extra_" + i + ".jpg";
            lBitmaps.add(Glob.decodeAssetBitmap(getApplicationContext(), fileName));
            System.out.println("DD--" + lBitmaps.size());
        }
        return lBitmaps;
    }

    @Override
    public void onBackPressed() {
        // Opens ChooseImageActivity with rani set to true and finishes, instead of returning to
        // whatever started this screen.
        Intent intent=new Intent(NewThemeActivity.this,ChooseImageActivity.class);
        intent.putExtra("rani",true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_theme);

        findViewById(R.id.ivBackForImgChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        GridView grid = (GridView) findViewById(R.id.gridNewYear);

        // Final so that the click listener can look up the full-size bitmap by position.
        final ArrayList<Bitmap> bitmaps = loadThemeBitmaps();

        grid.setAdapter(new NewYearAdapter(this, bitmaps, getThemeIndex()));



        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bitmap bmp = bitmaps.get(position);
                // The width follows Utils.screenWidth and the height is fixed at 550 pixels, e.g.
                // 1080 x 550 on a 1080-pixel-wide screen.
                bmp = Bitmap.createScaledBitmap(bmp, Utils.screenWidth, 550, false);
                saveImage saveImageAsyncTask = new saveImage(bmp);
                saveImageAsyncTask.execute();
                // The toast appears at once, before the background save has finished.
                Toast.makeText(NewThemeActivity.this, "Theme Successfully Set", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Writes the bitmap to the portrait file and to the landscape file, stretched to the landscape
     * width once Utils.photoSet is true. It then schedules the daily reminder and leaves the screen.
     */
    public class saveImage extends AsyncTask<Void, Integer, Void> {
        Bitmap bitmap;
        ProgressDialog progressDialog;

        public saveImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(NewThemeActivity.this);
            progressDialog.setMessage("Saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The same portrait path that MainActivity checks; the landscape image goes to
                // keyboard_image_land.png beside it.
                File imageFile = new File((new StringBuilder(String.valueOf(getFilesDir().getAbsolutePath())))
                        .append("/keyboard_image.png").toString());

                File landImageFile = new File((new StringBuilder(String.valueOf(getFilesDir().getAbsolutePath())))
                        .append("/keyboard_image_land.png").toString());

                Utils.savePng(bitmap, imageFile);
                // Reads photoSet as it stood before this save: on the first save it is still
                // false, so the landscape file gets the portrait bitmap unchanged. Otherwise the
                // width becomes Utils.screenHeight, e.g. 1080 x 550 turns into 1920 x 550 on a
                // 1080 x 1920 screen. A screenHeight of 0 skips the scaling.
                if (Utils.photoSet) {
                    try {
                        if (Utils.screenHeight != 0) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, Utils.screenHeight,
                                    bitmap.getHeight(), false);
                        }
                    } catch (Exception e) {
                    }
                }
                Utils.savePng(bitmap, landImageFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // The staged photo is no longer needed once a theme has been saved.
            if (ChooseImageActivity.tempPhotoFile.exists())
                ChooseImageActivity.tempPhotoFile.delete();
            Utils.photoSet = true;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor prefsEditor = prefs.edit();
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                    0, new Intent(getApplicationContext(),ShowNotification.class), 0);
            final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Cancelling with an equal PendingIntent removes any reminder scheduled earlier, so
            // only one repeating alarm remains.
            alarmManager.cancel(pendingIntent);
            Calendar calendar = Calendar.getInstance();
            // The delay only picks the day, because hour, minute and second are overwritten next;
            // e.g. if now plus the delay falls on day 5, the first alarm is day 5 at
            // notificationHour:notificationMinute:notificationSecond.
            calendar.setTimeInMillis(System.currentTimeMillis() + Utils.notificationDelay);

            // Stores the moment the theme was saved.
            prefsEditor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, Utils.notificationHour);
            calendar.set(Calendar.MINUTE, Utils.notificationMinute);
            calendar.set(Calendar.SECOND, Utils.notificationSecond);

            // daily reminder notification
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            prefsEditor.putBoolean("isPhotoSet", true);
            prefsEditor.putBoolean("fiveMinNoti", true);
            prefsEditor.commit();

            progressDialog.dismiss();

            // onBackPressed then opens ChooseImageActivity instead of returning to the caller.
            setResult(RESULT_OK);
            onBackPressed();

            super.onPostExecute(result);
        }
    }
}
