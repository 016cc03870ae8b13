/*
 * Ad formats; the one chosen goes into AdRequest.adType.
 */
package com.zensatia.ads.sdk.common.type;

/**
 * Kind of ad requested from the ad server.
 */
public enum AdType {
    BANNER, INTERSTITIAL, NATIVE
}
