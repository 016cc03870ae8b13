/*
 * Fetches the advertising id from Google Play services on each call and returns it wrapped in an
 * AdvertisingInfo.
 */
package com.zensatia.ads.sdk.common;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the device's advertising id from Google Play services.
 */
public class GooglePlayHelper {

    public static class AdvertisingInfo {
        public String advertisingId;
    }

    /**
     * Blocks, so call it off the main thread. Without Play services there is no advertising id:
     * the info then has none, and ad requests go out without a udid.
     */
    public static AdvertisingInfo fetchAdvertisingInfoSync(Context context) throws Exception {
        AdvertisingInfo adInfo = new AdvertisingInfo();
        // Any exception here is caught and leaves advertisingId null. The returned info is
        // therefore never null, and this body never throws.
        try {
            adInfo.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception noPlayServices) {
        }
        return adInfo;
    }
}
