/* Stand-in for Google Mobile Ads (AdMob), not served here: loads nothing from the network; a load
 * succeeds or fails as the run sets MobileAds.sFail, and listeners are called back on the main thread. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdClicked() {}
    public void onAdImpression() {}
}
