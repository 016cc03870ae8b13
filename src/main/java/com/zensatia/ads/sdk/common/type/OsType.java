/*
 * Single-value operating system, set as AdRequest.os.
 */
package com.zensatia.ads.sdk.common.type;

/**
 * Operating system sent with an ad request.
 */
public enum OsType {
    ANDROID
}
