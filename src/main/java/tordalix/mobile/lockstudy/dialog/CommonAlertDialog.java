/*
 * Builds a two-button confirmation popup in a translucent window with no title bar. Each
 * constructor can tint the status bar first. Then setView inflates the layout, fills in the
 * message and button labels, and wires both buttons. A tap waits 300 ms, records which button was
 * pressed in _isOk and cancels the dialog, so callers read isOk() from their cancel or dismiss
 * listener. The public setters change views that setView looked up, so they work only after
 * construction succeeded.
 */
package tordalix.mobile.lockstudy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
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

public class CommonAlertDialog extends Dialog {

        /**
         * Defaults to false, so a cancel that does not come from a button tap, such as the back
         * key, reads false unless an earlier tap set it.
         */
        public boolean   _isOk;

        public TextView  tvMessage;
        public TextView  btn1;
        public TextView  btn2;
        public ImageView btnLine;
        public ImageView  ivIcon;

        public Context           context;
        public CommonAlertDialog(Context context, String message, String btnNageText, String btnPosText) {
                super(context, android.R.style.Theme_Translucent_NoTitleBar);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.context = context;

            // Status-bar tinting is best effort: any exception while resolving the color is
            // printed and the dialog is still built.
            try {
                // Window.setStatusBarColor exists only from API 21, hence the version gate.
                if (Build.VERSION.SDK_INT >= 21) {
                    // A value of -1 from HALApplication means no app color is set; any other value
                    // is used as a color resource id.
                    if(HALApplication.getnStatusColor() != -1) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        int statusColor = context.getResources().getColor(HALApplication.getnStatusColor() );
                        getWindow().setStatusBarColor(statusColor);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
                // This constructor always plays the scale_bounce entrance animation.
                setView(message, btnNageText, btnPosText,true);
        }

        /**
         * The setup matches the first constructor, but nIsAnimation decides whether the entrance
         * animation runs.
         */
        public CommonAlertDialog(Context context, boolean nIsAnimation, String message, String btnNageText, String btnPosText) {
                super(context, android.R.style.Theme_Translucent_NoTitleBar);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.context = context;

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
                setView(message, btnNageText, btnPosText,nIsAnimation);
        }

        /**
         * Here nColor is a color resource id applied directly, with no -1 check and no try/catch,
         * so an unknown id makes the constructor itself throw.
         */
        public CommonAlertDialog(Context context,int nColor, String message, String btnNageText, String btnPosText) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.context = context;

                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    int statusColor = context.getResources().getColor(nColor );
                    getWindow().setStatusBarColor(statusColor);
                }

            setView(message, btnNageText, btnPosText,true);
            }



        /**
         * Runs once from each constructor. On any failure while inflating or wiring, the stack
         * trace is printed and the dialog cancels itself, and view fields not yet looked up stay
         * null.
         */
        private void setView(String message, String btnNageText , String btnPosText, boolean nIsAnimation) {

                try {
                        
                        Window window = getWindow();
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        // ADJUST_RESIZE makes the window resize rather than pan when a soft
                        // keyboard appears.
                        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                        window.setAttributes(attributes);

                        // Every view lookup below needs this inflation first; before it,
                        // findViewById finds nothing.
                        setContentView(R.layout.dialog_common_alert);

                    if(nIsAnimation) {
                        LinearLayout layout = (LinearLayout) findViewById(R.id.contentView);
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_bounce);
                        layout.startAnimation(anim);
                    }


                    ivIcon   = (ImageView)findViewById(R.id.ivIcon);

                    tvMessage= (TextView)findViewById(R.id.tvContent);
                    tvMessage.setText(message);

                    btnLine  = (ImageView)findViewById(R.id.btn_line);
                    btn1     = (TextView)findViewById(R.id.btn_cancel);
                    btn1.setText(btnNageText);
                    btn1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The 300 ms delay lets the press feedback show before the dialog
                            // closes. _isOk is set before cancel(), so listeners fired by cancel
                            // see the final value.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    _isOk = false;
                                    cancel();
                                }
                            }, 300);

                        }
                    });
                    btn2 = (TextView)findViewById(R.id.btn_ok);
                    btn2.setText(btnPosText);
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

        /**
         * Meaningful once the dialog has been cancelled by one of the buttons.
         */
        public boolean isOk(){
                return _isOk;
        }

        /**
         * Hiding sets both the cancel button and its divider line to GONE. Showing again sets only
         * btn1 visible and leaves btnLine as it is.
         */
        public void setShowCancelBtn(boolean isShow){
                if(isShow){
                        btn1.setVisibility(View.VISIBLE);
                }else{
                        btn1.setVisibility(View.GONE);
                        btnLine.setVisibility(View.GONE);
                }
        }

        /**
         * icon is a drawable resource id, and the icon view is forced visible whenever one is set.
         */
        public void setIcon(int icon){
            ivIcon.setImageResource(icon);
            ivIcon.setVisibility(View.VISIBLE);
        }

    /**
     * Replaces the plain message set in setView with text parsed from HTML markup.
     */
    public void setMessageStringFromHtml(String htmlData){
        tvMessage.setText(Html.fromHtml(htmlData));
    }



}
