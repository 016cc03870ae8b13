package com.zensatia.ads.sdk.nativeAd;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.WSdk;
import com.zensatia.ads.sdk.common.AdViewController;
import com.zensatia.ads.sdk.common.Callback;
import com.zensatia.ads.sdk.common.Preconditions;
import com.zensatia.ads.sdk.common.TargetingData;
import com.zensatia.ads.sdk.common.type.AdResponse;
import com.zensatia.ads.sdk.common.type.AdType;
import com.zensatia.ads.sdk.common.util.DeviceUtils;

/**
 *  This class is a representation of a native ad that can be requested
 *  and inflated into {@link NativeAdView}.
 */
public class NativeAd {

    public static final String TAG = "NativeAd";

    /**
     * Listener interface for NativeAd ad loading.
     */
    public interface AdListener {
        void onNativeAdLoaded(@NonNull NativeAd nativeAd);
        void onNativeAdFailed(@NonNull NativeAd nativeAd, WErrorCode error);
        void onNativeAdShown(@NonNull NativeAd nativeAd);
        void onNativeAdClicked(@NonNull NativeAd nativeAd);
    }

    public Context m_context;

    public String m_appId;
    public String m_unitId;
    public TargetingData m_targetingData;
    public NativeAdViewBinder m_viewBinder;
    public AdListener m_adListener;
    public NativeAdView m_adView;
    public AdViewController m_adViewController;

    /**
     * Constructor.
     *
     * @param context Context to be used by NativeAdView.
     */
    public NativeAd(@NonNull final Context context, NativeAdViewBinder viewBinder) {
        m_context = context;
        m_viewBinder = viewBinder;
        m_adViewController = new AdViewController(m_context);
    }

    /**
     * Constructor.
     *
     * @param context Context to be used by NativeAdView.
     * @param appId App id to be used by this NativeAd.
     * @param unitId Unit id to be used by NativeAd.
     */
    public NativeAd(@NonNull final Context context,
                    @NonNull final String appId,
                    @NonNull final String unitId,
                    NativeAdViewBinder viewBinder) {
        m_context = context;
        m_appId = appId;
        m_unitId = unitId;
        m_viewBinder = viewBinder;
        m_adViewController = new AdViewController(m_context);
    }

    /**
     * Sets the app id used by this NativeAd.
     *
     * @param appId App id to be used by this NativeAd.
     */
    public void setAppId(String appId) {
        m_appId = appId;
    }

    /**
     * Sets the unit id used by this NativeAd.
     *
     * @param unitId Unit id to be used by this NativeAd.
     */
    public void setUnitId(String unitId) { m_unitId = unitId; }

    /**
     * Sets the ad listener for this NativeAd.
     *
     * @param listener Ad listener to be used by this NativeAd.
     */
    public void setAdListener(AdListener listener) { m_adListener = listener; }

    /**
     * Sets the targeting data to be used by this NativeAd when requesting ads.
     *
     * @param targetingData Targeting data to be used when requesting ads.
     */
    public void setTargetingData(TargetingData targetingData) {
        m_targetingData = targetingData;
    }

    /**
     * Initiates ad loading. Any previously loaded ad view is destroyed first.
     * The AdListener will notify the ad requester of asynchronous ad loading or error.
     */
    public void loadAd() {

        // Loading is refused with an exception unless the SDK reports itself active, so WSdk must
        // be started before the first request.
        Preconditions.checkState(WSdk.isActive());

        if (m_adView != null) {
            // A failure while tearing down the old view is swallowed; if destroy throws, m_adView
            // keeps pointing at the old view until the next successful load replaces it.
            try {
                m_adView.destroy();
                m_adView = null;
            }
            catch (Exception e) {

            }
        }

        // Every load copies the current ids, targeting and user agent into the controller, so
        // setter changes made between loads take effect on the next request.
        m_adViewController.setAdUnitId(m_unitId);
        m_adViewController.setAppId(m_appId);
        m_adViewController.setAdType(AdType.NATIVE);
        m_adViewController.setUserAgent(DeviceUtils.getUserAgent());
        m_adViewController.setTargetingData(m_targetingData);
        // The binder must already be built; assets come from the ids set on it, and a binder made
        // with the bare constructor returns a null list here.
        m_adViewController.setDesiredAssets(m_viewBinder.getDesiredAssets());

        m_adViewController.fetchAd(new Callback<AdResponse>() {
            @Override
            public void onResult(AdResponse response, WErrorCode e) {
                if (e != WErrorCode.SUCCESS) {
                    onAdLoadFailed(e);
                    return;
                }

                // A successful code with no native payload is still reported as a failure, but the
                // code passed on is the SUCCESS value itself.
                if (response.nativeAd == null) {
                    onAdLoadFailed(e);
                    return;
                }

                onAdLoaded(response);
            }
        });

    }

    public NativeAdView getAdView() {
        return m_adView;
    }

    public NativeAdViewBinder getViewBinder() {
        return m_viewBinder;
    }

    public void onAdLoaded(AdResponse response) {
        // A fresh view is created for each loaded ad; the view reads the binder and the
        // listener-bearing NativeAd from this object.
        m_adView = m_viewBinder.createView(m_context, this);
        m_adView.onAdLoaded(response);

        // The listener is told only after the view has been filled, so getAdView() is non-null
        // inside onNativeAdLoaded.
        notifyAdLoaded();
    }

    public void onAdLoadFailed(WErrorCode errorCode) {
        notifyAdLoadFailed(errorCode);
    }

    public void notifyAdLoaded() {
        // Exceptions from the listener, including a null listener, are swallowed so a faulty
        // callback cannot break the load flow; the same holds for the other notify methods.
        AdListener listener = m_adListener;
        try {
            listener.onNativeAdLoaded(this);
        }
        catch (Exception e) {
        }
    }

    public void notifyAdLoadFailed(WErrorCode errorCode) {
        AdListener listener = m_adListener;
        try {
            listener.onNativeAdFailed(this, errorCode);
        }
        catch (Exception e) {
        }
    }

    public void notifyAdShown() {
        AdListener listener = m_adListener;
        try {
            listener.onNativeAdShown(this);
        }
        catch (Exception e) {
        }
    }

    public void notifyAdClicked() {
        AdListener listener = m_adListener;
        try {
            listener.onNativeAdClicked(this);
        }
        catch (Exception e) {
        }
    }

    /**
     * Destroys this object, any ad view associated with this object and frees its resources to prevent leaks.
     *
     */
    public void destroy() {
        // Calling destroy twice, or before any load, does nothing.
        if (m_adView == null) return;

        m_adView.destroy();
        m_adView = null;
    }

}
