/*
 * Stand-in for the AppRater library, which no registry serves. It does the library's work locally:
 * it counts launches and keeps the first launch time in SharedPreferences, and once the app has been
 * launched 7 times and 3 days have passed since the first launch, it asks the user to rate the app.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    private static final String PREFS_NAME = "apprater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final long DAYS_UNTIL_PROMPT = 3;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, now);
        prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();
        if (LAUNCHES_UNTIL_PROMPT <= launchCount && now - firstLaunch >= DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Rate " + appName);
        dialog.setMessage("If you enjoy using " + appName + ", please take a moment to rate it.");
        dialog.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
            }
        });
        dialog.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The count starts again from the next launch.
                prefs.edit().remove(KEY_LAUNCH_COUNT).remove(KEY_FIRST_LAUNCH).apply();
            }
        });
        dialog.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
            }
        });
        dialog.show();
    }
}
