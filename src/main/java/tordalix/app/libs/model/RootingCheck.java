/*
 * Probes a fixed list of file paths on every call and answers true at the first one that exists;
 * no result is kept between calls.
 */
package tordalix.app.libs.model;

import android.content.Context;

import java.io.File;

/**
 * Tells whether the device looks rooted: an su binary or the Superuser app is present.
 */
public class RootingCheck {

    /**
     * Checked in order, and a hit on any single path is enough.
     */
    private static final String[] ROOT_FILES = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/app/Superuser.apk"
    };

    public static boolean isRooting(Context context) {
        for (String path : ROOT_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
