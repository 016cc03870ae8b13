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
     * Blocks, so call it off the main thread; throws when Play services are not available.
     */
    public static AdvertisingInfo fetchAdvertisingInfoSync(Context context) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        AdvertisingInfo adInfo = new AdvertisingInfo();
        adInfo.advertisingId = info.getId();
        return adInfo;
    }
}
