/*
 * Runs a card payment page in a WebView and hands off to outside apps when the page navigates to
 * them. onCreate validates the member and item numbers, configures the WebView and requests the
 * page address with "pay.card", which getUrlResult then loads. CustomWebView sends app-scheme URLs
 * to other activities, turns three-part "toapp:" URLs into onSuccessPayment or onFailedPayment,
 * and finishes on a trailing "close". For the bank-pay scheme it stores three callback parameters
 * and starts the bank app with REQ_KFTC. In onActivityResult it posts that app's reply, with the
 * stored parameters, back into the WebView.
 */
package tordalix.app.libs.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.R;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.app.libs.model.RetrofitModel;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.json.JSONObject;

public abstract class HandaPaymentByCardActivity extends Activity {
  public abstract void onSuccessPayment(String item_no);
  public abstract void onFailedPayment();

  public WebView _webview;
  /**
   * Request code linking the bank app started in shouldOverrideUrlLoading to the branch in
   * onActivityResult.
   */
  public final int REQ_KFTC = 1;
  public String strItemNo = null;
  public String strUserNo = null;
  public String strFromMethod = null;

  /**
   * Loads "poq_url" when the "pay.card" reply has a true "result", otherwise shows "errmsg" if
   * present. A null obj is ignored and JSON errors are only printed.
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
              new AlertDialog(HandaPaymentByCardActivity.this, result.getString("errmsg"), false).show();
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
    // A missing or empty member or item number finishes the activity before the layout, WebView or
    // request are set up.
    if (strUserNo == null || strUserNo.length() == 0) {
      finish();
      return;
    }

    strItemNo = strIntent.getExtras().getString("item_no");
    if (strItemNo == null || (strItemNo != null && strItemNo.toString().length() == 0)) {
      finish();
      return;
    }

    // Read without hasExtra; a missing option gives null and is then left out of the request.
    String strItemCodeOtp = strIntent.getExtras().getString("item_code_opt");

    if (strIntent.hasExtra("from_method"))
      strFromMethod = strIntent.getExtras().getString("from_method");

    setContentView(R.layout.handa_activity_common_payment);

    _webview = (WebView) findViewById(R.id.webview);

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    // Only high, medium and low densities change the default zoom; other densities keep the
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

    // Wide viewport with overview mode lays the page out at its declared width and starts zoomed
    // out to fit the screen.
    _webview.getSettings().setLoadWithOverviewMode(true);
    _webview.getSettings().setJavaScriptEnabled(true);
    _webview.setWebChromeClient(new CustomWebChrome());
    _webview.setWebViewClient(new CustomWebView());
    _webview.addJavascriptInterface(new JavaScriptExtention(), "android");
    _webview.getSettings().setPluginState(WebSettings.PluginState.ON);
    _webview.getSettings().setUseWideViewPort(true);

    //요청을 서버에 요청하여 결제할 Url을 받아 온다
    RetrofitModel param = new RetrofitModel(this);
    param.addParam("mem_no", strUserNo);
    param.addParam("item_no", strItemNo);
    if (strItemCodeOtp != null)
      param.addParam("item_code_opt", strItemCodeOtp);
    //앱에서의 요청임을 알림
    param.addParam("by_app", "true");
    if (strFromMethod != null)
      param.addParam("from_method", strFromMethod);
    param.setResultHandler(getUrlResult);
    param.callBackHttp("pay.card");
  }

  @Override
  public boolean onKeyDown(int key, KeyEvent event) {
    // Back is consumed and finishes only after the dialog is confirmed; other keys return false
    // without reaching the superclass.
    if (key == KeyEvent.KEYCODE_BACK) {
      final AlertDialog dg = new AlertDialog(HandaPaymentByCardActivity.this, "결제를 중단하시겠습니까?", true);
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
      // Any URL containing one of these fragments anywhere is treated as a request for another
      // app, including broad ones such as "market", ".apk" and "appcard".
      if(url.contains("DroidXAntivirus.apk") ||
              url.contains("droidxantivirus") ||
              url.contains("droidx3host") ||
              url.contains("vguardstart") ||
              url.contains("vguardcheck") ||
              url.contains("vguardend") ||
              url.contains("ahnlabv3mobileplus") ||
              url.contains("lottecard") ||
              url.contains("smshinhanansimclick") ||
              url.contains("smhyundaiansimclick") ||
              url.contains("hdcardappcardansimclick") ||
              url.contains("http://m.ahnlab.com/kr/site/download") ||
              url.contains(".apk") ||
              url.contains("shinhan-sr-ansimclick") ||
              url.contains("lottesmartpay") ||
              url.contains("mpocket.online.ansimclick") ||
              url.contains("ansimclickscard") ||
              url.contains("ispmobile") ||
              url.contains("market") ||
              url.contains("mvaccinestart") ||
              url.contains("kftc-bankpay") ||
              url.contains("cloudpay") ||
              url.contains("hanaansim") ||
              url.contains("citispayapp") ||
              url.contains("appcard") ) {

        try {
          Intent intent;
          try {
            // URI_INTENT_SCHEME parsing accepts both intent: URIs and plain ones; an unparsable
            // URL returns false so the WebView loads it itself.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

          } catch (URISyntaxException ex) {
            //URI syntax error 발생시 예외처리

            return false;
          }

          // For an intent: URI with no installed handler but a named package, a store search for
          // that package opens instead.
          if (url.startsWith("intent")) {
            if (getPackageManager().resolveActivity(intent, 0) == null) {
              String packagename = intent.getPackage();
              if (packagename != null) {
                Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
              }
            }

            if (url.contains("kftc-bankpay")) {
              String strReqInfo = "";
              String strBank = "kftc-bankpay://eftpay?callbackfunc=".concat(((HALApplication) getApplicationContext()).getSettings().scheme()+"https://pg1.payletter.com/PGSVC/SmartKFTC/KFTCCallBack.asp");
              // Only the prefix's length is used: that many characters are cut off the front of
              // the intent's data string. For a 40-character prefix, characters 40 onward become
              // the request info, with "&" appended so the last pair is split like the others.
              int nStart = strBank.length();

              strReqInfo = intent.getDataString().substring(nStart) + "&";
              try {
                strReqInfo = URLDecoder.decode(strReqInfo, "utf-8");
              }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
              }
              // Must run before the bank app starts, since onActivityResult sends the three fields
              // it fills.
              getCallbackparam(strReqInfo);

              // The bank app is started by explicit component and receives the decoded request
              // info as "requestInfo".
              intent = new Intent(Intent.ACTION_MAIN);
              intent.setComponent(new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity"));
              intent.putExtra("requestInfo", strReqInfo);
              startActivityForResult(intent, REQ_KFTC);
              return true;
            }

            // Other resolvable intent: URIs are reopened as a plain VIEW of their data string.
            Uri uri = Uri.parse(intent.getDataString());
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
          } else {
            // Matches that are not intent: URIs, such as market: or app schemes, are opened
            // directly with VIEW.
            Uri uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
          }
        } catch (ActivityNotFoundException e) {
          e.printStackTrace();
        }
        return false;
      } else {
        // Splitting on colons turns "toapp:success:x" into three parts that report success, and
        // "toapp:fail:x" into failure. Any three-part URL returns true here, even when the first
        // part is not toapp or the second is neither word, so the WebView does not load it.
        String[] strings = url.split(":");
        if (strings.length == 3) {
          if (strings[0].compareTo("toapp") == 0) {
            try {
              URLDecoder.decode(strings[2], "utf-8");
            } catch (UnsupportedEncodingException e) {

            }

            if (strings[1].compareTo("success") == 0) {
              onSuccessPayment(strItemNo);
            } else if (strings[1].compareTo("fail") == 0) {
              onFailedPayment();
            }
          }
          return true;
        } else {
          // With no slash the whole URL is compared; a trailing "close" finishes the activity, and
          // the superclass result still decides the load.
          String tmp = url.substring(url.lastIndexOf("/") + 1);
          if (tmp.equals("close")) {
            finish();
          }

          return super.shouldOverrideUrlLoading(view, url);
        }
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Joins the three bankpay extras returned by the bank app with the stored callback parameters
    // and a launch mode into a form body.
    if(requestCode == REQ_KFTC){
      //수신 데이터 생성
      String resultInfo = "bankpay_code=" + data.getExtras().getString("bankpay_code")
              + "&" + "bankpay_value=" + data.getExtras().getString("bankpay_value")
              + "&" + "hd_ep_type=" + data.getExtras().getString("hd_ep_type")
              + "&" + "callbackparam1=" + mCallbackparam1
              + "&" + "callbackparam2=" + mCallbackparam2
              + "&" + "callbackparam3=" + mCallbackparam3
              + "&" + "launchmode=android_app";

      // Clearing history before posting keeps back navigation from returning to the pages before
      // the bank-app step.
      _webview.clearHistory();
      _webview.postUrl("https://pg1.payletter.com/PGSVC/SmartKFTC/KFTCCallBack.asp", resultInfo.getBytes());
    }
  }

  /**
   * Filled by getCallbackparam from the request info sent to the bank app, and read back in
   * onActivityResult.
   */
  public String mCallbackparam1;
  public String mCallbackparam2;
  public String mCallbackparam3;

  //요청 정보에서 콜백 파라미터를 추출
  private void getCallbackparam(String params) {
    // Each pair is matched by its 15-character prefix, so "callbackparam2=abc" stores "abc". A
    // repeated key overwrites the earlier value, and a key absent from the string leaves its field
    // unchanged.
    String[] strings = params.split("&");

    for (int i = 0 ; i < strings.length ; ++i) {
      if (strings[i].startsWith("callbackparam1="))
        mCallbackparam1 = strings[i].substring(15);
      else if (strings[i].startsWith("callbackparam2="))
        mCallbackparam2 = strings[i].substring(15);
      else if (strings[i].startsWith("callbackparam3="))
        mCallbackparam3 = strings[i].substring(15);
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
     * Bridge calls arrive off the main thread, so going back is posted to handler instead of
     * calling goBack here.
     */
    public void prevPage() {
      if (_webview.canGoBack())
        handler.sendEmptyMessage(0);
    }
  }

  /**
   * Runs on the main thread; only message 0 is acted on.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0)
        _webview.goBack();
    }
  };
}
