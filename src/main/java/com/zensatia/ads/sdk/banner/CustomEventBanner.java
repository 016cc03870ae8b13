/*
 * Sets the contract a banner renderer follows. loadBanner receives the ad and a listener, and the
 * renderer reports loading, failure, expansion, collapse, clicks, impressions and leaving the app
 * through that listener. onInvalidate ends its life.
 */
package com.zensatia.ads.sdk.banner;

import android.content.Context;
import android.view.View;

import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.common.type.AdResponse;

/**
 * A banner renderer; it reports to a CustomEventBannerListener (BannerAdView).
 */
public abstract class CustomEventBanner {

    public interface CustomEventBannerListener {
        void onBannerLoaded(View view);

        void onBannerFailed(WErrorCode error);

        void onBannerExpanded();

        void onBannerCollapsed();

        void onBannerImpression();

        void onLeaveApplication();

        void onBannerClicked();
    }

    public abstract void loadBanner(Context context, AdResponse adResponse, CustomEventBannerListener customEventBannerListener);

    public abstract void onInvalidate();

    public abstract void trackMpxAndThirdPartyImpressions();
}
