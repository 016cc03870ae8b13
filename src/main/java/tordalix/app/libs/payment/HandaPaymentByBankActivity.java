/*
 * Collects the member and item numbers, plus an optional item option and source method, from the
 * intent. It then waits for a subclass to supply deposit details through sendInfoForRequest, which
 * posts them as "pay.bank.post". httpResultHandler turns the server's boolean "result" into
 * onSuccessPayment or onFailedPayment. No layout is set here, so the subclass provides the screen.
 */
package tordalix.app.libs.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.model.RetrofitModel;

import org.json.JSONObject;

/**
 * 무통장 등 추가 정보를 받아야 되는 경우를 위한 액티비티
 */
public abstract class HandaPaymentByBankActivity extends Activity {
  public String strUserNo = null;
  public String strFromMethod = null;
  public String strItemCodeOtp = null;
  public String strItemNo = null;

  public abstract void onSuccessPayment(String item_no);
  public abstract void onFailedPayment();

  /**
   * A null obj or a reply without "result" throws inside the try and is only printed, so neither
   * callback runs.
   */
  public Handler httpResultHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      JSONObject result = (JSONObject) msg.obj;

      try {
        if (result.getBoolean("result")) {
          onSuccessPayment(strItemNo);
        } else {
          onFailedPayment();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent strIntent = getIntent();
    strUserNo = strIntent.getExtras().getString("mem_no");
    // A missing or empty member or item number finishes the activity. Otherwise the optional
    // extras are read only when present, and their fields stay null if absent.
    if (strUserNo == null || strUserNo.length() == 0) {
      finish();
      return;
    }

    strItemNo = strIntent.getExtras().getString("item_no");
    if (strItemNo == null || (strItemNo != null && strItemNo.toString().length() == 0)) {
      finish();
      return;
    }

    if (strIntent.hasExtra("item_code_opt"))
      strItemCodeOtp = strIntent.getExtras().getString("item_code_opt");

    if (strIntent.hasExtra("from_method"))
      strFromMethod = strIntent.getExtras().getString("from_method");
  }

  /**
   * Needs onCreate to have filled the fields. The four arguments go out in order under bank_name
   * and bank_mobile1 to bank_mobile3, and the optional values are added only when non-null.
   */
  public void sendInfoForRequest(String bankId, String bankCode, String no, String name) {
    //입금 정보를 서버에 전송한다
    RetrofitModel param = new RetrofitModel(this);
    param.addParam("mem_no", strUserNo);
    param.addParam("item_no", strItemNo);
    if (strItemCodeOtp != null)
      param.addParam("item_code_opt", strItemCodeOtp);
    param.addParam("bank_name", bankId);
    param.addParam("bank_mobile1", bankCode);
    param.addParam("bank_mobile2", no);
    param.addParam("bank_mobile3", name);

    if (strFromMethod != null)
      param.addParam("from_method", strFromMethod);

    param.setResultHandler(httpResultHandler);
    param.callBackHttp("pay.bank.post");
  }
}
