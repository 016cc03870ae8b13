/*
 * Wraps a NativeAdVisibilityTracker built on the tracked view and re-exposes its callback under a
 * banner listener type, so banner code works with banner types only. The thresholds pass through
 * unchanged, and destroy only forwards to the wrapped tracker.
 */
package com.zensatia.ads.sdk.banner;

import android.content.Context;
import android.view.View;

import com.zensatia.ads.sdk.nativeAd.NativeAdVisibilityTracker;

/**
 * Calls the listener once, after the banner view has shown at least minVisibleDips for
 * minVisibleTimeMs; the checks are those of NativeAdVisibilityTracker.
 */
public class BannerVisibilityTracker {

    public interface BannerVisibilityTrackerListener {
        void onVisibilityChanged();
    }

    /**
     * Public, so an owner can also reach the wrapped tracker directly.
     */
    public final NativeAdVisibilityTracker mTracker;

    /**
     * rootView is the container the tracked view was added to; the tracked view lies in the same
     * view tree, so it alone is handed to the checks.
     */
    public BannerVisibilityTracker(Context context, View rootView, View trackedView,
                                   int minVisibleDips, int minVisibleTimeMs) {
        mTracker = new NativeAdVisibilityTracker(context, trackedView, minVisibleDips, minVisibleTimeMs);
    }

    /**
     * Each call wraps the given listener in a fresh adapter. The adapter calls it without a null
     * check, so the listener must not be null.
     */
    public void setBannerVisibilityTrackerListener(final BannerVisibilityTrackerListener listener) {
        mTracker.setBannerVisibilityTrackerListener(new NativeAdVisibilityTracker.NativeAdVisibilityTrackerListener() {
            @Override
            public void onVisibilityChanged() {
                listener.onVisibilityChanged();
            }
        });
    }

    public void destroy() {
        mTracker.destroy();
    }
}
