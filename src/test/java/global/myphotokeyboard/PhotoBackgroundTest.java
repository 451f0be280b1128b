/*
 * Robolectric tests with native graphics follow a photo from the chooser through a gallery pick,
 * the crop screen and a save into keyboard_image.png and keyboard_image_land.png in the app's
 * files directory. They then bind the keyboard to check it draws that file, and a second path
 * saves an extra theme the same way. The helpers chain together: openChooser follows the start
 * screen's button; pick answers ACTION_GET_CONTENT with a generated JPEG and opens CropActivity;
 * cropFromGallery drags, saves, waits for the activity to finish and hands the result back. Static
 * fields in Utils and ChooseImageActivity carry state between screens, and some tests reset them.
 */
package global.myphotokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import global.myphotokeyboard.activity.ChooseImageActivity;
import global.myphotokeyboard.activity.CropActivity;
import global.myphotokeyboard.activity.MainActivity;
import global.myphotokeyboard.activity.NewThemeActivity;
import global.myphotokeyboard.model.Utils;

/** A gallery photo cropped, or an extra theme, becomes the keyboard's background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBackgroundTest {

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() takes the activity to resumed. A null intent is allowed, as openChooser uses.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The start screen's "choose image" button, as the user reaches the chooser. */
    static ChooseImageActivity openChooser() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.btnChooseImageForStartActivity).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseImageActivity.class.getName(), i.getComponent().getClassName());
        return start(ChooseImageActivity.class, i);
    }

    static File file(String name) {
        // The saved backgrounds are read from this directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** The keyboard bound to a field; the bitmap it draws behind its keys. */
    static Bitmap keyboardBackground() {
        Harness.bind(new EditText(RuntimeEnvironment.getApplication()), InputType.TYPE_CLASS_TEXT);
        // Binding fills Utils.parentView. The cast fails if the background is not a bitmap.
        return ((BitmapDrawable) Utils.parentView.findViewById(R.id.contents).getBackground()).getBitmap();
    }

    static void touch(View v, int action, float... xy) {
        // xy holds one x,y pair per pointer, with ids 0 to n-1, so (200,600,400,600) makes two
        // pointers. The action must name a pointer index within that count.
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pp.length; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pp.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A red photo with a blue stripe along its top 100 rows, as a gallery app would serve it. */
    static File photo() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int y = 0; y < 100; y++) for (int x = 0; x < 400; x++) photo.setPixel(x, y, Color.BLUE);
        // The temporary file lies outside the app's directory. The chooser copies it into
        // tempPhotoFile, and pick asserts that copy is not empty.
        File jpeg = File.createTempFile("gallery", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // At quality 95, JPEG colours come back only close to pure red and blue, which is why
            // nearest() is used.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return jpeg;
    }

    /** Taps a gallery button and returns the photo as picked; the crop screen opened. */
    static CropActivity pick(ChooseImageActivity choose, int button, boolean land) throws Exception {
        choose.findViewById(button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // RESULT_OK carries a file Uri to the photo, as a gallery would return it.
        shadowOf(choose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertTrue(ChooseImageActivity.tempPhotoFile.length() > 0);
        ShadowActivity.IntentForResult cropIntent = shadowOf(choose).getNextStartedActivityForResult();
        // The "flg" extra carries the orientation. Its default is the opposite of land, so a
        // missing extra fails the assert.
        assertEquals(land, cropIntent.intent.getBooleanExtra("flg", !land));
        return start(CropActivity.class, cropIntent.intent);
    }

    /** As pick, then drags the photo dy down in the crop screen and saves. */
    static CropActivity cropFromGallery(ChooseImageActivity choose, int button, boolean land, int dy) throws Exception {
        CropActivity crop = pick(choose, button, land);
        View image = crop.findViewById(R.id.ivMainForActivityCrop);
        // One pointer dragged from y 10 to 10+dy moves the image dy down.
        touch(image, MotionEvent.ACTION_DOWN, 100, 10);
        touch(image, MotionEvent.ACTION_MOVE, 100, 10 + dy);
        touch(image, MotionEvent.ACTION_UP, 100, 10 + dy);
        crop.findViewById(R.id.btnSaveForActivityCrop).performClick();
        // The loop polls up to 100 times with settle(100) until the crop screen finishes, then the
        // assert checks it did.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) Harness.settle(100); // save task done
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Once saved, the copied photo is deleted.
        assertFalse(ChooseImageActivity.tempPhotoFile.exists());
        // The crop result is handed back to the chooser, which then finishes.
        shadowOf(choose).receiveResult(new Intent(choose, CropActivity.class), Activity.RESULT_OK, null);
        assertTrue(choose.isFinishing());
        return crop;
    }

    static Bitmap saved(String name) {
        // Decoding returns null when the file is missing.
        return BitmapFactory.decodeFile(file(name).getPath());
    }

    @Test
    public void galleryPhotoCroppedBecomesKeyboardBackground() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int band = (int) res.getDimension(R.dimen.keyboard_height);
        // This is where a band centred on the screen begins. For a screen 800 tall and a band of
        // 300, top is 400 - 150 = 250.
        int top = res.getDisplayMetrics().heightPixels / 2 - band / 2;
        // Dragged so the photo's top edge, the stripe, lies on the top of the crop band.
        CropActivity crop = cropFromGallery(openChooser(), R.id.btnGalleryForChooseImage, false, top);

        Bitmap saved = saved("keyboard_image.png");
        assertEquals(res.getDisplayMetrics().widthPixels, saved.getWidth());
        assertEquals(band, saved.getHeight());
        // Row 50 falls inside the 100-row stripe, and the row 10 above the band's bottom is red.
        assertEquals(Color.BLUE, nearest(saved.getPixel(100, 50)));
        assertEquals(Color.RED, nearest(saved.getPixel(100, band - 10)));
        AlarmManager am = (AlarmManager) crop.getSystemService(Context.ALARM_SERVICE);
        // Saving also schedules a reminder alarm.
        assertNotNull("reminder scheduled", shadowOf(am).getNextScheduledAlarm());
        // The keyboard draws the saved file pixel for pixel.
        assertTrue(keyboardBackground().sameAs(saved));
    }

    @Test
    public void landscapeBandGoesToLandFileShownInLandscape() throws Exception {
        Utils.portraitImageSaved = false; // as in a fresh process
        cropFromGallery(openChooser(), R.id.btnGalleryForChooseImage, false, 0);
        // The first portrait save fills the landscape file too.
        assertTrue(saved("keyboard_image_land.png").sameAs(saved("keyboard_image.png")));

        Utils.screenWidth = Utils.screenHeight = 0; // the reminder may open the chooser first in a process
        Intent fromNotification = new Intent().putExtra("NotificationFlg", true);
        // The notification extra opens the chooser directly, and the landscape button sends flg
        // true.
        cropFromGallery(start(ChooseImageActivity.class, fromNotification), R.id.btnLandGalleryForChooseImage, true, 0);
        Bitmap land = saved("keyboard_image_land.png");
        int landBand = (int) RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.land_keyboard_height);
        // In landscape the band is as wide as the portrait screen height.
        assertEquals(Utils.screenHeight, land.getWidth()); // stretched to the landscape width
        assertEquals(landBand, land.getHeight());
        assertEquals(Utils.screenWidth, saved("keyboard_image.png").getWidth());

        // Later portrait saves leave the landscape file alone.
        cropFromGallery(start(ChooseImageActivity.class, fromNotification), R.id.btnGalleryForChooseImage, false, 0);
        assertTrue(saved("keyboard_image_land.png").sameAs(land));
        // The qualifiers switch the configuration to landscape, so the keyboard loads the
        // landscape file.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(keyboardBackground().sameAs(land));
    }

    static float[] map(Matrix m, float x, float y) {
        // One point is mapped through the view's current image matrix.
        float[] p = {x, y};
        m.mapPoints(p);
        return p;
    }

    @Test
    public void pinchZoomsAndRotatesUntilAFingerLifts() throws Exception {
        ChooseImageActivity choose = start(ChooseImageActivity.class, new Intent().putExtra("NotificationFlg", true));
        ImageView image = pick(choose, R.id.btnGalleryForChooseImage, false).findViewById(R.id.ivMainForActivityCrop);
        // The pointer index goes in the action's index bits, so this is the second finger going
        // down.
        int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(image, MotionEvent.ACTION_DOWN, 200, 600);
        // The second finger lands 200 px to the right of the first, so the start spacing is 200.
        touch(image, second, 200, 600, 400, 600);
        // Fingers nearly touching: no zoom, and no turn at the same angle.
        touch(image, MotionEvent.ACTION_MOVE, 300, 600, 305, 600);
        // The point (400,600) is unmoved, so the matrix is still identity.
        assertArrayEquals(new float[] {400, 600}, map(image.getImageMatrix(), 400, 600), 0.01f);
        // Spacing 200 -> 300: scale 1.5 about the pinch midpoint (300,600).
        touch(image, MotionEvent.ACTION_MOVE, 150, 600, 450, 600);
        // 300 + 1.5 × (400 − 300) = 450, and y stays at the midpoint's 600.
        assertArrayEquals(new float[] {450, 600}, map(image.getImageMatrix(), 400, 600), 0.01f);
        // Same spacing turned from 180 to -90 degrees: also turned by -270 about the view centre.
        touch(image, MotionEvent.ACTION_MOVE, 300, 450, 300, 750);
        Matrix expected = new Matrix();
        expected.setScale(1.5f, 1.5f, 300, 600);
        // The expected matrix is the earlier 1.5 scale about (300,600), then the -270 degree turn
        // about the view centre.
        expected.postRotate(-270, image.getWidth() / 2, image.getHeight() / 2);
        float[] zoomed = map(image.getImageMatrix(), 400, 600);
        assertArrayEquals(map(expected, 400, 600), zoomed, 0.01f);
        // After a finger lifts, moves are ignored until a new touch starts a drag.
        touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 450, 300, 750);
        touch(image, MotionEvent.ACTION_MOVE, 100, 100);
        assertArrayEquals(zoomed, map(image.getImageMatrix(), 400, 600), 0.01f);
        touch(image, MotionEvent.ACTION_UP, 100, 100);
        // A fresh down starts a one-finger drag from the current matrix.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 130, 140);
        // The 30, 40 move only translates the zoomed and turned matrix.
        assertArrayEquals(new float[] {zoomed[0] + 30, zoomed[1] + 40}, map(image.getImageMatrix(), 400, 600), 0.01f);
    }

    /** The colour a JPEG pixel is closest to, of red and blue. */
    static int nearest(int c) {
        return Color.red(c) > Color.blue(c) ? Color.RED : Color.BLUE;
    }

    @Test
    public void extraThemeTappedBecomesKeyboardBackground() throws Exception {
        ChooseImageActivity choose = openChooser();
        choose.findViewById(R.id.btnThemesForChooseImage).performClick();
        Intent i = shadowOf(choose).getNextStartedActivity();
        assertEquals(NewThemeActivity.class.getName(), i.getComponent().getClassName());
        NewThemeActivity themes = start(NewThemeActivity.class, i);
        // The grid holds 8 themes, and cell 2 shows the asset extra_3.jpg.
        GridView grid = themes.findViewById(R.id.gridNewYear);
        assertEquals(8, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        Bitmap theme = Glob.decodeAssetBitmap(themes, "extratheme/extra_3.jpg");
        assertTrue(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imgTheme)).getDrawable()).getBitmap().sameAs(theme));
        Utils.photoSet = true; // a photo was set before: the landscape file is replaced too
        grid.performItemClick(cell, 2, 2);
        // The loop polls up to 100 times with settle(100) until the theme screen finishes after
        // saving.
        for (int k = 0; k < 100 && !themes.isFinishing(); k++) Harness.settle(100); // save task done

        Bitmap saved = BitmapFactory.decodeFile(file("keyboard_image.png").getPath());
        assertEquals(Utils.screenWidth, saved.getWidth());
        assertEquals(550, saved.getHeight());
        // The theme is scaled to the screen width by 550 with no filtering. PNG is lossless, so
        // the pixel matches exactly.
        int c = Bitmap.createScaledBitmap(theme, Utils.screenWidth, 550, false).getPixel(10, 10);
        assertEquals(c, saved.getPixel(10, 10));
        // The landscape file is the portrait result rescaled to the screen height as its width.
        assertTrue(saved("keyboard_image_land.png").sameAs(Bitmap.createScaledBitmap(saved, Utils.screenHeight, 550, false)));
        // Saving leaves through back, which reopens the chooser.
        Intent back = shadowOf(themes).getNextStartedActivity();
        // The chooser is reopened with the "rani" extra set to true.
        assertTrue(back.getBooleanExtra("rani", false));
        assertTrue(themes.isFinishing());
        assertTrue(keyboardBackground().sameAs(saved));
    }
}
