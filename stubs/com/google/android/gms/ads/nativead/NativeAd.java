/* Stand-in for Google Mobile Ads (AdMob), not served here: loads nothing from the network; a load
 * succeeds or fails as the run sets MobileAds.sFail, and listeners are called back on the main thread. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/** A native ad holding plain text assets and no icon. */
public class NativeAd {
    private final String headline;
    private final String callToAction;
    private final MediaContent mediaContent = new MediaContent();

    public NativeAd(String headline, String callToAction) {
        this.headline = headline;
        this.callToAction = callToAction;
    }

    public String getHeadline() { return headline; }

    public String getCallToAction() { return callToAction; }

    public Image getIcon() { return null; }

    public MediaContent getMediaContent() { return mediaContent; }

    /**
     * Does nothing here, so the getters keep answering after it, while the SDK's destroy releases
     * the ad.
     */
    public void destroy() {}

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
