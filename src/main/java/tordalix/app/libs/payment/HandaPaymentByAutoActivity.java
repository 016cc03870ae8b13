/*
 * Runs an automatic-payment page in a WebView. onCreate reads the member and item numbers from the
 * intent extras and sets up the WebView. It then asks the server, through RetrofitModel's
 * "auto.pay" call, for the page address, and getUrlResult loads the returned URL or shows the
 * error message. The page then drives the activity through the "android" JavaScript object and
 * through URLs ending in "close", while the back key asks for confirmation before finishing.
 * Subclasses supply onSuccessPayment and onFailedPayment; here only payResult calls
 * onSuccessPayment.
 */
package tordalix.app.libs.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tordalix.app.libs.R;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.app.libs.model.RetrofitModel;

import org.json.JSONObject;

public abstract class HandaPaymentByAutoActivity extends Activity {
  public WebView _webview;
  public abstract void onSuccessPayment(String item_no);
  public abstract void onFailedPayment();

  /**
   * Both are set in onCreate; strItemNo is also the value payResult hands to onSuccessPayment.
   */
  public String strUserNo = null;
  public String strItemNo = null;

  /**
   * Receives the "auto.pay" reply. A null obj is ignored, and a reply missing "result" or
   * "poq_url" throws an exception that is only printed, so the WebView is left without a page.
   */
  public Handler getUrlResult = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      JSONObject result;
      if (msg.obj != null) {
        result = (JSONObject)msg.obj;
        try {
          if (result.getBoolean("result")) {
            String url = result.getString("poq_url");
            _webview.loadUrl(url);
          } else {
            if (!result.isNull("errmsg"))
              new AlertDialog(HandaPaymentByAutoActivity.this, result.getString("errmsg"), false).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };

  @SuppressLint("JavascriptInterface")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent strIntent = getIntent();
    strUserNo = strIntent.getExtras().getString("mem_no");
    // A missing or empty member or item number finishes the activity before any layout is set, so
    // _webview stays null and no request is sent.
    if (strUserNo == null || strUserNo.length() == 0) {
      finish();
      return;
    }

    strItemNo = strIntent.getExtras().getString("item_no");
    if (strItemNo == null || (strItemNo != null && strItemNo.toString().length() == 0)) {
      finish();
      return;
    }

    setContentView(R.layout.handa_activity_common_payment);

    _webview = (WebView) findViewById(R.id.webview);

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    // Only high, medium and low densities change the default zoom; any other density keeps the
    // WebView default.
    switch (dm.densityDpi) {
      case DisplayMetrics.DENSITY_HIGH:
        _webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        break;
      case DisplayMetrics.DENSITY_MEDIUM:
        _webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        break;
      case DisplayMetrics.DENSITY_LOW:
        _webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        break;
    }

    WebSettings webSettings = _webview.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    _webview.setWebChromeClient(new CustomWebChrome());
    _webview.setWebViewClient(new CustomWebView());
    _webview.addJavascriptInterface(new JavaScriptExtention(), "android");

    //요청을 서버에 요청하여 결제할 Url을 받아 온다
    RetrofitModel param = new RetrofitModel(this);
    param.addParam("mem_no", strUserNo);
    param.addParam("item_no", strItemNo);
    param.addParam("pay_method", strIntent.getExtras().getString("pay_method"));
    param.setResultHandler(getUrlResult);
    // The reply arrives later through getUrlResult, which is why the WebView is fully configured
    // before this call.
    param.callBackHttp("auto.pay");
  }

  @Override
  public boolean onKeyDown(int key, KeyEvent event) {
    // Back is consumed and only a confirmed dialog finishes the activity; other keys return false
    // without reaching the superclass handler.
    if (key == KeyEvent.KEYCODE_BACK) {
      final AlertDialog dg = new AlertDialog(HandaPaymentByAutoActivity.this, "결제를 중단하시겠습니까?", true);
      dg.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          if (dg.isOk())
            finish();
        }
      });
      dg.show();

      return true;
    }
    return false;
  }

  public class CustomWebView extends WebViewClient {
    private CustomWebView() {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Takes the text after the last slash; with no slash, lastIndexOf gives -1 and the whole URL
      // is compared. For ".../pay/close" the activity finishes, but the superclass result still
      // decides the load.
      String tmp = url.substring(url.lastIndexOf("/") + 1);
      if (tmp.equals("close")) {
        finish();
      }

      return super.shouldOverrideUrlLoading(view, url);
    }
  }

  public class CustomWebChrome extends WebChromeClient {
    private CustomWebChrome() {}

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult _result) {
      try {
        Dialog dialog = new AlertDialog(view.getContext(), message, false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            _result.confirm();
          }
        });
        dialog.show();
      } catch (Throwable e) {
        _result.confirm();
        e.printStackTrace();
      }

      return true;
    }
  }

  /**
   * 자바스크립트 기능
   */
  public class JavaScriptExtention {
    private JavaScriptExtention() {}

    public void setKeyboard(String keyboard) { }
    public void closePage() {
      finish();
    }
    /**
     * Reports success for strItemNo whatever text the page passes.
     */
    public void payResult(String result) {
      onSuccessPayment(strItemNo);
    }
    /**
     * JavaScript-interface calls arrive off the main thread, so going back is posted to handler
     * rather than calling goBack here.
     */
    public void prevPage() {
      if (_webview.canGoBack())
        handler.sendEmptyMessage(0);
    }
  }

  /**
   * Runs on the main thread; message 0 is the only one acted on.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0)
        _webview.goBack();
    }
  };


}
