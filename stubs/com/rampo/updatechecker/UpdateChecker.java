/*
 * Stand-in for the UpdateChecker library, which no registry serves. The real one reads the store's
 * page of the app to find a newer version; no store can be reached here, so start() asks no server,
 * logs the installed version name and shows nothing.
 */
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private final Activity mActivity;

    public UpdateChecker(Activity activity) {
        mActivity = activity;
    }

    public void start() {
        try {
            String versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
            Log.i(TAG, "Installed version " + versionName + "; no store is asked for a newer one.");
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "The installed version is unknown.", e);
        }
    }
}
