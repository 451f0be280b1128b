package global.myphotokeyboard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import global.myphotokeyboard.R;
import global.myphotokeyboard.model.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Chooses the keyboard background: a gallery photo, copied to tempPhotoFile and cropped in
 * CropActivity, or one of the extra themes in NewThemeActivity.
 */
public class ChooseImageActivity extends Activity implements View.OnClickListener {

    // Set in onCreate; CropActivity reads it and CropActivity and NewThemeActivity delete it.
    public static File tempPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_image);
        tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        // The reminder can open this screen first in a process; CropActivity and NewThemeActivity
        // size the image to the screen, as the start screen sets it.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Utils.screenHeight = displayMetrics.heightPixels;
        Utils.screenWidth = displayMetrics.widthPixels;
        findViewById(R.id.btnGalleryForChooseImage).setOnClickListener(this);
        findViewById(R.id.btnLandGalleryForChooseImage).setOnClickListener(this);
        findViewById(R.id.btnThemesForChooseImage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btnThemesForChooseImage) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Request code 1 picks for the portrait band, 3 for the landscape one.
            startActivityForResult(intent, v.getId() == R.id.btnGalleryForChooseImage ? 1 : 3);
        } else {
            Intent intent = new Intent(this, NewThemeActivity.class);
            intent.putExtra("ranveersingh", R.drawable.ic_launcher);
            startActivity(intent);
            // NewThemeActivity opens this screen again when it closes.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 2) {
            finish();
            return;
        }
        if (data == null || data.getData() == null)
            return;
        try {
            Utils.copy(getContentResolver().openInputStream(data.getData()), tempPhotoFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // false selects the portrait crop band, true the landscape one.
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("flg", requestCode == 3);
        startActivityForResult(intent, 2);
    }
}
