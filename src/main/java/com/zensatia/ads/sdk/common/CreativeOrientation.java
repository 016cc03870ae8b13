/*
 * Orientation choices for interstitials; lockOrientation in DeviceUtils acts only on DEVICE.
 */
package com.zensatia.ads.sdk.common;

/**
 * Orientation an interstitial creative is shown in; DEVICE keeps the device's current one.
 */
public enum CreativeOrientation {
    DEVICE
}
