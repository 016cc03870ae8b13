/*
 * Two-step contract for interstitial renderers. loadInterstitial prepares the ad and reports
 * through the listener, and showInterstitial displays it afterwards. In ResponseBodyInterstitial,
 * show depends on the state that a load stored.
 */
package com.zensatia.ads.sdk.interstitial;

import android.content.Context;

import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.common.type.AdResponse;

/**
 * An interstitial renderer; it reports to a CustomEventInterstitialListener (WInterstitial).
 */
public abstract class CustomEventInterstitial {

    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(WErrorCode errorCode);

        void onInterstitialShown();

        void onInterstitialClicked();

        void onInterstitialDismissed();

        void onInterstitialImpression();

        void onLeaveApplication();
    }

    public abstract void loadInterstitial(Context context, AdResponse ad, CustomEventInterstitialListener listener);

    public abstract void showInterstitial();
}
