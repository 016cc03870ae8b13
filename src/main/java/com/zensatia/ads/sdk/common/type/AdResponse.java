/*
 * Plain data holder for one ad. It is Serializable, so the whole object, including nativeAd, can
 * travel in an Intent extra.
 */
package com.zensatia.ads.sdk.common.type;

import java.io.Serializable;
import java.util.List;

/**
 * One ad as returned by the ad server (the "data" of AdResult); passed to the interstitial
 * activity as an intent extra.
 */
public class AdResponse implements Serializable {
    /** Ad markup (HTML) for banners and interstitials. */
    public String adm;
    /** Size in dips; a negative value fills the container. */
    public int adSizeW;
    /**
     * Follows the same rule as adSizeW.
     */
    public int adSizeH;
    public boolean video;
    /** Banner refresh interval in seconds; zero or less disables it. */
    public int autoRefreshTimeSec;
    /** Impression and click tracking URLs. */
    public List<String> itrackers;
    /**
     * Either list may be null; TrackerUtils.fireTrackers returns at once for a null list.
     */
    public List<String> ctrackers;
    public AdResponseNativeAd nativeAd;
}
