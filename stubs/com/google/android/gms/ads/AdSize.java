/* Stand-in for Google Mobile Ads (AdMob), not served here: loads nothing from the network; a load
 * succeeds or fails as the run sets MobileAds.sFail, and listeners are called back on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The plain stand-in always answers a 50 dp high banner of the given width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Unlike the SDK, which derives the adaptive height from the device's screen, the context
        // is ignored here.
        return new AdSize(width, 50);
    }
}
