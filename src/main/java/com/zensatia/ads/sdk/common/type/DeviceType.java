/*
 * Single-value device class, set as AdRequest.dtype.
 */
package com.zensatia.ads.sdk.common.type;

/**
 * Device class sent with an ad request.
 */
public enum DeviceType {
    MOBILE_OR_TABLET
}
