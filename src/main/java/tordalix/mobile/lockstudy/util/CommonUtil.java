/*
 * Stateless helpers: every method is static and reads only its arguments, the system, the app-wide
 * preferences or the application handle. The time helpers convert between the hour of day and
 * 12-hour text, and the text helpers decode entities and filter emoji. clearAllData and
 * resetApplication together wipe state and restart at the intro screen.
 */
package tordalix.mobile.lockstudy.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import tordalix.app.libs.activities.HandaActivity;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.IntroActivity;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.type.TTSMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Small static helpers shared by the screens: time text, text clean-up, TTS, sizes and app reset.
 */
public class CommonUtil {

    /**
     * Rejects typed text that holds emoji (surrogate pairs or other symbols).
     */
    public static InputFilter filterEmoji = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Scans only the newly typed span from start to end. Returning "" drops that whole
            // input, and returning null keeps it unchanged.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // Each half of a surrogate pair reports SURROGATE, so any character outside the
                // basic plane is caught; OTHER_SYMBOL catches single-unit symbols.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) return "";
            }
            return null;
        }
    };

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string instead of an exception.
            return "";
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than a Context's, and adds 0.5 before truncating
        // to round to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static boolean isScreenOn(Context context) {
        // isInteractive tells whether the device is ready for user interaction, which is what
        // counts as screen on here.
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /**
     * Hour of day as the two-digit 12-hour clock text, e.g. 13 gives "01" and 0 gives "12".
     */
    public static String pad(int hourOfDay) {
        // % 12 maps 13 to 1, and maps both 0 and 12 to 0, which is then shown as 12.
        int hour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
        return getMinutePad(hour);
    }

    public static String getMinutePad(int value) {
        // Pads values below 10 to two digits, e.g. 5 gives "05" and 30 stays "30".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * The 12-hour clock hour shown after "AM"/"PM" back to the hour of day, e.g. ("PM", 1) gives
     * 13 and ("AM", 12) gives 0.
     */
    public static int updatePad(String ampm, int hour) {
        // Hours already 12 or above pass through, so ("PM", 12) stays 12, which is noon.
        if ("PM".equals(ampm) && hour < 12) return hour + 12;
        if ("AM".equals(ampm) && hour == 12) return 0;
        return hour;
    }

    /**
     * Drops the leading zero of a two-digit time field, e.g. "07" gives "7".
     */
    public static String getConvertString(String value) {
        // The length check keeps a lone "0" as it is instead of emptying it.
        if (value.length() > 1 && value.startsWith("0")) return value.substring(1);
        return value;
    }

    /**
     * Turns the HTML entities the word data carries back into plain characters.
     */
    public static String replaceString(String str) {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and is not decoded a second time
        // into "<".
        return str.replace("&#39;", "'").replace("&apos;", "'").replace("&quot;", "\"")
                .replace("&#44;", ",").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /**
     * Letters drawn as wrong choices in the spelling test.
     */
    public static ArrayList<String> getSpellingList() {
        ArrayList<String> list = new ArrayList<>();
        // All 26 lowercase letters in order, in a new list on each call, so callers may shuffle it
        // or remove from it.
        for (char c = 'a'; c <= 'z'; c++) {
            list.add(String.valueOf(c));
        }
        return list;
    }

    /**
     * Reads the word in the chosen accent and rate; replayCount 3 reads it three times, 0 once.
     */
    public static void ttsReading(Context context, TextToSpeech tts, String word, int replayCount) {
        // Language and rate are applied again on every call, so preference changes take effect
        // from the next word.
        tts.setLanguage(TTSMode.getTTSLocale(LockStudyPreferences.getTTSLocale(context)));
        tts.setSpeechRate(LockStudyPreferences.getTTSRate(context));
        // QUEUE_FLUSH cuts off any speech still playing. The loop then queues replayCount - 1 more
        // readings with QUEUE_ADD, so 1 or any lower value gives one reading.
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, null);
        for (int i = 1; i < replayCount; i++) {
            tts.speak(word, TextToSpeech.QUEUE_ADD, null, null);
        }
    }

    /**
     * Draws the pass-rate ring: a grey circle with a theme-coloured arc of percent of it.
     */
    public static void setProgress(Context context, ImageView imageView, int percent) {
        // A new 200 dp square bitmap is made on each call.
        int size = dpToPx(200);
        float stroke = dpToPx(16);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke on each side, because a stroke is drawn centred on its path;
        // without the inset the ring's outer edge would be clipped at the bitmap border.
        RectF rect = new RectF(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setColor(0xFFE5E5E5);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(getColor(context, R.color.theme_color));
        // Starts at -90 degrees, the top, and sweeps clockwise. Percent is capped at 100, e.g. 25
        // gives a 90-degree arc.
        canvas.drawArc(rect, -90, 360f * Math.min(percent, 100) / 100f, false, paint);
        imageView.setImageBitmap(bitmap);
    }

    public static boolean isTwoArrayListsWithSameValues(ArrayList<String> list1, ArrayList<String> list2) {
        // Two nulls count as equal; one null alone counts as unequal.
        if (list1 == null || list2 == null) return list1 == list2;
        if (list1.size() != list2.size()) return false;
        // Sorts copies, so the callers' lists keep their order. Comparing the sorted lists
        // compares them as multisets, e.g. [a, b, a] equals [a, a, b] but not [a, b, b].
        ArrayList<String> sorted1 = new ArrayList<>(list1);
        ArrayList<String> sorted2 = new ArrayList<>(list2);
        Collections.sort(sorted1);
        Collections.sort(sorted2);
        return sorted1.equals(sorted2);
    }

    /**
     * Names of the word table files (".csv") shipped in the assets root.
     */
    public static ArrayList<String> getAssetCSVFileList(Context context) {
        ArrayList<String> result = new ArrayList<>();
        try {
            // list("") names the entries directly in the assets root. A read failure returns
            // whatever was collected, which may be empty.
            for (String name : context.getAssets().list("")) {
                if (name.endsWith(".csv")) result.add(name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Forgets the user and all stored app state, in memory and in the preference file.
     */
    public static void clearAllData() {
        // commit writes synchronously, so the preference file is already empty when the next line
        // runs.
        SharedPreference.getPreferences(GlobalApplication.getApplication()).edit().clear().commit();
        // Without this, the in-memory user would outlive the wiped preferences.
        AppData.instance = null;
    }

    public static void closeApplication() {
        HandaActivity.clearAllActivity();
    }

    /**
     * Starts the app again from IntroActivity in a fresh task.
     */
    public static void resetApplication(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the existing task before the
        // intro screen starts, so back does not return to old screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
