/*
 * Robolectric tests run the splash launcher activity with the publisher online, with no network,
 * and with the publisher unreachable. They check which panes show, the served app grid and its
 * icons, the report the publisher receives, the rate dialog and the exit screen. setUp starts the
 * publisher through Harness, empties its recorded reports and grants every permission in PERMS, so
 * a test must deny one to see a request. The helpers build the activity, click a view and then
 * read back the next started Intent, so each click assertion checks the Intent that click
 * produced, or null when it started nothing.
 */
package global.myphotokeyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.view.*;
import android.widget.*;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import global.myphotokeyboard.spash.Exit;
import global.myphotokeyboard.spash.MainActivity;
import publisher.PublisherServer;

/** Launcher (spash.MainActivity), its rate dialog and the exit screen, the publisher stand-in behind the proxy. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * These are granted before each test. The offline test expects the launcher to request this
     * exact array, in this order, after the third entry is denied.
     */
    static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_CONTACTS", "android.permission.BODY_SENSORS", "android.permission.RECORD_AUDIO"};
    /**
     * The tests read started intents from this application's shadow, including intents started by
     * any activity built in the test, and next() takes them out in order.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before public void setUp() throws Exception {
        Harness.startPublisher();
        // Emptied so report assertions, such as the single report expected in the rate test, count
        // only this test's launches.
        PublisherServer.reports().clear();
        shadowOf(app).grantPermissions(PERMS);
    }
    @After public void tearDown() { Harness.stopPublisher(); }

    /**
     * setup() takes the activity through create, start and resume. The launch then gives 1500 to
     * Harness.settle before the tests read the static app lists that it fills.
     */
    static MainActivity launch() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.settle(1500);
        return a;
    }

    /**
     * Robolectric removes the intent it returns, so a second call yields the next one, or null
     * once none are left.
     */
    Intent next() { return shadowOf(app).getNextStartedActivity(); }

    Intent click(Activity a, int id) throws Exception {
        View v = a.findViewById(id);
        // a MaterialRippleLayout hands its click listener to its child
        (v instanceof com.balysv.materialripple.MaterialRippleLayout ? ((ViewGroup) v).getChildAt(0) : v).performClick();
        // next() returns the oldest intent not yet read, so a test must first take any intent
        // started earlier, as the offline test does with the permission request.
        Harness.settle(0);
        return next();
    }

    static int vis(Activity a, int id) { return a.findViewById(id).getVisibility(); }

    /**
     * The dialog's decor view is searched for views whose text matches, and the first match is
     * clicked. If no match exists, found.get(0) throws.
     */
    static void press(Dialog d, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void onlineLauncherShowsServedAppsReportsNameAndOpensLinks() throws Exception {
        MainActivity a = launch();
        // Online, the recommendation and privacy views are shown and the splash and header are
        // gone. The offline test asserts the reverse.
        assertArrayEquals(new int[]{View.VISIBLE, View.VISIBLE, View.GONE, View.GONE}, new int[]{vis(a, R.id.recomm), vis(a, R.id.privacy), vis(a, R.id.splace), vis(a, R.id.header)});
        // 12 served apps: 11 for the grid, the rest for the exit screen
        assertEquals(11, MainActivity.firstApps.size());
        assertEquals(1, MainActivity.remainingApps.size());
        // The view with the gridview id is a container whose first child is the GridView.
        GridView grid = (GridView) ((ViewGroup) a.findViewById(R.id.gridview)).getChildAt(0);
        View item = grid.getAdapter().getView(0, null, grid);
        java.util.Map<String, String> app0 = MainActivity.firstApps.get(0);
        assertEquals(app0.get("app_name"), ((TextView) item.findViewById(R.id.appname)).getText().toString());
        // Glide was asked for the served icon
        Object request = item.findViewById(R.id.appicon).getTag();
        // The request's source sits in a private field named model, so it is read by reflection
        // after setAccessible.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(app0.get("app_icon"), model.get(request));
        View decor = Harness.decor(a);       // laid out, each cell loads its served icon
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Harness.settle(1500);
        // Requiring at least one child keeps the loop below from passing on an empty grid.
        assertTrue(grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++)
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.appicon)).getDrawable());
        // the first online launch reports the app name, no rate dialog
        assertEquals("[My Photo Keyboard #]", PublisherServer.reports().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // The start button opens the keyboard's own MainActivity, which lives in the activity
        // package and not in spash.
        assertEquals(global.myphotokeyboard.activity.MainActivity.class.getName(), click(a, R.id.start).getComponent().getClassName());
        // The started intent carries the share intent under EXTRA_INTENT, as a chooser does, and
        // the store link is that inner intent's EXTRA_TEXT.
        Intent share = click(a, R.id.myalbum);
        assertEquals("https://play.google.com/store/apps/details?id=global.myphotokeyboard",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Online, rate opens the first served app's account_link. In the offline and unreachable
        // tests the same click starts nothing.
        assertEquals(app0.get("account_link"), click(a, R.id.rate).getDataString());
        assertEquals("market://details?id=global.myphotokeyboard", click(a, R.id.more).getDataString());
        assertEquals(Glob.privacyPolicyUrl, click(a, R.id.privacy).getDataString());
        // Position 3 is passed together with the view built for position 0. Because app 3's link
        // is expected, the launcher must choose the link by position and not by view.
        grid.performItemClick(item, 3, 0);
        assertEquals(MainActivity.firstApps.get(3).get("app_link"), next().getDataString());
    }

    @Test
    public void laterLaunchesShowRateDialogWhoseButtonsDoWhatTheySay() throws Exception {
        launch();
        // The first launch shows no dialog, as the online test shows, and the second one does.
        launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Remind me later only closes the dialog, so the next launch builds a new dialog, d2.
        press(d, "Remind me later");
        assertFalse(d.isShowing());

        launch();
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertNotSame(d, d2);
        // No, thanks starts nothing and stops later dialogs: after a fourth launch, d2 is still
        // the latest dialog.
        press(d2, "No, thanks");
        assertFalse(d2.isShowing());
        assertNull(next());
        MainActivity a = launch();
        assertSame("declined: no more dialogs", d2, ShadowDialog.getLatestDialog());

        // The dialog is opened directly here because launches no longer show it after the decline.
        global.myphotokeyboard.spash.AppRater.showRateDialog(a);
        press(ShadowDialog.getLatestDialog(), "Rate Now");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("market://details?id=global.myphotokeyboard", next().getDataString());
        // Four launches produce one report, from the first launch.
        assertEquals("reported once", 1, PublisherServer.reports().size());
    }

    @Test
    public void backOnlineOpensExitWithRemainingApps() throws Exception {
        // Online, back starts Exit, and its intent is reused to build that screen.
        launch().onBackPressed();
        Intent intent = next();
        Exit exit = Robolectric.buildActivity(Exit.class, intent).setup().get();
        GridView grid = exit.findViewById(R.id.list_exit);
        assertEquals(View.GONE, vis(exit, R.id.iv_exit));
        // One app is left for the exit screen: 12 served, minus the 11 in the launcher grid.
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("Rain Drops Live Wallpaper", ((TextView) item.findViewById(R.id.appname)).getText().toString());
        grid.performItemClick(item, 0, 0);
        assertEquals("http://www.publisher.example/apps/raindrops", next().getDataString());
        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
        // A second Exit is built from the same intent because the first one is already finishing
        // after btnno.
        Exit exit2 = Robolectric.buildActivity(Exit.class, intent).setup().get();
        exit2.findViewById(R.id.btnyes).performClick();
        assertTrue(exit2.isFinishing());
    }

    @Test
    public void offlineAsksPermissionsShowsSplashPanesAndExitDialog() throws Exception {
        // With a null active network the launcher takes the offline path: no fetch and no report.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(app).denyPermissions(PERMS[2]);
        MainActivity a = launch();
        // All five permissions are requested, not only the denied one.
        assertArrayEquals(PERMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // The shadow's permission request starts the system request activity, which arrives as the
        // next started intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        assertArrayEquals(new int[]{View.GONE, View.GONE, View.VISIBLE, View.VISIBLE}, new int[]{vis(a, R.id.recomm), vis(a, R.id.privacy), vis(a, R.id.splace), vis(a, R.id.header)});
        assertTrue(PublisherServer.reports().isEmpty());
        assertNull(click(a, R.id.rate));

        // Offline, back starts nothing and shows an alert. The negative button dismisses it and
        // keeps the activity, and the positive button finishes the activity.
        a.onBackPressed();
        assertNull(next());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.settle(0);
        assertFalse(d.isShowing() || a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void publisherUnreachableStillOpensLauncherAndEmptyExit() throws Exception {
        Harness.stopPublisher();
        // Binding port 0 picks a free port, and closing the socket leaves it with no listener.
        // Pointing the HTTP proxy there makes the fetch fail with nothing listening to answer.
        try (ServerSocket s = new ServerSocket(0)) { System.setProperty("http.proxyPort", "" + s.getLocalPort()); }
        System.setProperty("http.proxyHost", "127.0.0.1");
        MainActivity a = launch();
        assertTrue(MainActivity.firstApps.isEmpty());
        assertNull(click(a, R.id.rate));
        a.onBackPressed();
        Exit exit = Robolectric.buildActivity(Exit.class, next()).setup().get();
        // With no remaining apps, the exit screen shows its image and hides the list.
        assertEquals(View.VISIBLE, vis(exit, R.id.iv_exit));
        assertEquals(View.GONE, vis(exit, R.id.list_exit));
    }
}
