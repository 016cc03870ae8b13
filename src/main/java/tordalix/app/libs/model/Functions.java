/*
 * Static helpers that cache device identifiers in SharedPreferences, plus small formatting
 * routines for times and URL text. The device-ID lookup keeps its own preferences file, while the
 * name and OS-version helpers use the default one.
 */
package tordalix.app.libs.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.util.UUID;

public class Functions {

    /**
     * Returns the cached id if there is one. Otherwise it reads the MediaDrm device-unique-id
     * property for this scheme, Base64-encodes it with DEFAULT flags (which wrap lines and end
     * with a newline) and caches it. If the scheme is unsupported or anything throws, it returns
     * an empty string and the next call tries again.
     */
    public static String getWidevineId(Context ctx)
    {
        SharedPreferences preferences = ctx.getSharedPreferences("handa.default.libs", 0);
        String id = preferences.getString("widevine_id", "");

        if( id.equals("") )
        {
            try {
                final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

                if (MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID)) {
                    MediaDrm wvDrm = new MediaDrm(WIDEVINE_UUID);

                    byte[] wideVineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                    id = Base64.encodeToString(wideVineId, Base64.DEFAULT);

                    try {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("widevine_id", id);
                        editor.commit();
                    } catch (Throwable e) {
                    }
                }

            } catch (Throwable e) {
            }
        }

        return (id);
    }

    /**
     * Caches Build.MODEL on first use. A stored string "null" is treated the same as no value.
     */
    public static String getDevicesName(Context ctx)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String device_name = preferences.getString("device_name", null);

        if (device_name == null || device_name.equals("null"))
        {
            device_name = "" + Build.MODEL;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("device_name", device_name);
            editor.commit();
        }

        return device_name;
    }

    /**
     * The stored value is always overwritten with the current release, so the earlier read has no
     * effect on the result.
     */
    public static String getDevicesOsVersion(Context ctx)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String device_os_version = preferences.getString("device_os_version", null);

        device_os_version = "" + Build.VERSION.RELEASE;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("device_os_version", device_os_version);
        editor.commit();
        return device_os_version;
    }

    /**
     * Adds a leading zero to values below 10, so 7 gives "07", while 10 and above are unchanged.
     */
    public static String getTwoNum(int nums)
    {
        if(nums < 10)
            return ("0"+nums);
        else
            return (""+nums);
    }

    /**
     * For example, 125 gives 2 minutes and 5 seconds, "02:05". Minutes are not capped, so 3600
     * gives "60:00", and -5 truncates to 0 minutes and falls back to "00:00".
     */
    public static String getSecToMin(int sec)
    {
        String _time = "";
        int minTime = sec /60;
        int secTime = sec - (minTime * 60);

        _time += getTwoNum(minTime)+":"; //분

        if(secTime >= 0)
            _time += getTwoNum(secTime); //초
        else
            _time += getTwoNum(0); //초

        return (_time);
    }
    /**
     * The plus sign needs a regex escape because replaceAll takes patterns, while replace takes
     * literals. The percent sign itself is never encoded, so codes added by earlier steps stay as
     * they are.
     */
    public static String htmlEncoding(String str)
    {
        return (str.replaceAll("\\+", "%2B")
                .replaceAll("!", "%21")
                .replaceAll("/;", "%2F")
                .replace("*", "%2A")
                .replace("-", "%2D")
                .replace("=", "%3D")
                .replace("&", "%26")
                .replace("#", "%23"));
    }
}
