/* Stand-in for the android.support members the code calls that support-v4 r7 lacks; each hands on to the framework. */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the framework method directly, which exists only from API 23; the support class
        // also handles earlier levels.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Below API 23 the support class returns false, whereas this framework call exists only
        // from API 23.
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
