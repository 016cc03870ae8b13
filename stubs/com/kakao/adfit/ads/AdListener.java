/* Stand-in for the Kakao AdFit banner SDK, not served here: loads nothing from the network; loadAd
 * reports onAdLoaded, or onAdFailed(302) as the run sets BannerAdView.sFail, on the main thread; the
 * banner is a plain view. */
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();
    void onAdFailed(int errorCode);
    void onAdClicked();
}
