/*
 * Shows one HTML interstitial ad in a full-screen activity. preRenderHtml builds an
 * HtmlInterstitialWebView ahead of time and stores it in the shared ResponseBodyInterstitial
 * WebView cache, keyed by a broadcast identifier. createIntent or start launches the activity with
 * that same identifier, the AdResponse and an orientation. The activity then takes the WebView
 * from the cache by that key and loads the ad markup into it. Lifecycle steps (show, dismiss,
 * fail, click) go out as broadcasts tagged with the identifier, so preRenderHtml must have cached
 * a WebView under that key before the activity resumes.
 */
package com.zensatia.ads.sdk.interstitial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.LruCache;
import android.view.View;

import androidx.annotation.Nullable;

import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.WSdk;
import com.zensatia.ads.sdk.common.BaseBroadcastReceiver;
import com.zensatia.ads.sdk.common.BaseWebView;
import com.zensatia.ads.sdk.common.CreativeOrientation;
import com.zensatia.ads.sdk.common.type.AdResponse;
import com.zensatia.ads.sdk.common.util.DeviceUtils;

import java.io.Serializable;

public class WInterstialActivity extends BaseInterstitialActivity {
    public static final String TAG = "WInterstitialActivity";

    @Nullable
    public HtmlInterstitialWebView mHtmlInterstitialWebView;

    public WInterstialActivity() {
    }

    /**
     * Builds the launch Intent and starts it from the given context; if no activity matches, the
     * exception is caught and the call simply returns.
     */
    public static void start(Context context, AdResponse ad, CreativeOrientation creativeOrientation, long broadcastIdentifier) {
        final Intent intent = createIntent(context, ad, creativeOrientation, broadcastIdentifier);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static Intent createIntent(Context context, AdResponse ad, CreativeOrientation creativeOrientation, long broadcastIdentifier) {
        final Intent intentActionW = new Intent(context, WInterstialActivity.class);
        // These extra keys are read back by getAdFromIntent (adResponse, through
        // getSerializableExtra) and onCreate (creativeOrientation), so the names must stay in
        // step.
        intentActionW.putExtra("broadcastIdentifier", broadcastIdentifier);
        intentActionW.putExtra("adResponse", ad);
        intentActionW.putExtra("creativeOrientation", creativeOrientation);
        // Required by Android when the context passed in is not an Activity, such as an
        // application context.
        intentActionW.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intentActionW;
    }

    /**
     * Prepends a stylesheet that sizes html and body to 100% with zero margin and padding, so the
     * creative in ad.adm fills the orientation-locked WebView.
     */
    public static String getHtmlText(AdResponse ad) {
        // we are lock orientation so set full size
        String style = "<style type='text/css'>\n"+
                "html, body {\n"+
                "    width:100%;\n"+
                "    height: 100%;\n"+
                "    margin: 0px;\n"+
                "    padding: 0px;\n"+
                "}\n"+
                "</style>";

        String html = style + ad.adm;
        return html;
    }

    public static void preRenderHtml(final Context context, final AdResponse ad, CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener, long broadcastIdentifier) {
        // Create the WebView up front and cache it under the broadcast identifier for the activity to pick up.

        HtmlInterstitialWebView mHtmlWebViewInterstitial = new HtmlInterstitialWebView(context, customEventInterstitialListener);
        mHtmlWebViewInterstitial.enableJavascriptCaching();

        // The cache is shared with getAdView; the long identifier is boxed to a Long key, and
        // equal values match on lookup.
        LruCache mWeakWebViewCache = ResponseBodyInterstitial.getWebViewCache();

        // Both the put here and the get in getAdView lock the cache instance itself, so the two
        // stay coordinated across threads.
        synchronized (mWeakWebViewCache) {
            mWeakWebViewCache.put(broadcastIdentifier, mHtmlWebViewInterstitial);
        }

    }

    public AdResponse getAdFromIntent() {
        return (AdResponse) getIntent().getSerializableExtra("adResponse");
    }

    @Override
    public View getAdView() {
        // Pull the WebView from the cache, load the ad HTML into it and return it
        LruCache mWebViewCache;
        // The WebView found here must be the one preRenderHtml stored under this identifier; the
        // result is used without a null check.
        long broadcastIdentifier = getBroadcastIdentifier();
        mWebViewCache = ResponseBodyInterstitial.getWebViewCache();

        synchronized (mWebViewCache) {
            mHtmlInterstitialWebView = (HtmlInterstitialWebView) mWebViewCache.get(broadcastIdentifier);
        }

        AdResponse ad = getAdFromIntent();
        // The HTML comes from the AdResponse in this activity's intent, not from anything stored
        // with the cached WebView.
        mHtmlInterstitialWebView.loadHtmlResponse(getHtmlText(ad));

        // Video autoplay is turned on only when the ad is flagged as video and the SDK-wide
        // autoplay setting is enabled.
        if (mHtmlInterstitialWebView instanceof BaseWebView && mAd.video) {
            if (WSdk.isVideoAutoPlayInWebView()) {
                mHtmlInterstitialWebView.setVideoAutoPlayInWebView(true);
            }
        }

        return mHtmlInterstitialWebView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra("creativeOrientation");
        // Falls back to CreativeOrientation.DEVICE when the extra is missing or of another type.
        CreativeOrientation creativeOrientation = extra != null && extra instanceof CreativeOrientation ? (CreativeOrientation) extra : CreativeOrientation.DEVICE;
        DeviceUtils.lockOrientation(this, creativeOrientation);

        // Tagged with the broadcast identifier so that only receivers listening for this ad react
        // to the show event.
        BaseBroadcastReceiver.broadcastAction(this, getBroadcastIdentifier(), "com.zensatia.ads.action.interstitial.show");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, which reloads the ad HTML into the cached WebView each
        // time.
        final View view = getAdView();
        if (view instanceof BaseWebView) {
            if (mAd != null && mAd.video) {
                if (WSdk.isVideoAutoPlayInWebView()) {
                    ((BaseWebView)view).setVideoAutoPlayInWebView(true);
                }
            }
            ((BaseWebView)view).resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reads the field instead of calling getAdView, so pausing does not reload the HTML.
        final View view = mHtmlInterstitialWebView;
        if (view instanceof BaseWebView) {
            ((BaseWebView)view).pause();
        }
    }

    @Override
    public void onVisibilityChanged() {
        super.onVisibilityChanged();
    }

    @Override
    public void onDestroy() {
        // Tears down the WebView first, then broadcasts dismiss, and calls super last.
        if (mHtmlInterstitialWebView != null) {
            mHtmlInterstitialWebView.destroy();
        }
        BaseBroadcastReceiver.broadcastAction(this, getBroadcastIdentifier(), "com.zensatia.ads.action.interstitial.dismiss");
        super.onDestroy();
    }

    /**
     * Turns load-failure and click callbacks into broadcasts under this activity's identifier; a
     * failure also finishes the activity. The other callbacks do nothing.
     */
    public class BroadcastingInterstitialListener implements CustomEventInterstitial.CustomEventInterstitialListener {
        @Override
        public void onInterstitialLoaded() {
        }

        @Override
        public void onInterstitialFailed(final WErrorCode errorCode) {
            BaseBroadcastReceiver.broadcastAction(WInterstialActivity.this, getBroadcastIdentifier(), "com.zensatia.ads.action.interstitial.fail");
            WInterstialActivity.this.finish();
        }

        @Override
        public void onInterstitialShown() {

        }

        @Override
        public void onInterstitialClicked() {
            BaseBroadcastReceiver.broadcastAction(WInterstialActivity.this, getBroadcastIdentifier(), "com.zensatia.ads.action.interstitial.click");
        }

        @Override
        public void onInterstitialDismissed() {

        }

        @Override
        public void onInterstitialImpression() {

        }

        @Override
        public void onLeaveApplication() {

        }

    }



}
