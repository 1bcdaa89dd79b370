/*
 * Reads and writes single int and string values in one private preferences file named by
 * PREFS_NAME. Each call opens the file by that name, and each write is its own commit.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static final String PREFS_NAME = "com.uuuo.gamesdk";

    public static void get(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns -1 for a missing key, so a stored -1 looks the same as an absent key.
        return settings.getInt(key, -1);
    }

    public static String getString(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns "" for a missing key.
        return settings.getString(key, "");
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread, and its success result is not passed
        // back to the caller.
        editor.commit();
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
