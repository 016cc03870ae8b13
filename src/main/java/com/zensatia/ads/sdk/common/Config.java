/*
 * Reads the ad server address from the host app's manifest meta-data on every call, using the
 * context that WSdk holds in s_context.
 */
package com.zensatia.ads.sdk.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zensatia.ads.sdk.WSdk;

/**
 * SDK settings read from the host app's manifest meta-data.
 */
public class Config {
    public static final String API_BASE_URL_KEY = "com.zensatia.ads.sdk.API_BASE_URL";

    /**
     * The ad server's base URL (scheme, host and port, no trailing "/"); needs WSdk.init first.
     */
    public static String getAPIBaseURL() {
        // A NameNotFoundException for the app's own package is rethrown unchecked, as an
        // IllegalStateException wrapping it.
        try {
            ApplicationInfo info = WSdk.s_context.getPackageManager().getApplicationInfo(
                    WSdk.s_context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(API_BASE_URL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
