/*
 * Single-value platform, set as AdRequest.ptype.
 */
package com.zensatia.ads.sdk.common.type;

/**
 * Platform the ad request comes from.
 */
public enum PlatformType {
    MOBILE
}
