/*
 * Each load runs in a fixed order. It takes a new identifier, unregisters the old receiver,
 * registers a new one bound to that identifier, and then calls preRenderHtml. The static cache and
 * counter are shared by every instance, so identifiers never repeat across interstitials in the
 * process.
 */
package com.zensatia.ads.sdk.interstitial;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.LruCache;

import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.common.BaseBroadcastReceiver;
import com.zensatia.ads.sdk.common.type.AdResponse;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Interstitial rendered from the ad response body. Loading renders it ahead into a WebView kept
 * in a cache under a new broadcast identifier; the activity that shows it reports back through
 * broadcasts carrying that identifier, which are passed on to the listener.
 */
public abstract class ResponseBodyInterstitial extends CustomEventInterstitial {
    /**
     * Actions the showing activity broadcasts. The receiver's filter lists all four, and onReceive
     * maps each one to a single listener call.
     */
    public static final String ACTION_SHOW = "com.zensatia.ads.action.interstitial.show";
    public static final String ACTION_DISMISS = "com.zensatia.ads.action.interstitial.dismiss";
    public static final String ACTION_FAIL = "com.zensatia.ads.action.interstitial.fail";
    public static final String ACTION_CLICK = "com.zensatia.ads.action.interstitial.click";

    /**
     * Holds up to 5 WebViews. Because sizeOf is not overridden, each entry counts as 1, so adding
     * a sixth evicts the least recently used one.
     */
    public static final LruCache<Long, HtmlInterstitialWebView> s_webViewCache = new LruCache<>(5);
    /**
     * incrementAndGet hands out 1, 2, 3 and so on, unique across instances and threads.
     */
    public static final AtomicLong s_broadcastIdentifier = new AtomicLong(0);

    public Context mContext;
    public AdResponse mAd;
    public long mBroadcastIdentifier;
    /**
     * Bound to the current mBroadcastIdentifier and replaced on every load.
     */
    public BaseBroadcastReceiver mBroadcastReceiver;

    public static LruCache<Long, HtmlInterstitialWebView> getWebViewCache() {
        return s_webViewCache;
    }

    public abstract void preRenderHtml(CustomEventInterstitialListener listener);

    /**
     * Only the latest load's broadcasts are listened to.
     */
    @Override
    public void loadInterstitial(Context context, AdResponse ad, final CustomEventInterstitialListener listener) {
        mContext = context;
        mAd = ad;
        // A fresh identifier per load keeps broadcasts from an earlier show from reaching this
        // load's receiver.
        mBroadcastIdentifier = s_broadcastIdentifier.incrementAndGet();

        // The previous receiver is unregistered first; otherwise it would stay registered on the
        // application context and keep calling the old listener.
        if (mBroadcastReceiver != null) {
            mBroadcastReceiver.unregister();
        }
        mBroadcastReceiver = new BaseBroadcastReceiver(mBroadcastIdentifier) {
            @Override
            public IntentFilter getIntentFilter() {
                IntentFilter filter = new IntentFilter(ACTION_SHOW);
                filter.addAction(ACTION_DISMISS);
                filter.addAction(ACTION_FAIL);
                filter.addAction(ACTION_CLICK);
                return filter;
            }

            // Runs on the main thread, since the receiver is registered without a handler.
            @Override
            public void onReceive(Context c, Intent intent) {
                // Skips broadcasts for other interstitials, which use the same four actions.
                if (!shouldConsumeBroadcast(intent)) {
                    return;
                }
                String action = intent.getAction();
                if (ACTION_SHOW.equals(action)) {
                    listener.onInterstitialShown();
                } else if (ACTION_CLICK.equals(action)) {
                    listener.onInterstitialClicked();
                } else if (ACTION_FAIL.equals(action)) {
                    // The broadcast carries no cause, so every failure is reported as
                    // UNKNOWN_ERROR.
                    listener.onInterstitialFailed(WErrorCode.UNKNOWN_ERROR);
                } else if (ACTION_DISMISS.equals(action)) {
                    // The activity destroyed the WebView; it is dropped from the cache here.
                    getWebViewCache().remove(mBroadcastIdentifier);
                    // The cache entry is gone before the listener hears of the dismissal.
                    listener.onInterstitialDismissed();
                }
            }
        };
        // Registered before preRenderHtml, so the receiver is already in place when rendering
        // starts.
        mBroadcastReceiver.register(context);

        // The listener is handed to the subclass; this method itself reports no load result.
        preRenderHtml(listener);
    }
}
