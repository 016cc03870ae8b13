/*
 * Stores and reads strings in one private preferences file. Every call opens the file by the same
 * name, so both methods see the same store.
 */
package tordalix.app.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values of the ad library kept in its own preferences file.
 */
public class SharedPreference {

    private static final String PREF_NAME = "handa.ads";

    public static void putSharedPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes to disk synchronously and blocks the caller until it finishes, unlike
        // apply.
        editor.commit();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getSharedPreference(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
