/*
 * Full-screen translucent dialog that shows the partner ad page in a WebView while holding its
 * Activity in portrait. The constructor saves the Activity's requested orientation, forces
 * portrait, installs a client for links and errors, and fills the WebView once GoogleAppIdTask
 * calls onFinish. Closing by the button or by the back key restores the saved orientation and
 * tells the listener once.
 */
package tordalix.app.ads.coupang;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.annotation.RequiresApi;

import tordalix.app.ads.R;
import tordalix.app.ads.ads.coupang.GoogleAppIdTask;

public class CoupangInterstitialDialog extends Dialog {
    public boolean isClick = false;

    public Context _context;
    public WebView webview;
    /**
     * The orientation the Activity asked for before this dialog opened. -1 is
     * SCREEN_ORIENTATION_UNSPECIFIED and is replaced in the constructor.
     */
    public int _requestOrientation = -1;

    public CoupangInterstitialDialog(Context context, CoupangInterstitialListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        _context = context;

        // The context must be an Activity, since it is cast here and on every restore. For
        // example, a landscape Activity (0) is saved as 0, switched to portrait (1), and set back
        // to 0 on close.
        _requestOrientation = ((Activity)_context).getRequestedOrientation();
        // setContentView must come before the findViewById calls for webview and btnClose, or
        // those calls find nothing.
        setContentView(R.layout.activity_coupang_interstitial);

        if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((Activity)_context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient(){
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = "url : " + request.getUrl();
                // Every click reports the fixed values 10033, -1, "0" and -1; the tapped URL is
                // not passed on.
                listener.onClickADInterstitial(10033, -1, "0", -1);
                url = request.getUrl().toString();
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    _context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link; stay on the ad.
                }
                // Returning true keeps the ad page in the WebView whether or not an app opened the
                // link.
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Failures can arrive once per failing request and also after
                // onLoadSuccessInterstitial, so the listener may receive both.
                listener.onLoadFailInterstitial(10033);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                listener.onLoadFailInterstitial(10033);
            }
        });

        GoogleAppIdTask googleAppIdTask = new GoogleAppIdTask(_context.getApplicationContext());
        googleAppIdTask.setAdapterListener(new GoogleAppIdTask.TaskListener() {
            @Override
            public void onFinish(String result) {
                String data = "";
                // A non-empty result is inserted as deviceId in a full html page; a null or empty
                // result loads the script with no deviceId.
                if (result != null && result.length() > 0) {
                    data = "<html>\n" +
                            "<body>\n" +
                            "<script src=\"https://ads-partners.coupang.com/g.js\"></script>\n" +
                            "<script>\n" +
                            "\tnew PartnersCoupang.G({\"id\":499034,\"template\":\"carousel\",\"trackingCode\":\"YOUR_TRACKING_CODE\",\"width\":\"100%\",\"height\":\"100%\",\"deviceId\":\"" + result + "\"});\n" +
                            "</script>\n" +
                            "</body>\n" +
                            "</html>";
                } else {
                    data = "<script src=\"https://ads-partners.coupang.com/g.js\"></script>\n" +
                            "<script>\n" +
                            "\tnew PartnersCoupang.G({\"id\":499034,\"template\":\"carousel\",\"trackingCode\":\"YOUR_TRACKING_CODE\",\"width\":\"100%\",\"height\":\"100%\"});\n" +
                            "</script>";
                }
                // Reported before loadData, so success means the page was handed over, not that
                // the ad was drawn.
                listener.onLoadSuccessInterstitial(10033);
                webview.loadData(data, "text/html", "UTF8");
            }
        });
        googleAppIdTask.execute();

        ImageButton btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped when the Activity was already portrait, because portrait was never
                // forced in that case.
                if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ((Activity)_context).setRequestedOrientation(_requestOrientation);
                }
                // The close button tells the listener here; the back key tells it through the
                // cancel listener below.
                listener.onClosedInterstitial();
                // dismiss() does not run the cancel listener, so this path reports the close only
                // once, through the call above.
                dismiss();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A back-key cancel reaches here through super.onBackPressed(), after
                // onBackPressed has already restored the orientation.
                listener.onClosedInterstitial();
            }
        });
    }

    public boolean isClick() {
        return isClick;
    }

    @Override
    public void onBackPressed() {
        // The orientation is restored before super.onBackPressed() cancels and dismisses the
        // dialog.
        if (_requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((Activity)_context).setRequestedOrientation(_requestOrientation);
        }
        super.onBackPressed();
    }
}
