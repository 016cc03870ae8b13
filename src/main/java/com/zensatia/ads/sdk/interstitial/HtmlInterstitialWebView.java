/*
 * Maps the shared HTML client's callbacks onto interstitial events: a page load becomes
 * onInterstitialLoaded and a click becomes onInterstitialClicked. Unlike the banner version, the
 * WebView itself is not passed on, because the interstitial load event takes no view.
 */
package com.zensatia.ads.sdk.interstitial;

import android.content.Context;

import com.zensatia.ads.sdk.common.BaseHtmlWebView;
import com.zensatia.ads.sdk.common.HtmlWebViewClient;
import com.zensatia.ads.sdk.common.HtmlWebViewListener;

/**
 * WebView of an HTML interstitial; tells the interstitial listener when the page has loaded and
 * when the user clicked.
 */
public class HtmlInterstitialWebView extends BaseHtmlWebView {

    public HtmlInterstitialWebView(Context context, final CustomEventInterstitial.CustomEventInterstitialListener listener) {
        super(context);
        init();
        setWebViewClient(new HtmlWebViewClient(new HtmlWebViewListener() {
            @Override
            public void onLoaded(BaseHtmlWebView htmlWebView) {
                listener.onInterstitialLoaded();
            }

            @Override
            public void onClicked() {
                listener.onInterstitialClicked();
            }
        }, this));
    }

    /**
     * Lets the creative's scripts keep data in DOM storage.
     */
    public void enableJavascriptCaching() {
        // DOM storage is off by default in WebView, so without this call the page's localStorage
        // and sessionStorage are unavailable.
        getSettings().setDomStorageEnabled(true);
    }
}
