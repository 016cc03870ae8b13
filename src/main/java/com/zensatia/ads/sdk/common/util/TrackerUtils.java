/*
 * Sends impression and click trackers by starting one HttpHandler request per URL, in list order.
 * Nothing waits for the answers or reads them.
 */
package com.zensatia.ads.sdk.common.util;

import com.zensatia.ads.sdk.common.HttpHandler;

import java.util.List;

/**
 * Fires impression and click tracking URLs.
 */
public class TrackerUtils {

    /**
     * Sends a GET to each URL in the background; the replies are ignored. A null list is allowed,
     * since an ad may come without trackers.
     */
    public static void fireTrackers(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            new HttpHandler(url).request();
        }
    }
}
