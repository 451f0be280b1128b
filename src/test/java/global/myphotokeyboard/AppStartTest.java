/*
 * Starts the launcher while a local HTTP server answers its requests, then checks that the first
 * app name received appears among the visible texts. It then binds the keyboard to a text field,
 * taps the letters of "Hello" and checks that the field holds the word. Screenshots of both are
 * written under target, and their paths and the visible texts are printed.
 */
package global.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import global.myphotokeyboard.keyboard.SimpleIME;
import global.myphotokeyboard.spash.MainActivity;

/** The README's start command: the launcher with the publisher stand-in serving, then the keyboard typing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * The server start and proxy properties are set before each test and cleared after it, so the
     * app's HTTP goes to the local server only during the test.
     */
    @Before public void setUp() throws Exception { Harness.startPublisher(); }
    @After public void tearDown() { Harness.stopPublisher(); }

    static void texts(View v, List<String> out) {
        // Hidden or gone views and everything under them are skipped, so only text a user could
        // see is collected; empty texts are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void launcherShowsServedAppsAndKeyboardTypes() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the background tasks time to fetch the app list and post it before the view tree
        // is read.
        Harness.settle(1500);
        List<String> shown = new ArrayList<>();
        texts(Harness.decor(launcher), shown);
        System.out.println("Launcher shows: " + shown);
        System.out.println("Launcher screenshot: " + Harness.screenshot(launcher, "launcher"));
        // The size test comes first, so an empty list fails the assertion instead of throwing at
        // get(0).
        assertTrue("served apps in the grid: " + shown, MainActivity.firstApps.size() > 0
                && shown.contains(MainActivity.firstApps.get(0).get("app_name")));

        EditText field = new EditText(RuntimeEnvironment.getApplication());
        SimpleIME ime = Harness.bind(field, InputType.TYPE_CLASS_TEXT);
        // Each character is used as a key code, so 'H' needs a key with code 72 on the layout
        // shown.
        Harness.type(ime, "Hello");
        System.out.println("Field text: " + field.getText());
        System.out.println("Keyboard screenshot: " + Harness.screenshot(ime.keyboardView.getRootView().findViewById(R.id.contents), "keyboard"));
        assertEquals("Hello", field.getText().toString());
    }
}
