/*
 * Runs a full-screen phone verification dialog: the member confirms a phone number split across
 * three fields, asks the server to send a code, then submits that code. The constructor fills the
 * fields from a hyphenated number and wires the send button. `regedit` posts the number, and
 * `httpHandler` enables the confirm button only after a successful send. Confirm calls
 * `authSuccess`, whose reply in `httpOkHandler` either reports success to `AuthMember` or opens
 * `AuthChangePasswordDialog`. The `_phonePrevNum` fields carry the sent number from the send step
 * to the confirm step.
 */
package tordalix.app.libs.auth.step1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import tordalix.app.libs.R;
import tordalix.app.libs.auth.AuthMember;
import tordalix.app.libs.auth.step2.AuthChangePasswordDialog;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.app.libs.model.Functions;
import tordalix.app.libs.model.RetrofitModel;

import org.json.JSONObject;

public class AuthPhoneDialog extends Dialog {
    /**
     * Chooses the title and message in the constructor ("protect", "policy" or "policy_key"; any
     * other value keeps the layout's own text) and the success path in `httpOkHandler`.
     */
    public String  _type;
    public Context mContext;

    public EditText mPhoneNumEdt01;
    public EditText mPhoneNumEdt02;
    public EditText mPhoneNumEdt03;
    public EditText mPhoneNumEdt04;

    /**
     * Number parts captured when a code is requested; confirm compares the current fields against
     * them, and they are set before the confirm listener can exist.
     */
    public String _phonePrevNum01;
    public String _phonePrevNum02;
    public String _phonePrevNum03;

    public ImageButton mButton01, mButton02;
    public TextView mTitleTv;
    public TextView mShortCutTv;
    public TextView mVisibleTv01;
    /**
     * Sent as mem_no in both requests and handed on to the password-change dialog.
     */
    public int _memNo;

    public AuthPhoneDialog(Context context, String type, String mobileNo, int memNo) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.handa_activity_auth_phone);

        this._type = type;
        this._memNo = memNo;
        mContext = context;

        mTitleTv = (TextView)findViewById(R.id.titleTv);
        mVisibleTv01 = (TextView)findViewById(R.id.visibleTxtTv01);
        if(type.equals("protect")){
            mTitleTv.setText("휴면 회원 인증");
            mVisibleTv01.setText(mContext.getResources().getString(R.string.handa_auth_msg1));
        }else if(type.equals("policy")){
            mTitleTv.setText("개인정보 보호 캠페인 인증");
            mVisibleTv01.setText(mContext.getResources().getString(R.string.handa_auth_msg2));
        }else if(type.equals("policy_key")){
            mTitleTv.setText("개인정보 보호 기기 인증");
            mVisibleTv01.setText(mContext.getResources().getString(R.string.handa_auth_msg11));
        }

        mPhoneNumEdt01 = (EditText)findViewById(R.id.phoneNum1);
        mPhoneNumEdt02 = (EditText)findViewById(R.id.phoneNum2);
        mPhoneNumEdt03 = (EditText)findViewById(R.id.phoneNum3);
        mPhoneNumEdt04 = (EditText)findViewById(R.id.input_authNum);

        // Splits on "-", so "a-b-c" fills the three fields in order; a shorter number throws after
        // filling what it could, and the catch leaves the remaining fields empty.
        try {
            String phoneNumTmp = mobileNo;
            String[] phoneNumNo = phoneNumTmp.split("-");

            mPhoneNumEdt01.setText(phoneNumNo[0]);
            mPhoneNumEdt02.setText(phoneNumNo[1]);
            mPhoneNumEdt03.setText(phoneNumNo[2]);
        }catch (Exception ex){
            String msg = ex+"";
        }

        mShortCutTv = (TextView)findViewById(R.id.short_cutBtn);
        // Wraps the layout's existing label in <u> to underline it; the click is delegated to the
        // listener registered on the `AuthMember` singleton.
        mShortCutTv.setText(Html.fromHtml("<u>"+mShortCutTv.getText()+"</u>"));
        mShortCutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthMember.getInstance().getCheckedListener().onInquire();
            }
        });

        mButton01 = (ImageButton)findViewById(R.id.auth_receive);
        mButton02 = (ImageButton)findViewById(R.id.auth_confirm);
        // `mButton02` has no listener at this point; it receives one only after a send succeeds.
        // Each of the three number fields must be non-empty, otherwise an alert is shown and no
        // request is made.
        mButton01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //인증번호 전송 완료 되면 2번째 버튼 리스너 생성.

                if(mPhoneNumEdt01.getText().toString().length() == 0){
                    new AlertDialog(mContext,"휴대폰 번호를 입력해주세요.",false).show();
                    return;
                }

                if(mPhoneNumEdt02.getText().toString().length() == 0){
                    new AlertDialog(mContext,"휴대폰 번호를 입력해주세요.",false).show();
                    return;
                }

                if(mPhoneNumEdt03.getText().toString().length() == 0){
                    new AlertDialog(mContext,"휴대폰 번호를 입력해주세요.",false).show();
                    return;
                }

                regedit();
            }
        });

    }

    /**
     * 인증번호 전송 요청
     */
    private void regedit() {

        // Stored before the request so the confirm step can detect a number edited after the code
        // was sent.
        _phonePrevNum01 = mPhoneNumEdt01.getText().toString();
        _phonePrevNum02 = mPhoneNumEdt02.getText().toString();
        _phonePrevNum03 = mPhoneNumEdt03.getText().toString();

        RetrofitModel model = new RetrofitModel(mContext,true);
        model.addParam("mem_no",_memNo+"");
        // Rejoins the parts with hyphens, the same format the constructor split.
        model.addParam("mobile_no",_phonePrevNum01+"-"+_phonePrevNum02+"-"+_phonePrevNum03);
        model.setResultHandler(httpHandler);
        model.callBackHttp("protect.send.mobile.v2");
    }

    private void authSuccess(String phonePre01, String phonePre02, String phonePre03, String authNum) {
        RetrofitModel model = new RetrofitModel(mContext,true);
        model.addParam("mem_no",_memNo+"");
        model.addParam("mobile_no",phonePre01+"-"+phonePre02+"-"+phonePre03);
        // Sends a device identifier from `Functions.getWidevineId` as str_key alongside the typed
        // code as auth_key.
        model.addParam("str_key", Functions.getWidevineId(mContext));
        model.addParam("auth_key",authNum);
        model.setResultHandler(httpOkHandler);
        model.callBackHttp("protect.yn_auth.v2");
    }

    /**
     * Expects `msg.obj` to be a `JSONObject` with a boolean "result" and an optional "errmsg"; any
     * exception while reading it is caught and the user sees nothing.
     */
    public Handler httpHandler = new Handler(){     //핸들러 동작시키는 로직.
        @Override
        public void handleMessage(Message msg) {
            try{
                JSONObject json = (JSONObject) msg.obj;

                if(json.getBoolean("result") == true){    //true 로 떨어졌다. 그럼 다음 단계 실행.
                    //인증번호 전송 완료. 동적.
                    Dialog dialog = new AlertDialog(mContext,"인증번호가 전송되었습니다.",false);
                    // The confirm listener is installed only when the notice is dismissed, so the
                    // code cannot be submitted before the user closes it; each later successful
                    // send replaces the listener rather than adding another.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {  //리스너 구현.
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            mButton02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    String phonePre01 = mPhoneNumEdt01.getText().toString();
                                    String phonePre02 = mPhoneNumEdt02.getText().toString();
                                    String phonePre03 = mPhoneNumEdt03.getText().toString();


                                    if(mPhoneNumEdt04.getText().toString().length() == 0){
                                        new AlertDialog(mContext,"인증 번호를 입력해주세요.",false).show();
                                    }else{
                                        // If any field differs from what was sent, for example the
                                        // last part was retyped, the user gets a mismatch alert
                                        // and no request is made.
                                        if(_phonePrevNum01.equals(phonePre01) && _phonePrevNum02.equals(phonePre02) && _phonePrevNum03.equals(phonePre03)){

                                            //성공 연결.
                                            authSuccess(phonePre01, phonePre02, phonePre03,mPhoneNumEdt04.getText().toString());

                                        }else{
                                            new AlertDialog(mContext,"인증 받은 번호와 일치하지 않습니다.\n번호를 확인해주세요.",false).show();
                                        }
                                    }

                                }
                            });
                        }
                    });
                    dialog.show();

                }else{
                    // A failed result with a missing or empty "errmsg" shows no message at all.
                    if(json.isNull("errmsg") || json.getString("errmsg").equals("")){

                    }else{
                        Dialog dialog = new AlertDialog(mContext,json.getString("errmsg"),false);
                        dialog.show();
                    }
                }
            }catch (Exception e){}
        }
    };

    /**
     * Reads the verification reply; the same catch-all as `httpHandler` applies, so a malformed
     * reply closes nothing and shows nothing.
     */
    public Handler httpOkHandler = new Handler(){     //핸들러 동작시키는 로직.

        @Override
        public void handleMessage(Message msg) {
            try{
                JSONObject json = (JSONObject) msg.obj;
                if(json.getBoolean("result") == true){    //true 로 떨어졌다. 그럼 다음 단계 실행.
                    // "policy_key" needs no password change: `AuthMember` is told verification
                    // succeeded and this dialog closes at once.
                    if(_type.equals("policy_key")){
                        AuthMember.getInstance().setAuthSuccess();
                        dismiss();
                    }else {
                        // The other types continue to the password-change dialog. This dialog
                        // stays open beneath it and closes whenever that dialog is dismissed,
                        // whatever happened inside it.
                        Dialog dialog = new AuthChangePasswordDialog(mContext,_type,_memNo);    //성공적이니 비밀번호 변경 창으로 보낸다
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                //변경 완료.
                                dismiss();
                            }
                        });
                        dialog.show();
                    }
                }else{
                    // As with the send step, a failure without a non-empty "errmsg" is silent, and
                    // the user can retry confirm with the same code field.
                    if(json.isNull("errmsg") || json.getString("errmsg").equals("")){

                    }else{
                        Dialog dialog = new AlertDialog(mContext,json.getString("errmsg"),false);
                        dialog.show();
                    }
                }
            }catch (Exception e){}
        }
    };

}
