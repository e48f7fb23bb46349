/*
 * A static wrapper over one private SharedPreferences file that stores int and string values.
 */
package com.drarivel.funnyapp.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarivel.funnyapp.core.App;

public class Prefs {
    private Prefs() {}

    /**
     * This is initialized when Prefs is first loaded, so App.getInstance() must already return the
     * application by then.
     */
    private static final SharedPreferences APP_PREFS = App.getInstance().getSharedPreferences("Cherry", Context.MODE_PRIVATE);

    public static int getInt(final String key, final int defValue) {
        return APP_PREFS.getInt(key, defValue);
    }

    public static void putInt(final String key, final int value) {
        SharedPreferences.Editor editor = APP_PREFS.edit();
        editor.putInt(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get call sees the new value.
        editor.apply();
    }

    public static String getString(final String key, final String defValue) {
        return APP_PREFS.getString(key, defValue);
    }

    public static void putString(final String key, final String value) {
        SharedPreferences.Editor editor = APP_PREFS.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
