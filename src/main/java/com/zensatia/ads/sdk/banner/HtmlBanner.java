/*
 * Renders a banner by loading the ad response markup into a WebView. loadBanner creates the view
 * with the banner listener, stores it in a field and loads the styled HTML. onInvalidate detaches
 * that view from any parent, destroys it and clears the field, so it only releases something after
 * a loadBanner call.
 */
package com.zensatia.ads.sdk.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.zensatia.ads.sdk.common.type.AdResponse;

import java.lang.ref.WeakReference;

public class HtmlBanner extends CustomEventBanner {
    public static final String TAG = "HtmlBanner";
    @Nullable
    public HtmlBannerWebView mHtmlBannerWebView;
    @Nullable
    public WeakReference<Activity> mWeakActivity;
    public boolean mBannerImpressionPixelCountEnabled;

    public HtmlBanner() {
        this.mBannerImpressionPixelCountEnabled = false;
    }

    @Override
    public void loadBanner(final Context context, AdResponse adResponse, CustomEventBannerListener customEventBannerListener) {
        this.mBannerImpressionPixelCountEnabled = true;
        // The prepended style block zeroes margin and padding and sets html and body to full width
        // and height, so markup sized in percentages fills the whole banner view without a gap.
        String html = "<style type='text/css'>\nhtml, body {\n    width:100%;\n    height: 100%;\n    margin: 0px;\n    padding: 0px;\n}\n</style>" + adResponse.adm;
        this.mHtmlBannerWebView = new HtmlBannerWebView(context, customEventBannerListener);
        mHtmlBannerWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.mHtmlBannerWebView.loadHtmlResponse(html);
    }

    @Override
    public void onInvalidate() {
        WebView webView = this.mHtmlBannerWebView;
        if (webView != null) {
            // The view is removed from its parent before destroy, so the layout no longer holds a
            // destroyed WebView; a null parent means it was never attached and only destroy is
            // needed.
            if (webView.getParent() != null) {
                ViewGroup parent = (ViewGroup)this.mHtmlBannerWebView.getParent();
                parent.removeView(this.mHtmlBannerWebView);
            }

            this.mHtmlBannerWebView.destroy();
            this.mHtmlBannerWebView = null;
        }

    }

    @Override
    public void trackMpxAndThirdPartyImpressions() {
        if (this.mHtmlBannerWebView == null) {
        }

    }

    public boolean isBannerImpressionPixelCountEnabled() {
        return this.mBannerImpressionPixelCountEnabled;
    }
}
