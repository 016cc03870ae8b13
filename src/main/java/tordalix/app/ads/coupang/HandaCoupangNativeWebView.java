/*
 * Shows a partner ad script as a native ad inside this WebView. start() first sets a client that
 * opens tapped links in an outside app and reports clicks and load errors to a WebNativeListener.
 * It then loads an inline page running the script once GoogleAppIdTask hands back a result.
 * setListener must be called before start(), because each callback calls listener without checking
 * it.
 */
package tordalix.app.ads.coupang;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import tordalix.app.ads.ads.coupang.GoogleAppIdTask;

public class HandaCoupangNativeWebView extends WebView {
    public Context _context = null;
    /**
     * Always this view, set in the constructor; start() works through it.
     */
    public WebView webView = null;

    /**
     * Receives the success, click and failure calls, each with code 10033.
     */
    public WebNativeListener listener = null;

    public void setListener(WebNativeListener listener) {
        this.listener = listener;
    }

    public HandaCoupangNativeWebView(Context context) {
        super(context);
        _context = context;
        webView = this;
    }

    public void start(ViewGroup nativeAdLayout) {
        if (webView == null) {
            return;
        }

        // JavaScript must be on, or none of the script tags in the loaded page would run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = "url : " + request.getUrl();
                // Each click reports the fixed values 10033, -1, "0" and -1, before the intent is
                // sent.
                listener.onClickNativeAd(10033, -1, "0", -1);
                url = request.getUrl().toString();
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                // SINGLE_TOP and NEW_TASK let the link open from a context that is not an Activity
                // without stacking a duplicate top activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    _context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this link; stay on the ad.
                }
                // Returning true keeps the ad page in place instead of letting the WebView follow
                // the link.
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // This and onReceivedError can each fire once per failing request, so several
                // failures may follow a single onSuccessNativeAd.
                listener.onFailNativeAd(10033);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                listener.onFailNativeAd(10033);
            }
        });

        GoogleAppIdTask googleAppIdTask = new GoogleAppIdTask(_context.getApplicationContext());
        googleAppIdTask.setAdapterListener(new GoogleAppIdTask.TaskListener() {
            @Override
            public void onFinish(String result) {
                String data = "";
                // A non-empty result becomes the deviceId option in a full html page. For example,
                // result "abc" yields "deviceId":"abc". A null or empty result loads a bare script
                // fragment instead.
                if (result != null && result.length() > 0) {
                    data = "<html>\n" +
                            "<body>\n" +
                            "<script src=\"https://ads-partners.coupang.com/g.js\"></script>\n" +
                            "<script>\n" +
                            "\tnew PartnersCoupang.G({\"id\":495121,\"template\":\"carousel\",\"trackingCode\":\"YOUR_TRACKING_CODE\",\"width\":\"100%\",\"height\":\"100%\",\"deviceId\":\"" + result + "\"});\n" +
                            "</script>\n" +
                            "</body>\n" +
                            "</html>";
                } else {
                    data = "<script src=\"https://ads-partners.coupang.com/g.js\"></script>\n" +
                            "<script>\n" +
                            "\tnew PartnersCoupang.G({\"id\":495121,\"template\":\"carousel\",\"trackingCode\":\"YOUR_TRACKING_CODE\",\"width\":\"100%\",\"height\":\"100%\"});\n" +
                            "</script>";
                }
                // Success is reported as the page is handed over, before it loads, so it does not
                // mean the ad rendered.
                listener.onSuccessNativeAd(10033);
                webView.loadData(data, "text/html", "UTF8");
            }
        });
        // The WebView stays empty until onFinish runs.
        googleAppIdTask.execute();
    }
}
