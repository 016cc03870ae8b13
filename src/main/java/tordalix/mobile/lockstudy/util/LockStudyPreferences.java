/*
 * Stores and reads small app settings in the default SharedPreferences: a slide-release flag, TTS
 * locale and rate, a background index, group names, table visible names and a sound autoplay flag.
 * Each setter writes one key and calls commit(), and the matching getter reads that key back with
 * its own default. The static accessors need only a Context and never touch the singleton that
 * getInstance and release manage. Group names and table visible names are stored under the
 * caller's own strings as keys, so they share one key space with the fixed keys such as "TTSRate".
 */
package tordalix.mobile.lockstudy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockStudyPreferences {
    public static LockStudyPreferences instance;

    /**
     * Lazily creates the shared object on first call, synchronized on the class so two threads
     * cannot both create one.
     */
    public static synchronized LockStudyPreferences getInstance() {
        if (instance == null) {
            instance = new LockStudyPreferences();
        }
        return instance;
    }

    /**
     * Drops the shared reference, so the next getInstance call builds a new object.
     */
    public synchronized void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public static void setSlideRelease(Context ctx, boolean isSlide){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("SlideRelease", isSlide);
        // commit() writes synchronously and blocks the calling thread until the value is stored.
        edit.commit();
    }


    public static boolean getSlideRelease(Context ctx){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Defaults to true when the key has never been written.
        return prefs.getBoolean("SlideRelease", true);
    }

    public static void setTTSLoacle(Context ctx, int locale){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("TTSLocale", locale);
        edit.commit();
    }


    public static int getTTSLocale(Context ctx){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns 0 until setTTSLoacle has stored a value.
        return prefs.getInt("TTSLocale", 0);
    }

    public static void setTTSRate(Context ctx, float rate){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat("TTSRate", rate);
        edit.commit();
    }


    public static float getTTSRate(Context ctx){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Defaults to a rate of 1.0f when none is stored.
        return prefs.getFloat("TTSRate", 1.0f);
    }

    public static void setBackgroundIndex(Context ctx, int backgroundIndex){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("backgroundIndex", backgroundIndex);
        edit.commit();
    }


    public static int getBackgroundIndex(Context ctx){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Defaults to index 1, not 0, when none is stored.
        return prefs.getInt("backgroundIndex", 1);
    }

    public static void setGroupName(Context ctx, String groupNo, String groupName){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        // The group number string itself is the preference key, so writing the same groupNo twice
        // keeps only the latest name.
        edit.putString(groupNo, groupName);
        edit.commit();
    }

    public static String getGroupName(Context ctx, String groupNo){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns an empty string when no name was stored for this groupNo.
        return prefs.getString(groupNo, "");
    }

    public static void setTableVisibleName(Context ctx, String tableIndexHash, String visibleName){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        // The table hash is used directly as the key, in the same file as the group names.
        edit.putString(tableIndexHash, visibleName);
        edit.commit();
    }

    public static String getTableVisibleName(Context ctx, String tableIndexHash){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(tableIndexHash, "");
    }

    /**
     * The parameter is a boxed Boolean, so passing null unboxes inside putBoolean and throws a
     * NullPointerException.
     */
    public static void setSoundAutoPlay(Context ctx, Boolean isAutoPlay){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("SoundAutoPlay", isAutoPlay);   //기본값 false
        edit.commit();
    }

    public static boolean getSoundAutoPlay(Context ctx){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean("SoundAutoPlay", false);
    }
}
