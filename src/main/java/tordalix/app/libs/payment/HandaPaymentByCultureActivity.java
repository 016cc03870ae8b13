/*
 * Runs a payment page inside a WebView: onCreate checks the member and item extras, posts them to
 * the server command "pay.culture", and getUrlResult loads the returned page URL or shows the
 * server's error text. The page reports back in one of two ways. It can navigate to a three-part
 * "toapp:status:data" link, which CustomWebView catches, or it can call the "android" JavaScript
 * object. Both routes end in the abstract onSuccessPayment or onFailedPayment that a subclass
 * supplies.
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Neither result callback is followed by finish(), so closing the screen after a result is left to
 * the subclass.
 */
public abstract class HandaPaymentByCultureActivity   extends Activity {

	public WebView _webview;
	public String strUserNo = null;
	public String strFromMethod = null;
	/**
	 * Passed as the argument of onSuccessPayment on both success paths.
	 */
	public String strItemNo = null;

	@Override //맨 처음 실행되는 함수
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intentForData = getIntent();
		// getExtras() is dereferenced directly, so the intent must carry extras. A missing or
		// empty mem_no ends the activity before the layout is set or any request is sent.
		strUserNo = intentForData.getExtras().getString("mem_no");
		if(strUserNo == null || strUserNo.length() == 0) {
			finish();
			return;
		}
		strItemNo = intentForData.getExtras().getString("item_no");
		if(strItemNo == null || strItemNo != null && strItemNo.toString().length() == 0){
			finish();
			return;
		}

		// Optional and forwarded only when non-null; an empty string is still sent.
		String item_code_opt = intentForData.getExtras().getString("item_code_opt");

		if (intentForData.hasExtra("from_method")) {
			strFromMethod = intentForData.getExtras().getString("from_method");
		}

		setContentView(R.layout.handa_activity_common_payment);
		_webview = (WebView) findViewById(R.id.webview);
		
		
		//***** 기기별 폰트 사이즈를 조정해 줌.
		DisplayMetrics metrics = new DisplayMetrics();
		// Density 240, 160 and 120 dpi map to FAR, MEDIUM and CLOSE zoom; any other density keeps
		// the WebView default.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int densityDpi = metrics.densityDpi;
	    if (densityDpi == 240) {    	
	    	_webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	    } else if (densityDpi == 160) {
	    	_webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);        	
	    } else if (densityDpi == 120) {
	    	_webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	    }
	    
		final WebSettings webSettings = _webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		_webview.setWebChromeClient(new CustomWebChrome());
		_webview.setWebViewClient(new CustomWebView());
		_webview.addJavascriptInterface(new JavaScriptExtention(), "android");

		RetrofitModel model = new RetrofitModel(this);
		model.addParam("mem_no", strUserNo);
		model.addParam("item_no", strItemNo);
		if(item_code_opt != null){
			model.addParam("item_code_opt", item_code_opt);
		}
		model.addParam("by_app", "true");
		if(strFromMethod != null){
			model.addParam("from_method", strFromMethod);
		}

		model.setResultHandler(getUrlResult);
		// Sent only after the WebView is configured, because the reply handler loads the returned
		// URL straight into _webview.
		model.callBackHttp("pay.culture");
	}

	/**
	 * msg.obj must be the server's JSONObject; a null is ignored. When result is true, poq_url is
	 * loaded. Otherwise a non-null errmsg is shown and the screen stays open. A missing key only
	 * gets logged.
	 */
	public Handler getUrlResult = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				return;
			}

			JSONObject json = (JSONObject) msg.obj;
			try {
				if (json.getBoolean("result")) {
					String url = json.getString("poq_url");
					_webview.loadUrl(url);
				} else {
					if(!json.isNull("errmsg")) {
						AlertDialog dg = new AlertDialog(HandaPaymentByCultureActivity.this, json.getString("errmsg"), false);
						dg.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every back press is consumed, so the key never steps through WebView history. The
		// activity closes only when the confirmation dialog is dismissed with OK.
		switch (keyCode) {// ***** KEYCODE_BACK : Back Key

			// 종료를 물어본다.
			case KeyEvent.KEYCODE_BACK:
				final AlertDialog dg = new AlertDialog(this, "결제를 중단하시겠습니까?", true);
				dg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (dg.isOk()) {
							finish();
						}
					}

				});

				dg.show();
				return true;
		}

		return (false);
	}

	public class CustomWebChrome extends WebChromeClient {

		private CustomWebChrome() {}

		/**
		 * The page script blocked on alert() resumes when the dialog is dismissed, or at once if
		 * the dialog fails to show.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult _result) {

			try {
				Dialog dialog = new AlertDialog(view.getContext(), message, false);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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

	public class CustomWebView extends WebViewClient {

		private CustomWebView() {}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Splitting on every colon means any URL with exactly two colons returns true and is
			// not loaded. For example, "toapp:success:x" reports success, and "toapp:other:x" is
			// swallowed silently.
			String[] strUrlSplit = url.split(":");
			if (strUrlSplit.length == 3) {  //결과 페이지
				if (strUrlSplit[0].compareTo("toapp") == 0) {
					try {
						URLDecoder.decode(strUrlSplit[2], "utf-8");
					} catch (UnsupportedEncodingException e) {

					}

					if (strUrlSplit[1].compareTo("success") == 0) {
						onSuccessPayment(strItemNo);
					} else {
						if (strUrlSplit[1].compareTo("fail") == 0) {
							onFailedPayment();
						}
					}
				}
				return true;
			}
			// ** close 버튼 일때는 화면을 종료시킴.
			String strcmd = url.substring(url.lastIndexOf("/") + 1);
			if (strcmd.equals("close")) {
				finish();
			}
			return super.shouldOverrideUrlLoading(view, url);

		}

	}


	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					_webview.goBack();
					break;

				default:
					break;
			}

		}
	};

	public class JavaScriptExtention {

		private JavaScriptExtention() {}

		/**
		 * goBack is posted to handler, which was created with the activity, instead of being
		 * called on the JavaScript bridge thread.
		 */
		public void prevPage() {

			if (_webview.canGoBack()) {
				handler.sendEmptyMessage(0);
			}
		}

		public void closePage() {
			finish();
		}

		public void setKeyboard(String keyNm) {
		}

		/**
		 * Reports success with the stored item number whatever param holds.
		 */
		public void payResult(String param) {
			onSuccessPayment(strItemNo);
		}

	}

	public abstract void onFailedPayment();

	/**
	 * Receives strItemNo on both the link path and the payResult path.
	 */
	public abstract void onSuccessPayment(String strTransDe);
}
