/*
 * Runs in-app purchases through the ONE store PurchaseClient on an activity that also inherits a
 * Google billing path, and picks the store by whether the app's store_type setting contains
 * "tstore" or "google". In a tstore build, onCreate connects the client. The connection starts a
 * billing-support check, which either queries owned IN_APP and AUTO products or, when a login is
 * needed, offers the login flow. Owned purchases that verify and new purchases from buyItem or
 * subscribedItem both go to consumeItem, and a successful consume sends the signed data to a
 * server call before mIablistener hears of success. All these async steps share one ProgressDialog
 * field: it is shown before each request and hidden in each callback.
 */
package tordalix.app.libs.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.R;
import tordalix.app.libs.model.RetrofitModel;

import java.util.Iterator;
import java.util.List;

public class HandaIabV17Activity extends HandaIabGoogleActivity {
  public final String TAG = HandaIabV17Activity.class.getSimpleName();

  // 원스토어 IAP 각 API 를 호출할 때 전달하는 IAP 버전.
  public static final int IAP_API_VERSION = 5;

  /**
   * Non-null only after initHelper has run in a tstore build; most methods return early while it
   * is null.
   */
  public PurchaseClient mPurchaseClient;
  // Request code to use when requesting a login flow.
  public static final int LOGIN_REQUEST_CODE = 1001;

  // Request code to use when launching the purchase flow.
  public static final int PURCHASE_REQUEST_CODE = 2001;
  /**
   * Shared by every flow, so one hideProgress call closes the dialog for all pending requests at
   * once.
   */
  public ProgressDialog progressDialog;

  /**
   * Product id passed from buyItem or subscribedItem to requestPayment, which reads it from this
   * field, so it must be set before that call.
   */
  public String strProgressItem;

  public static final int COIN_PER_GAME = 5;

  public int nConsumePosition = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // store_type is matched by substring, so any value containing tstore creates the client; for
    // other values mPurchaseClient stays null and every ONE store method becomes a no-op.
    if ( ((HALApplication) getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1 ) {
      initHelper();
    }
  }

  private void initHelper( ) {
    // connect is asynchronous; nothing more happens until mServiceConnectionListener.onConnected
    // calls checkBillingSupportedAndLoadPurchases.
    mPurchaseClient = new PurchaseClient(this, AppSecurity.getPublicKey(this));
    mPurchaseClient.connect(mServiceConnectionListener);
  }

  public PurchaseClient.ServiceConnectionListener mServiceConnectionListener = new PurchaseClient.ServiceConnectionListener() {

    @Override
    public void onConnected() {
      checkBillingSupportedAndLoadPurchases();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onErrorNeedUpdateException() {
      updateOrInstallOneStoreService();
    }
  };

  /**
   * 원스토어 인앱결제 지원 여부를 확인한다.
   */
  private void checkBillingSupportedAndLoadPurchases() {
    if (mPurchaseClient == null) {
      return;
    }

    // The dialog shown here is hidden by whichever mBillingSupportedListener callback fires first.
    showProgress(HandaIabV17Activity.this);
    mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, mBillingSupportedListener);
  }

  public PurchaseClient.BillingSupportedListener mBillingSupportedListener = new PurchaseClient.BillingSupportedListener() {

    @Override
    public void onSuccess() {
      hideProgress();
      loadPurchases();
    }

    @Override
    public void onError(IapResult result) {
      hideProgress();
      // Only the need-login result leads anywhere; any other error result just closes the dialog
      // and loads no purchases.
      if (IapResult.RESULT_NEED_LOGIN.equals(result)) {
        loadLoginFlow();
      }
    }

    @Override
    public void onErrorRemoteException() {
      hideProgress();
      alert("원스토어 서비스와 연결을 할 수 없습니다");
    }

    @Override
    public void onErrorSecurityException() {
      hideProgress();
      alert("비정상 앱에서 결제가 요청되었습니다");
    }

    @Override
    public void onErrorNeedUpdateException() {
      hideProgress();

      updateOrInstallOneStoreService();
    }
  };

  /**
   * 원스토어 서비스를 설치 및 업데이트한다.
   */
  private void updateOrInstallOneStoreService() {
    PurchaseClient.launchUpdateOrInstallFlow(this);
  }

  /**
   * 인앱, 자동결제 상품 정보를 가져가온다.
   */
  private void loadPurchases() {
    // The two queries run at the same time and share one dialog, because showProgress skips when a
    // dialog is already showing. The first answer to arrive therefore hides it while the other
    // query is still pending.
    loadPurchase(IapEnum.ProductType.IN_APP);
    loadPurchase(IapEnum.ProductType.AUTO);
  }

  /**
   * 로그인 플로우를 호출한다.
   */
  private void loadLoginFlow() {
    if (mPurchaseClient == null) {
      return;
    }

    // Login starts only when the user taps OK; Cancel closes the dialog and nothing retries the
    // billing check.
    alertDecision("원스토어 계정 정보를 확인 할 수 없습니다. 로그인 하시겠습니까?",
            (dialog, which) -> mPurchaseClient.launchLoginFlowAsync(IAP_API_VERSION, HandaIabV17Activity.this, LOGIN_REQUEST_CODE,
                    mLoginFlowListener));
  }

  public PurchaseClient.LoginFlowListener mLoginFlowListener = new PurchaseClient.LoginFlowListener() {

    @Override
    public void onSuccess() {
      hideProgress();
    }

    @Override
    public void onError(IapResult result) {
      hideProgress();

      // Login errors are passed to the billing listener with the SDK's own description rather than
      // shown as an alert.
      mIablistener.onFailedBillingByOneStore(result.getDescription());
    }

    @Override
    public void onErrorRemoteException() {
      mIablistener.onFailedBillingByOneStore("launchLoginFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
      hideProgress();
    }

    @Override
    public void onErrorSecurityException() {
      mIablistener.onFailedBillingByOneStore("launchLoginFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다");
      hideProgress();
    }

    @Override
    public void onErrorNeedUpdateException() {
      mIablistener.onFailedBillingByOneStore("launchLoginFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
      hideProgress();
      updateOrInstallOneStoreService();
    }
  };

  /**
   * 원스토어 인앱결제 아이템 정보를 가져온다.
   */
  private void loadPurchase(IapEnum.ProductType productType) {
    if (mPurchaseClient == null) {
      return;
    }

    showProgress(HandaIabV17Activity.this);
    // The type string passed here is returned in onSuccess, which is how the one shared listener
    // tells IN_APP results from AUTO results.
    mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, productType.getType(), mQueryPurchaseListener);
  }

  public PurchaseClient.QueryPurchaseListener mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {

    @Override
    public void onSuccess(List<PurchaseData> purchasedList, String productType) {
      hideProgress();

      // Only IN_APP results are handed on for consumption; AUTO results are received and then
      // dropped.
      if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {

        onLoadPurchaseInApp(purchasedList);

      } else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)) {

      }
    }

    @Override
    public void onErrorRemoteException() {
      hideProgress();
      mIablistener.onFailedBillingByOneStore("queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
    }

    @Override
    public void onErrorSecurityException() {
      hideProgress();
      mIablistener.onFailedBillingByOneStore("queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다");
    }

    @Override
    public void onErrorNeedUpdateException() {
      mIablistener.onFailedBillingByOneStore("queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
      hideProgress();
      updateOrInstallOneStoreService();
    }

    @Override
    public void onError(IapResult result) {
      mIablistener.onFailedBillingByOneStore(result.getDescription());
      hideProgress();
    }
  };

  /**
   * 인앱결제 상품정보를 가져온다.
   *
   * @param purchaseDataList 결제 정보
   */
  private void onLoadPurchaseInApp(List<PurchaseData> purchaseDataList) {
    // Each owned purchase whose signature verifies is consumed, and so credited through
    // mConsumeListener; one that fails verification is skipped without notice. An empty list does
    // nothing.
    for (PurchaseData purchaseData : purchaseDataList) {
      boolean verifyPurchase = AppSecurity.verifyPurchase(purchaseData.getPurchaseData(), purchaseData.getSignature());
      if (verifyPurchase) {
        consumeItem(purchaseData);
      }
    }
  }


  /**
   * 원스토어 인앱결제 아이템을 소비 처리한다.
   *
   * @param purchaseData 소비할 결제 정보
   */
  private void consumeItem(PurchaseData purchaseData) {
    if (mPurchaseClient == null) {
      return;
    }
    // No dialog is shown for the consume itself; mConsumeListener hides whatever dialog is open
    // when it answers.
    mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, mConsumeListener);
  }

  public PurchaseClient.ConsumeListener mConsumeListener = new PurchaseClient.ConsumeListener() {

    @Override
    public void onSuccess(PurchaseData purchaseData) {
      hideProgress();

      // 아이템 소비 성공
      if ( purchaseData == null ) {
        mIablistener.onFailedBillingByOneStore("response data is null");
        return;
      }

      // PurchaseState가 PURCHASED(0) 인 경우만, 아이템 지급 진행
      if (purchaseData.getPurchaseState() != 0) {
        mIablistener.onFailedBillingByOneStore("Failed to request to purchase a item");
        return;
      }

      // The verification request reuses the inherited newURL, newAPI and mapParams when they are
      // set, then appends the purchase data and signature under the signdata key.
      RetrofitModel dummyService = new RetrofitModel(HandaIabV17Activity.this);
      if ( newURL != null ) dummyService.setURL(newURL);
      if ( newAPI != null ) dummyService.setAPI(newAPI);

      Iterator<String> keys = mapParams.keySet().iterator();
      while (keys.hasNext()) {
        String key = keys.next();
        dummyService.addParam( key, mapParams.get(key) );
      }
      dummyService.addParam("signdata", purchaseData.getPurchaseData() );
      dummyService.addParam("signdata", purchaseData.getSignature() );

      // handleMessage ignores the message contents, so mIablistener is told of success with this
      // purchaseData as soon as the model posts any result.
      dummyService.setResultHandler(new Handler() {
        @Override
        public void handleMessage(Message msg) {
          mIablistener.onSuccessBillingByV17OneStore( purchaseData );
        }
      });

      dummyService.callBackHttp("tstore.inapp.pay.verify.v2");
    }

    @Override
    public void onError(IapResult result) {
      mIablistener.onFailedBillingByOneStore("consumeAsync onError, " + result);
      hideProgress();
    }

    @Override
    public void onErrorRemoteException() {
      hideProgress();
      mIablistener.onFailedBillingByOneStore("원스토어 서비스와 연결을 할 수 없습니다");
    }

    @Override
    public void onErrorSecurityException() {
      hideProgress();
      mIablistener.onFailedBillingByOneStore("비정상 앱에서 결제가 요청되었습니다");
    }

    @Override
    public void onErrorNeedUpdateException() {
      mIablistener.onFailedBillingByOneStore("consumeAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
      hideProgress();
      updateOrInstallOneStoreService();
    }
  };

  public void alert(String message) {
    alert(message, false);
  }

  /**
   * Builds the dialog inside runOnUiThread so callers on any thread can use it; when isHtml is
   * true the message is rendered as HTML markup.
   */
  public void alert(String message, boolean isHtml) {
    runOnUiThread(new Runnable() {
      public void run() {
        AlertDialog.Builder bld = new AlertDialog.Builder(HandaIabV17Activity.this);
        bld.setMessage(isHtml ? Html.fromHtml(message) : message);
        bld.setPositiveButton(R.string.dialog_ok, null);
        AlertDialog alert = bld.create();
        alert.show();
      }
    });
  }

  /**
   * OK runs the given listener and Cancel only closes the dialog.
   */
  public void alertDecision(String message, DialogInterface.OnClickListener ok) {
    runOnUiThread(new Runnable() {
      public void run() {
        AlertDialog.Builder bld = new AlertDialog.Builder(HandaIabV17Activity.this);
        bld.setMessage(message);
        bld.setPositiveButton(R.string.dialog_ok, ok);
        bld.setNegativeButton(R.string.dialog_cancel, null);
        AlertDialog alert = bld.create();
        alert.show();
      }
    });
  }

  /**
   * context is used only when a new dialog has to be created; if one is already showing, the call
   * returns without doing anything.
   */
  public void showProgress(final Context context) {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (progressDialog != null && progressDialog.isShowing()) {
          return;
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Server connection...");
        progressDialog.show();
      }
    });
  }

  /**
   * Unlike showProgress, this runs on the calling thread and not through runOnUiThread.
   */
  public void hideProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // terminate is called only when the same tstore check as in onCreate passes and the client
    // exists.
    if ( ((HALApplication) getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1 ) {
      if ( mPurchaseClient == null )
        return ;
      if (mPurchaseClient != null) {
        mPurchaseClient.terminate();
      }
    }
  }

  // 아이템 살때
  public void buyItem(String strProgressItem) {
    // google is checked first, so a store_type containing both substrings always takes the Google
    // path.
    if ( ((HALApplication) getApplicationContext()).getSettings().store_type().indexOf("google") != -1 ) {
      requestPaymentGoogleItem(strProgressItem);
    } else if ( ((HALApplication) getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1 ) {
      this.strProgressItem = strProgressItem;
      requestPayment();
    }
  }

  /**
   * In a tstore build, a subscription goes through the same request as buyItem, because
   * getItemType always returns IN_APP.
   */
  public void subscribedItem(String strProgressItem) {
    if ( ((HALApplication) getApplicationContext()).getSettings().store_type().indexOf("google") != -1 ) {
      this.requestSubscribedItem(strProgressItem);
    } else if ( ((HALApplication) getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1 ) {
      this.strProgressItem = strProgressItem;
      requestPayment();
    }
  }

  /**
   * commit writes synchronously, so the payload is stored before the purchase flow is launched and
   * before isValidPayload reads it.
   */
  private void savePayloadString(String payload) {
    SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
    editor.putString("PAYLOAD", payload);
    editor.commit();
  }

  /**
   * Compares against the payload saved by the latest requestPayment; a newer request overwrites
   * it, so only the result of the most recent purchase can match.
   */
  private boolean isValidPayload(String payload) {
    SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
    String saved = pref.getString("PAYLOAD", "");

    return saved.equals(payload);
  }

  private IapEnum.ProductType getItemType() {
    return IapEnum.ProductType.IN_APP;
  }

  /**
   * 인앱 결제 진행한다.
   */
  private boolean requestPayment() {
    // The missing client is reported through mIablistener, and the method still returns true.
    if (mPurchaseClient == null) {
      mIablistener.onFailedBillingByOneStore("PurchaseClient is not initialized");
      return true;
    }

    // A new payload is saved for each purchase so that mPurchaseFlowListener can match the result
    // against it.
    String devPayload = AppSecurity.generatePayload();
    savePayloadString(devPayload);
    showProgress(HandaIabV17Activity.this);

    // The result comes back through onActivityResult under PURCHASE_REQUEST_CODE, where
    // handlePurchaseData passes it to mPurchaseFlowListener.
    mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, HandaIabV17Activity.this
            , PURCHASE_REQUEST_CODE, strProgressItem, "", getItemType().getType(), devPayload, "", false, mPurchaseFlowListener);
    return true;
  }

  public PurchaseClient.PurchaseFlowListener mPurchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {

    @Override
    public void onSuccess(PurchaseData purchaseData) {
      hideProgress();

      // A payload mismatch or a bad signature shows an alert and leaves the purchase unconsumed.
      // loadPurchases on a later connect consumes it if its signature verifies, and that path has
      // no payload check.
      if (isValidPayload(purchaseData.getDeveloperPayload())) {
        boolean verifyPurchase = AppSecurity.verifyPurchase(purchaseData.getPurchaseData(), purchaseData.getSignature());

        // verifyPurchase 가 true 일 때만 아이템 소비 처리를 진행한다.
        if (verifyPurchase == true) {
          consumeItem(purchaseData);
        } else {
          alert(getString(R.string.msg_alert_signature_invalid));
        }
      } else {
        alert(getString(R.string.msg_alert_dev_payload_invalid));
      }
    }

    @Override
    public void onError(IapResult result) {
      hideProgress();
      alert(result.getDescription());
    }

    @Override
    public void onErrorRemoteException() {
      hideProgress();
      alert("원스토어 서비스와 연결을 할 수 없습니다");
    }

    @Override
    public void onErrorSecurityException() {
      hideProgress();
      alert("비정상 앱에서 결제가 요청되었습니다");

    }

    @Override
    public void onErrorNeedUpdateException() {
      hideProgress();
      updateOrInstallOneStoreService();
    }
  };

  /**
   * Integer and Long extras are narrowed to int, so a Long 7 returns 7; a missing code counts as 0
   * and any other type throws.
   */
  public int getResponseCodeFromIntent(Intent i) {
    Object responseCode = i.getExtras().get("RESPONSE_CODE");
    if (responseCode == null) {
      return 0;  //예외처리
    }
    if (responseCode instanceof Integer) {
      return ((Integer) responseCode).intValue();
    } else if (responseCode instanceof Long) {
      return (int) ((Long) responseCode).longValue();
    } else {  //예외처리
      throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Hidden before dispatch, because the login or purchase screen has already returned.
    hideProgress();
    switch (requestCode) {
      case LOGIN_REQUEST_CODE:
        if (resultCode == Activity.RESULT_OK) {
          // Each handle call passes the returned intent to the client, which then calls the
          // listener given when that flow was launched.
          mPurchaseClient.handleLoginData(data);
        }
        break;
      case PURCHASE_REQUEST_CODE:
        if (resultCode == Activity.RESULT_OK) {
          mPurchaseClient.handlePurchaseData(data);
        }
        break;
    }

    // Runs for every request code except 10001, including the two handled above, when the result
    // is OK and RESPONSE_CODE is 0 or absent. It only logs the two extras.
    if (requestCode != 10001 && resultCode == Activity.RESULT_OK && getResponseCodeFromIntent(data) == 0) {
      String inAppPurchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
      String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

      addLog("purchase_data:" + inAppPurchaseData + "\t" + "data signature:" + signature);

    }
  }

}
