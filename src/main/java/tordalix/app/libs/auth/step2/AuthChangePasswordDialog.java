/*
 * Shows a full-screen dialog where a member sets a new password, with the title and notice text
 * chosen by the calling page type. The button handler checks both fields locally, then modifyPwd
 * posts them with the member number and a device key through RetrofitModel, and the reply arrives
 * in httpHandler. On success a confirmation alert appears, and only after it is dismissed does
 * AuthMember's listener receive the new password, authentication get marked successful and this
 * dialog close. On failure the server's errmsg is shown, if it has one.
 */
package tordalix.app.libs.auth.step2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import tordalix.app.libs.R;
import tordalix.app.libs.auth.AuthMember;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.app.libs.model.Functions;
import tordalix.app.libs.model.RetrofitModel;

import org.json.JSONObject;

public class AuthChangePasswordDialog extends Dialog {
    /**
     * Set from the constructor argument and sent as mem_no with the change request.
     */
    public int _memNo = 0;
    public EditText mPasswordEdt01 = null;
    public EditText mPasswordEdt02 = null;
    public Context mContext = null;

    public TextView mTitleTv = null;
    public TextView mVisibleTv01 = null;

    /**
     * Holds the confirmed password between the request and the response, so the dismiss callback
     * in httpHandler can pass it on.
     */
    public String _pwd = null;

    public AuthChangePasswordDialog(Context context, String authtalktype, int mem_no) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        _memNo = mem_no;

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.handa_activity_auth_changepassword);

        mContext = context;

        mTitleTv = (TextView)findViewById(R.id.titleTv);
        mVisibleTv01 = (TextView)findViewById(R.id.visibleTxtTv01);

        //authtalktype: 호출페이지 유형(휴면:protect,개인정보보호:policy)
        if( authtalktype.equals("protect") || authtalktype.equals("protect_passwd") ){
            // Each branch accepts the type with or without the _passwd suffix; any other value
            // leaves the title and notice text from the layout.
            mTitleTv.setText("휴면 회원 비밀번호 변경");
            mVisibleTv01.setText(mContext.getResources().getString(R.string.handa_auth_msg7));
        }else if( authtalktype.equals("policy") || authtalktype.equals("policy_passwd") ){
            mTitleTv.setText("개인정보 보호 캠페인 비밀번호 변경");
            mVisibleTv01.setText(mContext.getResources().getString(R.string.handa_auth_msg8));
        }

        mPasswordEdt01 = (EditText)findViewById(R.id.password01);
        mPasswordEdt02 = (EditText)findViewById(R.id.password02);

        ImageButton btn = (ImageButton)findViewById(R.id.button1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure with an alert: an empty field,
                // then fewer than 4 characters, then a mismatch. For example "abcd" and "abce"
                // pass the length checks but fail the match. Only the minimum length is checked
                // here.
                if( mPasswordEdt01.getText().toString().length() == 0 ){
                    new AlertDialog(mContext, "변경하실 비밀번호를 입력해주세요.", false).show();
                    return;
                }
                if( mPasswordEdt02.getText().toString().length() == 0 ){
                    new AlertDialog(mContext, "변경하실 비밀번호를 입력해주세요", false).show();
                    return;
                }
                if( mPasswordEdt01.getText().toString().length() < 4 ) {
                    new AlertDialog(mContext, "비밀번호는 4~16자리 영문,숫자 또는 특수문자만 입력가능합니다.", false).show();
                    return;
                }
                if( mPasswordEdt02.getText().toString().length() < 4 ) {
                    new AlertDialog(mContext, "비밀번호는 4~16자리 영문,숫자 또는 특수문자만 입력가능합니다.", false).show();
                    return;
                }
                if( mPasswordEdt01.getText().toString().equals(mPasswordEdt02.getText().toString()) == false ) {
                    new AlertDialog(mContext, "변경하실 비밀번호를 다시 확인을 해주세요.", false).show();
                    return;
                }

                // Both fields are sent as pw1 and pw2 even though they are equal at this point.
                modifyPwd(mPasswordEdt01.getText().toString(),mPasswordEdt02.getText().toString());
            }
        });
    }

    //< 비밀번호 변경
    private void modifyPwd(String pw1,String pw2)
    {
        // Stored before the request goes out, so the value is there when the reply is handled.
        _pwd = pw2;
        RetrofitModel rm = new RetrofitModel(mContext, true);
        rm.addParam("mem_no", _memNo + "");
        rm.addParam("pw1", pw1);
        rm.addParam("pw2", pw2);
        // str_key carries the value returned by Functions.getWidevineId for this context.
        rm.addParam("str_key", Functions.getWidevineId(mContext));
        rm.setResultHandler(httpHandler);
        // The reply is delivered to httpHandler, which expects a JSONObject in msg.obj.
        rm.callBackHttp("protect.passwd.post");
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * dialog. Any exception, such as a missing result key or a non-JSON msg.obj, is caught and
     * nothing is shown.
     */
    public Handler httpHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                JSONObject jo = (JSONObject)msg.obj;

                //< 변경 성공 시
                if( jo.getBoolean("result") )
                {
                    //< 비밀번호 변경 완료 시스템 팝업 후 dismiss 처리
                    AlertDialog dialog = new AlertDialog(
                            mContext, "비밀번호 변경이 완료 되었습니다.", false);
                    // The follow-up steps are held back until the user closes the confirmation
                    // alert.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            //< 인증처리 리스너 호출
                            AuthMember am = AuthMember.getInstance();
                            am.getCheckedListener().onChangedPassword(_pwd);
                            am.setAuthSuccess();
                            // The listener interface has no dismiss method, so this call closes
                            // the enclosing password dialog, not the alert.
                            dismiss();
                        }
                    });
                    dialog.show();
                }
                else
                {
                    // An error appears only when errmsg is present, not JSON null and not empty;
                    // otherwise the failure is silent and the dialog stays open for another try.
                    if(!jo.isNull("errmsg") )
                        if( !jo.getString("errmsg").equals("") )
                        {
                            AlertDialog dialog = new AlertDialog(
                                    mContext, jo.getString("errmsg"), false);
                            dialog.show();
                        }
                }
            }
            catch(Exception e){}
        }
    };
}
