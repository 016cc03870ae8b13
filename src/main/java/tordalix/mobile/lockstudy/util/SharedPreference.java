/*
 * Reads and writes single values in one private preference file; every helper opens it through
 * getPreferences, so all of them share the same store. Writes go through commit, which saves
 * before returning, so a getter called right after sees the new value.
 */
package tordalix.mobile.lockstudy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's own preference file. Unset keys read as null, 0, and true for the
 * boolean getter without a default (so "FIRST_VIEW" holds until it is written false).
 */
public class SharedPreference {

    /**
     * Changing this name points every helper at another, empty file, so values saved earlier would
     * read as their defaults.
     */
    public static final String PREF_NAME = "lockstudy_pref";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putSharedPreference(Context context, String key, String value) {
        // commit blocks the calling thread until the write is done, unlike apply.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void putSharedPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void putSharedPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static String getSharedPreference(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean getBooleanSharedPreference(Context context, String key) {
        // A key never written reads true here: a first-launch flag stays true until
        // putSharedPreference(context, key, false) stores it.
        return getBooleanSharedPreference(context, key, true);
    }

    public static boolean getBooleanSharedPreference(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getIntSharedPreference(Context context, String key) {
        // An unset key reads 0. A key stored with another type makes getInt throw
        // ClassCastException.
        return getIntSharedPreference(context, key, 0);
    }

    public static int getIntSharedPreference(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }
}
