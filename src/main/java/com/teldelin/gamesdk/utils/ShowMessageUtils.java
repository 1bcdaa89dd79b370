/*
 * Shows short toasts from text or a string resource, and writes info-level log lines under the tag
 * UGameSDK. Toast needs a thread with a Looper, such as the main thread.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ShowMessageUtils {
    private static final String TAG = "UGameSDK";

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showInLogCat(String message) {
        Log.i(TAG, message);
    }
}
