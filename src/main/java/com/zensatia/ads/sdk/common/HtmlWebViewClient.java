package com.zensatia.ads.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zensatia.ads.sdk.common.util.BrowserUtils;

public class HtmlWebViewClient extends WebViewClient {
    /* debug tag */
    public static final String TAG = "HtmlWebViewClient";
    /* callback interface */
    public final HtmlWebViewListener mHtmlWebViewListener;
    /* parent html webview */
    public final BaseHtmlWebView mHtmlWebView;
    /* context */
    public final Context mContext;


    public HtmlWebViewClient(final HtmlWebViewListener htmlWebViewListener, final BaseHtmlWebView htmlWebView){
        mHtmlWebViewListener = htmlWebViewListener;
        mHtmlWebView = htmlWebView;
        mContext = htmlWebView.getContext();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

        // Prefixes handed to BrowserUtils.launch; how they are matched is decided there.
        String[] ignoreUrlList = {"sec", "chrome", "google" };
        // Navigation without a recorded touch neither opens the URL nor is reported as a click,
        // which filters out redirects started by the page's own script.
        if (mHtmlWebView.wasClicked()) {
            // Open the url outside the webview, passing the prefix list to BrowserUtils.
            BrowserUtils.launch(mContext, url, ignoreUrlList);
            // Report a click only when the user actually touched the webview.
            mHtmlWebViewListener.onClicked();
            // Reset right after reporting, so one touch yields at most one onClicked even if the
            // page navigates several times.
            mHtmlWebView.onResetUserClick();
        }

        // Always true: the WebView never navigates itself; every touched link goes to BrowserUtils.
        return true;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);

        // The cast assumes this client is only set on a BaseHtmlWebView; any other WebView throws
        // ClassCastException.
        mHtmlWebViewListener.onLoaded((BaseHtmlWebView)view);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
