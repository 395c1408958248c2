/*
 * Static reads from the app's default SharedPreferences, falling back to an empty string or false
 * when a key is absent.
 */
package com.elnenia.peakmeter.support.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

public class PreferenceHelper {

    public static String getString(Context context, String key) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        return p.getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        return p.getBoolean(key, false);
    }
}
