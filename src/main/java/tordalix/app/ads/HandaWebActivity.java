/*
 * Shows an ad landing URL from the launching Intent in a WebView and reports the ad click to a
 * stats API. onCreate reads the URL and ad identifiers into fields. Store and app-link URLs skip
 * the WebView and go straight to clickSuccess; other URLs load with CustomWebView and
 * CustomWebChrome attached. CustomWebView sends store, app-link and tel: navigations to
 * clickSuccess, whose stats request ends in handlerClickSuccess, which opens the URL outside the
 * app and finishes. strUrl is shared state: each navigation overwrites it before the handler reads
 * it.
 */
package tordalix.app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tordalix.app.libs.dialog.AlertDialog;
import tordalix.app.libs.model.Functions;
import tordalix.app.libs.model.RetrofitModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("deprecation")
public class HandaWebActivity extends Activity {
    /**
     * Every field is filled from onCreate or from WebView callbacks. The ad identifiers stay null
     * when their extra is absent.
     */
    public String strUrl = null;
    public String strRedirectUrl = null;
    public String strAdNo = null;
    public String strAdSubNo = null;
    public String strSeqNo = null;
    public String strAdType = null;
    public String strAdvertiserNo = null;
    public String strPlatformNo = null;
    public WebView _webview;
    /**
     * Makes sure only the first finished page runs the count update in onPageFinished, so later
     * redirects and in-page navigations do not count again.
     */
    public boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The Intent must carry extras: getExtras() returns null when there are none, and this
        // chained call would then throw.
        strUrl = intent.getExtras().getString("url");
        // A missing or empty url finishes the activity at once. No layout is set and _webview
        // stays null.
        if (strUrl == null || strUrl.length() == 0) {
            finish();
        } else {
            // Each extra is optional. A missing one leaves its field null, and that null is then
            // passed as it stands to addParam in clickSuccess.
            if (intent.hasExtra("ad_no")) {
                strAdNo = intent.getExtras().getString("ad_no");
            }
            if (intent.hasExtra("seq")) {
                strSeqNo = intent.getExtras().getString("seq");
            }
            if (intent.hasExtra("ad_type")) {
                strAdType = intent.getExtras().getString("ad_type");
            }
            if (intent.hasExtra("advertiserNo")) {
                strAdvertiserNo = intent.getExtras().getString("advertiserNo");
            }
            if (intent.hasExtra("platformNo")) {
                strPlatformNo = intent.getExtras().getString("platformNo");
            }

            if (intent.hasExtra("ad_sub_no")) {
                strAdSubNo = intent.getExtras().getString("ad_sub_no");
            }

            setContentView(R.layout.handa_activity_web);

            _webview = findViewById(R.id.webview);
            WebSettings webSettings = _webview.getSettings();

            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes each landing page load fetch fresh content instead of a cached
            // copy.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSaveFormData(true);
            webSettings.setUseWideViewPort(true);

            // Mixed content mode and third-party cookies can only be set on API 21 and above, so
            // older devices keep the WebView defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setAcceptThirdPartyCookies(_webview, true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote WebView debugging is switched on only when the app is built debuggable.
                // The call exists from API 19.
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }


            // The check uses contains, not startsWith, so the scheme text anywhere in the URL
            // matches. A tel: URL is not caught here and is loaded in the WebView.
            if (strUrl.contains("market://") || strUrl.contains("app_link://")) {
                clickSuccess();
            } else {
                _webview.setWebChromeClient(new CustomWebChrome());
                _webview.setWebViewClient(new CustomWebView());
                _webview.loadUrl(strUrl);
            }


            strRedirectUrl = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks the WebView history and finishes only when there is no page to go back
        // to. The key is consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (_webview.canGoBack()) {
                _webview.goBack();
            } else {
                finish();
            }
            return true;
        }

        return false;
    }

    /**
     * Set as both the result and the error handler in clickSuccess, so it runs whether or not the
     * stats call succeeds. Only the last branch catches ActivityNotFoundException.
     */
    public Handler handlerClickSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (strUrl.contains("app_link://")) {
                String appLink = strUrl.replace("app_link://", "");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appLink));
                startActivity(intent);
            } else if (strUrl.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                startActivity(intent);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Runs after every branch, so the activity never stays open once the click has been
            // reported.
            finish();
        }
    };

    /**
     * Builds the click-report request. It sends the ad identifiers captured in onCreate, plus app
     * number, age and gender from the HandaAdController singleton, without a loading indicator,
     * and routes both outcomes to handlerClickSuccess.
     */
    private void clickSuccess() {
        RetrofitModel _retrofit = new RetrofitModel(this);
        _retrofit.setLoading(false);
        _retrofit.setURL(API.setStatsUrl(this));

        _retrofit.setAPI("/office/api.stats.php");
        _retrofit.addParam("seq", strSeqNo);
        _retrofit.addParam("partner_code", "mobile_android");
        // Appending "" turns the numeric app number into the string form addParam takes.
        _retrofit.addParam("app_no", HandaAdController.getInstance().nAppNo + "");
        _retrofit.addParam("banner_no", strAdNo);
        _retrofit.addParam("platform_no", strPlatformNo);
        _retrofit.addParam("ad_type", strAdType);
        _retrofit.addParam("advertiser_no", strAdvertiserNo);
        _retrofit.addParam("ver", "1");

        // A null age or gender is sent as an empty string, so both parameters are always present
        // in the request.
        if (HandaAdController.getInstance().age == null) {
            _retrofit.addParam("age", "");
        } else {
            _retrofit.addParam("age", HandaAdController.getInstance().age);
        }

        if (HandaAdController.getInstance().gender == null) {
            _retrofit.addParam("gender", "");
        } else {
            _retrofit.addParam("gender", HandaAdController.getInstance().gender);
        }
        _retrofit.setResultHandler(handlerClickSuccess);
        _retrofit.setErrorHandler(handlerClickSuccess);
        _retrofit.callBackHttp("set.click.success");
    }

    public class CustomWebView extends WebViewClient {

        private CustomWebView() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Overwritten for every navigation, even ones the WebView loads itself, so
            // handlerClickSuccess always acts on the latest URL seen.
            strUrl = url;
            // Unlike onCreate, tel: links are caught here too. Returning true stops the WebView
            // from trying to load these schemes.
            if ((strUrl.contains("market://") || strUrl.contains("app_link://") || strUrl.startsWith("tel:"))) {
                clickSuccess();
                return true;
            } else {
                super.shouldOverrideUrlLoading(view, url);
                // Returning false lets the WebView load an ordinary web URL itself.
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            String title = "";
            final int errorCode = error.getPrimaryError();

            switch (errorCode) {
                case SslError.SSL_NOTYETVALID:
                    title = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_EXPIRED:
                    title = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    title = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    title = "The certificate authority is not trusted.";
                    break;
                default:
                    title = "SSL Certificate error.";

            }

            title += " Do you want to continue anyway?";
            final AlertDialog dg = new AlertDialog(HandaWebActivity.this, title, true);
            dg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dg.isOk()) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }

                }
            });
            dg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                }
            });

            // Showing a dialog from a finishing activity fails with a window token error, so it is
            // skipped. In that case neither proceed nor cancel is called.
            if (!HandaWebActivity.this.isFinishing()) {
                dg.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if (isFirst) {
                isFirst = false;
                // Only the platform number "9999" updates the locally stored click counts and
                // fires the extra success report.
                if (strPlatformNo.equals("9999")) {
                    ArrayList<String> countInfo = HandaAdController.getInstance().getCountInfo(HandaWebActivity.this, strAdNo);
                    ArrayList<String> modifyCountInfo = new ArrayList<String>();
                    // 0:date
                    // 1:widevine Id
                    // 2:click
                    // 3:click Count
                    String date = "0";
                    String click = "0";
                    String clickCount = "0";
                    // An empty list means no stored record for this ad, so click and count start
                    // at "0".
                    if (countInfo.size() != 0) {
                        click = countInfo.get(2);
                        clickCount = countInfo.get(3);
                    }
                    try {

                        // The stored date is eight digits, year then month then day, from the
                        // device clock.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        date = dateFormat.format(new Date());

                        modifyCountInfo.add(date);
                        modifyCountInfo.add(Functions.getWidevineId(HandaWebActivity.this));
                        modifyCountInfo.add(click);
                        // The click field is copied unchanged and the count goes up by one, e.g. a
                        // stored "3" is saved as "4".
                        modifyCountInfo.add("" + (Integer.parseInt(clickCount) + 1));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The rebuilt four-item list replaces the stored record for this ad number.
                    HandaAdController.getInstance().setCountInfo(HandaWebActivity.this, strAdNo, modifyCountInfo);

                    // A separate success report through the API helper, on top of any clickSuccess
                    // call made on navigation.
                    API.set_click_success(HandaWebActivity.this, strSeqNo, strAdNo, strPlatformNo, strAdvertiserNo, strAdType);

                }
            }

            super.onPageFinished(view, url);
        }


    }

    /**
     * Shows JavaScript alerts in the app's own AlertDialog. The JsResult is confirmed on dismiss
     * so the page script resumes. If the dialog cannot be built or shown, the result is confirmed
     * at once so the page never stays blocked.
     */
    public class CustomWebChrome extends WebChromeClient {

        private CustomWebChrome() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            try {
                final Dialog dialog = new AlertDialog(view.getContext(), message, false);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        result.confirm();
                    }
                });
                dialog.show();
            } catch (Throwable th) {
                result.confirm();
                th.printStackTrace();
            }
            // Returning true tells the WebView the alert was handled, so it shows no default
            // dialog of its own.
            return true;
        }
    }

}
