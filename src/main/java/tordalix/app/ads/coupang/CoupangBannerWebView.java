/*
 * Shows a partner ad script as a banner inside this WebView. start() first installs a client that
 * sends every tapped link to an outside app through ACTION_VIEW and reports clicks and load errors
 * to the listener. It then asks GoogleAppIdTask for a value and loads an inline HTML page built
 * around it. setListener must be called before start(), since every callback calls listener
 * directly.
 */
package tordalix.app.ads.coupang;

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

public class CoupangBannerWebView extends WebView {
    public Context _context = null;
    public WebView webView = null;

    public WebBannerListener listener = null;

    public void setListener(WebBannerListener listener) {
        this.listener = listener;
    }

    public CoupangBannerWebView(Context context) {
        super(context);
        _context = context;
        webView = this;
    }

    public void start(ViewGroup nativeAdLayout, int code) {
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

                // The click is reported before the intent is sent, so it is counted even if
                // startActivity then throws.
                listener.onClickBanner(10033);

                url = request.getUrl().toString();
                // Returning true below stops the WebView from navigating itself. NEW_TASK lets
                // startActivity work from a context that is not an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                _context.startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Both error callbacks report a failure, and each can fire once per failing
                // request, so one page may produce several failures, even after onLoadSuccess.
                listener.onLoadFailBanner(10033);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                listener.onLoadFailBanner(10033);
            }
        });

        GoogleAppIdTask googleAppIdTask = new GoogleAppIdTask(_context.getApplicationContext());
        googleAppIdTask.setAdapterListener(new GoogleAppIdTask.TaskListener() {
            @Override
            public void onFinish(String result) {
                String data = "";
                // A non-empty result becomes the deviceId option in a full html page. For example,
                // result "abc" yields "deviceId":"abc". A null or empty result loads a bare script
                // fragment with no deviceId.
                if (result != null && result.length() > 0) {
                    data = "<html>\n" +
                            "<body>\n" +
                            "<script src=\"https://ads-partners.coupang.com/g.js\"></script>\n" +
                            "<script>\n" +
                            "\tnew PartnersCoupang.G({\"id\":498891,\"template\":\"carousel\",\"trackingCode\":\"YOUR_TRACKING_CODE\",\"width\":\"100%\",\"height\":\"100%\",\"deviceId\":\"" + result + "\"});\n" +
                            "</script>\n" +
                            "</body>\n" +
                            "</html>";
                } else {
                    data = "<script src=\"https://ads-partners.coupang.com/g.js\"></script>\n" +
                            "<script>\n" +
                            "\tnew PartnersCoupang.G({\"id\":498891,\"template\":\"carousel\",\"trackingCode\":\"YOUR_TRACKING_CODE\",\"width\":\"100%\",\"height\":\"100%\"});\n" +
                            "</script>";
                }
                // Success is reported when the page is handed to the WebView, before it loads, so
                // it does not mean the ad rendered.
                listener.onLoadSuccess(10033);
                webView.loadData(data, "text/html", "UTF8");
            }
        });
        // The WebView is filled only from onFinish, so it stays empty until the task reports back.
        googleAppIdTask.execute();
    }
}
