/*
 * Reads network, carrier and user agent facts from system services and properties, again on every
 * call, and locks an activity to the orientation it has now. isNetworkAvailable and
 * getConnectionType both go through getActiveNetworkInfo, so they describe the same active
 * network.
 */
package com.zensatia.ads.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zensatia.ads.sdk.common.CreativeOrientation;

/**
 * Device facts sent with ad requests, and the orientation lock of interstitials.
 */
public class DeviceUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting counts as unavailable here.
        return info != null && info.isConnected();
    }

    /**
     * Type name of the active network ("WIFI", "MOBILE", ...), or null when not connected.
     */
    public static String getConnectionType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? null : info.getTypeName();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, and both callers handle
     * that.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    /**
     * The platform's HTTP user agent; built from the same fields when the system does not set one.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent",
                "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")");
    }

    /**
     * DEVICE locks the activity to the orientation the device is in now.
     */
    public static void lockOrientation(Activity activity, CreativeOrientation creativeOrientation) {
        if (creativeOrientation == CreativeOrientation.DEVICE) {
            // Only landscape maps to landscape; portrait, square and undefined all lock to
            // portrait.
            int current = activity.getResources().getConfiguration().orientation;
            // The sensor variants still let the screen turn 180 degrees within the chosen
            // orientation, so an upside-down device is followed.
            activity.setRequestedOrientation(current == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
