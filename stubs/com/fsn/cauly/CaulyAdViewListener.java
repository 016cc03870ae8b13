/* Stand-in for the Cauly ad SDK, not served here: loads nothing from the network; a banner (once
 * attached to a window) or an interstitial request succeeds with a chargeable ad or fails with code 200
 * as the run sets CaulyAdView.sFail, calling the listener back on the main thread; ads are plain views. */
package com.fsn.cauly;

public interface CaulyAdViewListener {
    void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);
    void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg);
    void onShowLandingScreen(CaulyAdView adView);
    void onCloseLandingScreen(CaulyAdView adView);
}
