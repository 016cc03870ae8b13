/*
 * Top-level reply holder: code gives the outcome, and data carries the ad itself.
 */
package com.zensatia.ads.sdk.common.type;

/**
 * The ad server's JSON reply: a result code (see WErrorCode.fromServerCode) and the ad.
 */
public class AdResult {
    public int code;
    public AdResponse data;
}
