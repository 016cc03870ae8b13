/* Stand-in for Google Mobile Ads (AdMob), not served here: loads nothing from the network; a load
 * succeeds or fails as the run sets MobileAds.sFail, and listeners are called back on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/** Native ad loader: loadAd hands a plain NativeAd to the listener, or fails as MobileAds.sFail says. */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    /**
     * Unlike the real AdLoader, the outcome here rests only on MobileAds.sFail, and a success
     * always builds a NativeAd from the same two fixed strings.
     */
    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (MobileAds.sFail) {
                if (adListener != null) adListener.onAdFailedToLoad(MobileAds.noFill());
            } else if (nativeListener != null) {
                nativeListener.onNativeAdLoaded(new NativeAd("Test ad", "Open"));
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {}

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() { return new AdLoader(this); }
    }
}
