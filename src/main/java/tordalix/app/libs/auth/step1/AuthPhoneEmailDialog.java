/*
 * Runs a dialog that verifies a member by a code sent either to a mobile number or to an e-mail
 * address, with two tabs that swap which input group is visible. Each tab's "receive" button
 * snapshots the entered address and asks the server to send a code; the matching handler then
 * wires up that tab's "confirm" button. Confirming re-checks the input against the snapshot before
 * sending the code. Both confirm requests report to httpOkHandler, which either marks
 * authentication done or opens the password-change dialog, depending on the type passed in.
 */
package tordalix.app.libs.auth.step1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.app.libs.R;
import tordalix.app.libs.auth.AuthMember;
import tordalix.app.libs.auth.step2.AuthChangePasswordDialog;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.app.libs.model.Functions;
import tordalix.app.libs.model.RetrofitModel;

import org.json.JSONObject;

/**
 * Uses a translucent, untitled theme, so the layout supplies all the visible framing.
 */
public class AuthPhoneEmailDialog extends Dialog {

  public Context mContext;
  /**
   * Only "protect", "policy" and "policy_key" change the title and message; "policy_key" also
   * skips the password-change step after success.
   */
  public String _type;
  public int _memNo;
  public EditText mPhoneNumEdt01, mPhoneNumEdt02, mPhoneNumEdt03, mPhoneNumEdt04;
  public EditText mEmailInputEdt, mAuthInputEdt;
  /**
   * mem_mobile is expected as three hyphen-separated parts, and mem_email is shown locked when
   * non-null.
   */
  public String mem_mobile = null, mem_email = null;
  /**
   * Values captured when a code was requested, so confirm can reject input edited after sending.
   */
  public String _phonePrevNum01, _phonePrevNum02, _phonePrevNum03;
  public String _phonePrevEmail;
  public TextView mTitleTv, mVisibleTv01, mShortCutTv;
  public ImageButton mButton01, mButton02, mEmailButton01, mEmailButton02;
  public LinearLayout mGroupLayout01 = null, mGroupLayout02 = null;

  public AuthPhoneEmailDialog(Context context, String type, String mobile, String email, int mem_no) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    setContentView(R.layout.handa_activity_auth_phone_email);
    _type = type;
    _memNo = mem_no;
    mContext = context;
    mem_mobile = mobile;
    mem_email = email;

    mTitleTv = (TextView) findViewById(R.id.titleTv);
    mVisibleTv01 = (TextView) findViewById(R.id.visibleTxtTv01);

    // Any other type leaves the title and message texts that the layout already holds.
    if(type.equals("protect")) {
      mTitleTv.setText("휴면 회원 인증");
      mVisibleTv01.setText(context.getResources().getString(R.string.handa_auth_msg1));
    }else if(type.equals("policy")) {
      mTitleTv.setText("개인정보 보호 캠페인 인증");
      mVisibleTv01.setText(context.getResources().getString(R.string.handa_auth_msg2));
    }else if(type.equals("policy_key")) {
      mTitleTv.setText("개인정보 보호 기기 인증");
      mVisibleTv01.setText(context.getResources().getString(R.string.handa_auth_msg11));
    }

    mGroupLayout01 = (LinearLayout) findViewById(R.id.group_01);
    mGroupLayout02 = (LinearLayout) findViewById(R.id.group_02);
    // The phone tab is the initial state, matching the getPhoneAuth call just below.
    mGroupLayout01.setVisibility(View.VISIBLE);
    mGroupLayout02.setVisibility(View.GONE);

    getPhoneAuth();

    final ImageButton mButton = (ImageButton) findViewById(R.id.button1);
    final ImageButton mButton1 = (ImageButton) findViewById(R.id.button2);

    mButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Showing group 1 and hiding group 2 keeps exactly one tab's inputs on screen.
        if (mGroupLayout01.getVisibility() != View.VISIBLE) {
          mGroupLayout01.setVisibility(View.VISIBLE);
          mGroupLayout02.setVisibility(View.GONE);
        }

        // The chosen tab gets the fixed "on" drawable and the other goes back to its selector.
        mButton.setBackgroundResource(R.drawable.handa_auth_rest_02_btn_on);
        mButton1.setBackgroundResource(R.drawable.handa_auth_rest_03_btn_selector);

        // Re-running getPhoneAuth refills the three fields from mem_mobile, replacing anything
        // typed, and re-binds the receive button.
        getPhoneAuth();
      }
    });

    mButton1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mButton.setBackgroundResource(R.drawable.handa_auth_rest_02_btn_selector);
        mButton1.setBackgroundResource(R.drawable.handa_auth_rest_03_btn_on);

        if (mGroupLayout02.getVisibility() != View.VISIBLE) {
          mGroupLayout02.setVisibility(View.VISIBLE);
          mGroupLayout01.setVisibility(View.GONE);
        }

        getEmailAuth();
      }
    });

    mShortCutTv = (TextView) findViewById(R.id.short_cutBtn);
    // Wraps the layout's existing text in underline tags so it reads as a link.
    mShortCutTv.setText(Html.fromHtml("<u>" + mShortCutTv.getText() + "</u>"));
    mShortCutTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hands the inquiry action to whatever listener AuthMember currently holds.
        AuthMember.getInstance().getCheckedListener().onInquire();
      }
    });
  }

  /**
   * Binds the phone views, pre-fills the number and sets the receive button; the confirm button is
   * bound only later, by httpHandler.
   */
  private void getPhoneAuth(){
    mPhoneNumEdt01 = (EditText) findViewById(R.id.phoneNum1);
    mPhoneNumEdt02 = (EditText) findViewById(R.id.phoneNum2);
    mPhoneNumEdt03 = (EditText) findViewById(R.id.phoneNum3);
    mPhoneNumEdt04 = (EditText) findViewById(R.id.input_authNum);
    try{
      // For example "010-1234-5678" fills the fields with 010, 1234 and 5678; a null value, or one
      // with fewer than three parts, ends in the catch, though any part set before the failure
      // stays.
      String[] tmpNo = mem_mobile.split("-");
      mPhoneNumEdt01.setText(tmpNo[0]);
      mPhoneNumEdt02.setText(tmpNo[1]);
      mPhoneNumEdt03.setText(tmpNo[2]);
    }catch (Exception e){
      // missing or malformed mobile number: leave the fields as they are
    }

    mButton01 = (ImageButton) findViewById(R.id.auth_receive);
    mButton02 = (ImageButton) findViewById(R.id.auth_confirm);

    mButton01.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // All three number parts must be non-empty; the part lengths are not checked.
        if(mPhoneNumEdt01.getText().toString().length() == 0){
          new AlertDialog(mContext, "휴대폰 번호를 입력해주세요.", false).show();
        }
        else if(mPhoneNumEdt02.getText().toString().length() == 0){
          new AlertDialog(mContext, "휴대폰 번호를 입력해주세요.", false).show();
        }
        else if(mPhoneNumEdt03.getText().toString().length() == 0){
          new AlertDialog(mContext, "휴대폰 번호를 입력해주세요.", false).show();
        }else {
          regedit();
        }
      }
    });
  }

  /**
   * Binds the e-mail views and the receive button; like the phone path, confirm is bound later by
   * httpHandler1.
   */
  private void getEmailAuth(){
    mEmailInputEdt = (EditText) findViewById(R.id.emailInputEt);
    mAuthInputEdt = (EditText) findViewById(R.id.input_authNum1);

    // A known member address is shown and locked, so the code can only go to that address.
    if(mem_email != null){
      mEmailInputEdt.setText(mem_email);
      mEmailInputEdt.setEnabled(false);
    }

    mEmailButton01 = (ImageButton) findViewById(R.id.auth_receive1);
    mEmailButton02 = (ImageButton) findViewById(R.id.auth_confirm1);

    mEmailButton01.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(mEmailInputEdt.getText().toString().length() == 0){
          new AlertDialog(mContext, "E-mail 주소를 입력해주세요.", false).show();
        }
        else {
          // Uses the platform e-mail pattern, so only well-formed addresses trigger a send
          // request.
          if(Patterns.EMAIL_ADDRESS.matcher(mEmailInputEdt.getText().toString()).matches()){
            regeditEmail();
          } else {
            new AlertDialog(mContext, "올바른 아이디(E-mail 형식)이 아닙니다.", false).show();
          }
        }
      }
    });
  }

  /**
   * Handles the reply to the phone send request, which arrives as a JSONObject in msg.obj.
   */
  public Handler httpHandler = new Handler(){
    public void handleMessage(Message msg) {
      try {
        final JSONObject json = (JSONObject) msg.obj;
        Boolean result = json.getBoolean("result");
        if(result){
          Dialog   dlg = new AlertDialog(mContext, "인증번호가 전송되었습니다.", false);
          dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              // The confirm button gets its click handler only once the "code sent" alert is
              // dismissed, so confirming is tied to a successful send.
              mButton02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  String inputNum01 = mPhoneNumEdt01.getText().toString();
                  String inputNum02 = mPhoneNumEdt02.getText().toString();
                  String inputNum03 = mPhoneNumEdt03.getText().toString();

                  if (mPhoneNumEdt04.getText().toString().length() == 0) {
                    new AlertDialog(mContext, "인증 번호를 입력해주세요.", false).show();
                  } else {
                    // The number must still equal what the code was sent to; e.g. sent to
                    // 010-1234-5678 but now showing 010-1234-5679 gives the mismatch alert.
                    if (_phonePrevNum01.equals(inputNum01) && _phonePrevNum02.equals(inputNum02) && _phonePrevNum03.equals(inputNum03)) {
                      authSuccess(inputNum01, inputNum02, inputNum03, mPhoneNumEdt04.getText().toString());
                    } else {
                      new AlertDialog(mContext, "인증 받은 번호와 일치하지 않습니다.\n번호를 확인해주세요.", false).show();
                    }
                  }
                }
              });
            }
          });

          dlg.show();

        } else {
          // A failure with a missing or empty errmsg shows nothing; a reply without "result" ends
          // in the catch, also silently.
          if(!json.isNull("errmsg") && !json.getString("errmsg").equals("")) {
            new AlertDialog(mContext, json.getString("errmsg"), false).show();
          }
        }
      } catch (Exception e) {}
    }
  };

  /**
   * Shared by both confirm requests, so phone and e-mail success lead to the same next step.
   */
  public Handler httpOkHandler = new Handler(){
    public void handleMessage(Message msg) {
      try {
        final JSONObject json = (JSONObject) msg.obj;
        Boolean result = json.getBoolean("result");
        if(result){
          // Device authentication ends here: AuthMember is told of success and this dialog closes
          // without a password change.
          if(_type.equals("policy_key")){
            // 기기 인증 성공 및 종료 처리
            AuthMember.getInstance().setAuthSuccess();
            dismiss();
          }else {
            // 비밀번호 변경창 호출
            Dialog dlg = new AuthChangePasswordDialog(mContext, _type, _memNo);
            // This dialog stays open beneath the password-change dialog and closes only when that
            // one is dismissed.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog) {
                // 다이얼로그 종료
                dismiss();
              }
            });

            dlg.show();
          }

        } else {
          if(!json.isNull("errmsg") && !json.getString("errmsg").equals("")) {
            new AlertDialog(mContext, json.getString("errmsg"), false).show();
          }
        }
      } catch (Exception e) {}
    }
  };

  /**
   * Same flow as httpHandler, but for the e-mail send, binding the e-mail confirm button instead.
   */
  public Handler httpHandler1 = new Handler(){
    public void handleMessage(Message msg) {
      try {
        final JSONObject json = (JSONObject) msg.obj;
        Boolean result = json.getBoolean("result");

        if(result){
          Dialog   dlg = new AlertDialog(mContext, "인증번호가 전송되었습니다.", false);
          dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              mEmailButton02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  String inputEmail = mEmailInputEdt.getText().toString();

                  if (mAuthInputEdt.getText().toString().length() == 0) {
                    new AlertDialog(mContext, "인증 번호를 입력해주세요.", false).show();
                  } else {
                    // Compares the current field with the address captured in regeditEmail.
                    if (_phonePrevEmail.equals(inputEmail)) {
                      authEmailSuccess(inputEmail, mAuthInputEdt.getText().toString());
                    } else {
                      new AlertDialog(mContext, "인증 받은 E-mail 주소와 일치하지 않습니다.\n번호를 확인해주세요.", false).show();
                    }
                  }
                }
              });
            }
          });

          dlg.show();

        } else {
          if(!json.isNull("errmsg") && !json.getString("errmsg").equals("")) {
            new AlertDialog(mContext, json.getString("errmsg"), false).show();
          }
        }
      } catch (Exception e) {}
    }
  };

  /**
   * Stores the address before the request so the later confirm can compare against it.
   */
  private void regeditEmail() {
    _phonePrevEmail = mEmailInputEdt.getText().toString();

    RetrofitModel retrofitModel = new RetrofitModel(mContext, true);
    retrofitModel.addParam("mem_no",   _memNo+"");
    retrofitModel.addParam("mem_email", _phonePrevEmail);
    retrofitModel.setResultHandler(httpHandler1);
    retrofitModel.callBackHttp("protect.send.email");
  }

  /**
   * Sends only the member number and the typed code; the e-mail address itself is not part of this
   * request.
   */
  private void authEmailSuccess(String inputforEmail, String inputForAuthEmail) {
    RetrofitModel retrofitModel = new RetrofitModel(mContext, true);
    retrofitModel.addParam("mem_no",   _memNo+"");
    retrofitModel.addParam("auth_key", inputForAuthEmail);
    retrofitModel.setResultHandler(httpOkHandler);
    retrofitModel.callBackHttp("protect.chk.email");
  }

  /**
   * Snapshots the three parts before sending, for the comparison in httpHandler's confirm handler.
   */
  private void regedit() {
    _phonePrevNum01 = mPhoneNumEdt01.getText().toString();
    _phonePrevNum02 = mPhoneNumEdt02.getText().toString();
    _phonePrevNum03 = mPhoneNumEdt03.getText().toString();

    RetrofitModel retrofitModel = new RetrofitModel(mContext, true);
    retrofitModel.addParam("mem_no",   _memNo+"");
    // Joins the parts with hyphens, e.g. 010, 1234, 5678 become "010-1234-5678", the same shape
    // that getPhoneAuth splits.
    retrofitModel.addParam("mobile_no", _phonePrevNum01+"-"+_phonePrevNum02+"-"+_phonePrevNum03);
    retrofitModel.setResultHandler(httpHandler);
    retrofitModel.callBackHttp("protect.send.mobile.v2");
  }

  /**
   * Unlike the e-mail check, this request also carries the mobile number and a str_key taken from
   * Functions.getWidevineId.
   */
  private void authSuccess(String inputforNum01, String inputForNum02, String inputForNum03, String mPhoneNumEdt04) {
    RetrofitModel retrofitModel = new RetrofitModel(mContext, true);
    retrofitModel.addParam("mem_no",   _memNo+"");
    retrofitModel.addParam("mobile_no", inputforNum01+"-"+inputForNum02+"-"+inputForNum03);
    retrofitModel.addParam("str_key",   Functions.getWidevineId(mContext));
    retrofitModel.addParam("auth_key",   mPhoneNumEdt04);
    retrofitModel.setResultHandler(httpOkHandler);
    retrofitModel.callBackHttp("protect.yn_auth.v2");
  }
}
