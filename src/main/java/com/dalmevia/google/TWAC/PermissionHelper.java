/*
 * Asks for write access to external storage at runtime for the activity stored by
 * TezukaWorldAtomCrunch. The static checkPermission reports whether access is already available,
 * and starts a system request when it is not. The answer comes back later, through
 * onRequestPermissionsResult, matched by request code 101. That method only logs the outcome.
 */
package com.dalmevia.google.TWAC;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionHelper extends TezukaWorldAtomCrunch {
    private static final String TAG = "PermissionHelper";
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    /**
     * Returns true below Android M, where the permission is granted at install time, or when it is
     * already held. Otherwise it launches the request and returns false at once, so callers must
     * not treat false as a denial. It needs TezukaWorldAtomCrunch.onCreate to have run first,
     * because the stored instance is null until then.
     */
    public static boolean checkPermission()
    {
        boolean result = true;
        Activity thisActivity = TezukaWorldAtomCrunch.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Here, thisActivity is the current activity
            if (ContextCompat.checkSelfPermission(thisActivity,
                    "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity,
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // No explanation is shown; the permission is requested again.
                    Log.d(TAG, "shouldShowRequestPermissionRationale");
                    ActivityCompat.requestPermissions(thisActivity,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                } else {
                    // No explanation needed, we can request the permission.
                    Log.d(TAG, "!shouldShowRequestPermissionRationale");
                    ActivityCompat.requestPermissions(thisActivity,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                // Reached whichever branch ran, because both branches issue the same request; the
                // outcome is not known yet.
                result = false;
            }

        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Android delivers this callback to the activity that made the request, so it runs here
        // only when that activity is a PermissionHelper.
        switch (requestCode) {
            // Other request codes are ignored.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG, "!permission was granted, yay!");

                } else {

                    Log.d(TAG, "permission denied, boo!");

                }
                return;
            }
        }
    }

}
