/*
 * Decides on each app launch whether to offer a rating prompt, keeping its state in a private
 * SharedPreferences file named after the package. onAppLaunched reads the don't-show flag and the
 * last-launch timestamp. When the prompt is due, it stores the current time before building the
 * dialog, so the next check measures the interval from this showing. Rate Now and No, thanks set
 * the don't-show flag for good, while Remind me later only dismisses. The Rate Now handler passes
 * the static packageName, which holds its initial value until onAppLaunched has run.
 */
package global.myphotokeyboard.spash;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import global.myphotokeyboard.Glob;
import global.myphotokeyboard.model.Utils;

public class AppRater {
    /**
     * Minimum gap in milliseconds between prompts, counted from the stored last-launch time; at 0
     * the prompt is due on every check where the don't-show flag is false.
     */
    private static long intervalMillis = 0L;
    /**
     * The three preference keys share one file, so they must stay distinct from each other.
     */
    private static String dontShowPref = "dont_show_pref";
    private static String firstLaunchPref = "first_launch_pref";
    private static String appName = Glob.appName;
    /**
     * Written by onAppLaunched and read later by the Rate Now click handler.
     */
    private static String packageName = "";
    private static String lastLaunchPref = "last_launch_pref";

    /**
     * commit writes synchronously, so a read made right after this returns the new value.
     */
    public static void setLastLaunch(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        Editor editor = prefs.edit();
        editor.putLong(lastLaunchPref, time);
        editor.commit();
    }

    public static void setDontShow(Context context, boolean dontShow) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        Editor editor = prefs.edit();
        editor.putBoolean(dontShowPref, dontShow);
        editor.commit();
    }

    /**
     * Defaults to false, so a device where neither Rate Now nor No, thanks was pressed is still
     * eligible.
     */
    public static boolean isDontShow(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0).getBoolean(dontShowPref, false);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        Editor editor = prefs.edit();
        editor.putBoolean(firstLaunchPref, firstLaunch);
        editor.commit();
    }

    /**
     * Defaults to true while the key has never been written.
     */
    public static boolean isFirstLaunch(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0).getBoolean(firstLaunchPref, true);
    }

    /**
     * Defaults to 0, so on the first check any real clock time is past 0 + intervalMillis and the
     * prompt is due at once.
     */
    public static long getLastLaunch(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0).getLong(lastLaunchPref, 0);
    }

    public static void onAppLaunched(Context context) {
        packageName = context.getPackageName();
        // The first-launch flag is cleared here but plays no part in whether the dialog appears
        // below.
        if (isFirstLaunch(context)) {
            setFirstLaunch(context, false);
        }
        // Example with interval 0: last launch 1000, now 1500, and 1500 >= 1000 + 0, so the prompt
        // shows. The new time is stored before the dialog opens.
        if (!isDontShow(context) && System.currentTimeMillis() >= getLastLaunch(context) + intervalMillis) {
            setLastLaunch(context, System.currentTimeMillis());
            showRateDialog(context);
        }
    }

    /**
     * Builds the dialog in code as a vertical LinearLayout holding a message and three buttons,
     * each of which dismisses the dialog when tapped.
     */
    public static void showRateDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Rate " + appName);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        int pad = 8;
        ll.setPadding(pad, pad, pad, pad);
        TextView tv = new TextView(context);
        tv.setText("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");
        tv.setWidth(320);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.parseColor("#f5f5f5"));
        ll.addView(tv);
        Button b = new Button(context);
        b.setText("Rate Now");
        b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Both Rate Now and No, thanks set this flag, so either choice ends all later
                // prompts from onAppLaunched.
                setDontShow(context, true);
                Utils.openStorePage(context, AppRater.packageName);
                dialog.dismiss();
            }
        });
        ll.addView(b);
        b = new Button(context);
        b.setText("No, thanks");
        b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setDontShow(context, true);
                dialog.dismiss();
            }
        });
        ll.addView(b);
        b = new Button(context);
        b.setText("Remind me later");
        b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Leaves the flag false, so the next onAppLaunched call that passes the interval
                // check shows the dialog again.
                dialog.dismiss();
            }
        });
        ll.addView(b);
        dialog.setContentView(ll);
        dialog.show();
    }
}
