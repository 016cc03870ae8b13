/*
 * Bridges the shared HTML WebView client to banner events: the client's load callback becomes
 * onBannerLoaded and its click callback becomes onBannerClicked.
 */
package com.zensatia.ads.sdk.banner;

import android.content.Context;

import com.zensatia.ads.sdk.common.BaseHtmlWebView;
import com.zensatia.ads.sdk.common.HtmlWebViewClient;
import com.zensatia.ads.sdk.common.HtmlWebViewListener;

/**
 * WebView of an HTML banner; tells the banner listener when the page has loaded and when the user
 * clicked.
 */
public class HtmlBannerWebView extends BaseHtmlWebView {

    public HtmlBannerWebView(Context context, final CustomEventBanner.CustomEventBannerListener listener) {
        super(context);
        init();
        setWebViewClient(new HtmlWebViewClient(new HtmlWebViewListener() {
            @Override
            public void onLoaded(BaseHtmlWebView htmlWebView) {
                // The loaded WebView itself is passed as the banner's view, so the listener
                // displays this same instance.
                listener.onBannerLoaded(htmlWebView);
            }

            @Override
            public void onClicked() {
                listener.onBannerClicked();
            }
        }, this));
    }
}
