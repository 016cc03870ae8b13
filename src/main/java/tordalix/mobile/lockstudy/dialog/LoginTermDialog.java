/*
 * Shows a terms prompt with a link to the full terms, plus cancel and OK buttons. The link opens
 * SettingTermsActivity from the owning activity and leaves the dialog open. Each button waits 300
 * ms, sets _isOk and cancels, so callers read isOk() from a cancel or dismiss listener. The
 * constructor takes an Activity, which the link uses to start the next screen.
 */
package tordalix.mobile.lockstudy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.app.libs.HALApplication;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.setting.SettingTermsActivity;

public class LoginTermDialog extends Dialog {

        /**
         * Defaults to false, so closing without the OK button, for example with the back key,
         * reads as not accepted.
         */
        public boolean   _isOk;

        public TextView  tvMessage;
        public TextView  btn1;
        public TextView  btn2;
        public ImageView btnLine;

        public TextView  btnArgument; //약관

        public Context           context;
        /**
         * Taking an Activity lets startActivity below run without FLAG_ACTIVITY_NEW_TASK, which a
         * non-Activity context would need.
         */
        public LoginTermDialog(Activity context) {
                super(context, android.R.style.Theme_Translucent_NoTitleBar);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.context = context;
                // A value of -1 from HALApplication means no app status-bar color. Any tinting
                // failure is printed and ignored.
                try {
                    if (Build.VERSION.SDK_INT >= 21) {
                        if(HALApplication.getnStatusColor() != -1) {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            int statusColor = context.getResources().getColor(HALApplication.getnStatusColor() );
                            getWindow().setStatusBarColor(statusColor);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The entrance animation is always played.
                setView(true);
        }




        /**
         * Any exception while inflating or wiring is printed and the dialog cancels itself; view
         * fields not yet looked up then stay null, and setShowCancelBtn would hit them.
         */
        private void setView(boolean nIsAnimation) {

                try {
                        Window window = getWindow();
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                        window.setAttributes(attributes);

                        // btnArgument and the other views exist only after this inflation.
                        setContentView(R.layout.dialog_login_term);
                        btnArgument= (TextView)findViewById(R.id.btnArgument);

                    if(nIsAnimation) {
                        LinearLayout layout = (LinearLayout) findViewById(R.id.contentView);
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_bounce);
                        layout.startAnimation(anim);
                    }


                    // The terms screen is launched without dismissing the dialog, so the dialog is
                    // still there when the user returns.
                    btnArgument.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //약관 바로가기
                            Intent intent = new Intent(context, SettingTermsActivity.class);
                            context.startActivity(intent);
                        }
                    });


                    btnLine = (ImageView) findViewById(R.id.btn_line);
                    btn1 = (TextView) findViewById(R.id.btn_cancel);
                    btn1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Both buttons wait 300 ms so the press feedback shows. Each then sets
                            // _isOk before cancel(), so listeners see the final answer.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    _isOk = false;
                                    cancel();
                                }
                            }, 300);

                        }
                    });
                    btn2 = (TextView) findViewById(R.id.btn_ok);
                    btn2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    _isOk = true;
                                    cancel();
                                }
                            }, 300);

                        }
                    });

                } catch (Throwable e) {
                        e.printStackTrace();

                        cancel();
                }
        }

        public boolean isOk(){
                return _isOk;
        }

        /**
         * Hiding sets the cancel button and its divider to GONE. Showing again restores only the
         * button, not btnLine.
         */
        public void setShowCancelBtn(boolean isShow){
                if(isShow){
                        btn1.setVisibility(View.VISIBLE);
                }else{
                        btn1.setVisibility(View.GONE);
                        btnLine.setVisibility(View.GONE);
                }
        }


}
