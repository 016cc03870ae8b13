/*
 * Callback pair that the banner and interstitial WebViews turn into their own listener events.
 */
package com.zensatia.ads.sdk.common;

/**
 * Events of an HTML ad WebView, reported by HtmlWebViewClient.
 */
public interface HtmlWebViewListener {
    void onLoaded(BaseHtmlWebView htmlWebView);

    void onClicked();
}
