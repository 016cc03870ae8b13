/*
 * Plugs WInterstialActivity into ResponseBodyInterstitial. Loading pre-renders the markup under
 * the load's broadcast identifier, and showing starts the activity with that same identifier,
 * locked to the device's orientation.
 */
package com.zensatia.ads.sdk.interstitial;

import com.zensatia.ads.sdk.common.CreativeOrientation;

/**
 * HTML interstitial shown full screen by WInterstialActivity.
 */
public class HtmlInterstitial extends ResponseBodyInterstitial {

    @Override
    public void preRenderHtml(CustomEventInterstitialListener listener) {
        WInterstialActivity.preRenderHtml(mContext, mAd, listener, mBroadcastIdentifier);
    }

    @Override
    public void showInterstitial() {
        // Must follow loadInterstitial, which sets mContext, mAd and the identifier used here.
        WInterstialActivity.start(mContext, mAd, CreativeOrientation.DEVICE, mBroadcastIdentifier);
    }
}
