package global.myphotokeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.robolectric.Robolectric;

import global.myphotokeyboard.keyboard.SimpleIME;
import publisher.PublisherServer;

/** Test helpers: the publisher stand-in behind the JVM proxy, the keyboard bound to a field, screenshots. */
public final class Harness {
    private Harness() {}

    /** Starts the publisher stand-in and points the app's HTTP at it through the proxy settings. */
    public static void startPublisher() throws Exception {
        int port = PublisherServer.start(0, Paths.get("stubs/publisher/apps.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void stopPublisher() {
        PublisherServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the background tasks have posted their results. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keyboard bound to a text field the way Android binds an input method, its view shown. */
    public static SimpleIME bind(EditText field, int inputType) {
        SimpleIME ime = Robolectric.setupService(SimpleIME.class);
        EditorInfo ei = new EditorInfo();
        ei.inputType = inputType;
        ei.packageName = field.getContext().getPackageName();
        InputMethod im = (InputMethod) ime.onCreateInputMethodInterface();
        im.startInput(field.onCreateInputConnection(ei), ei);
        ime.onStartInputView(ei, false);
        // The input method's window, shown in a window of the host as the system shows it.
        View v = ime.getWindow().getWindow().getDecorView();
        Robolectric.buildActivity(Activity.class).setup().get().getWindowManager()
                .addView(v, new android.view.WindowManager.LayoutParams(720, android.view.WindowManager.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        return ime;
    }

    /** The key of the keyboard shown that carries this code. */
    public static Keyboard.Key key(SimpleIME ime, int code) {
        for (Keyboard.Key k : ime.keyboardView.getKeyboard().getKeys())
            if (k.codes.length > 0 && k.codes[0] == code) return k;
        throw new AssertionError("no key " + code);
    }

    /** Touches the key with this code on the keyboard view, down then up. */
    public static void tap(SimpleIME ime, int code) {
        Keyboard.Key k = key(ime, code);
        float x = k.x + k.width / 2f, y = k.y + k.height / 2f;
        long t = SystemClock.uptimeMillis();
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(SimpleIME ime, String text) {
        for (char c : text.toCharArray()) tap(ime, c);
    }

    /** Draws an activity's window at 720x1280 into target/NAME.png. */
    public static File screenshot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        return screenshot(v, name);
    }

    /** Draws a laid-out view into target/NAME.png. */
    public static File screenshot(View v, String name) throws Exception {
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, 720, v.getMeasuredHeight());
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    public static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }
}
