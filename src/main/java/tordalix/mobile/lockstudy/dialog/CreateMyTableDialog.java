/*
 * Asks the user for a name in a single text field with cancel and OK buttons. After a 300 ms
 * delay, cancel records _isOk as false and closes. OK first checks that the field is not empty,
 * then stores its text in result, sets _isOk to true and closes. Callers read isOk() and
 * getResult() once the dialog has been cancelled.
 */
package tordalix.mobile.lockstudy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tordalix.app.libs.HALApplication;
import tordalix.mobile.lockstudy.R;

public class CreateMyTableDialog extends Dialog {

        /**
         * Stays false unless OK is accepted, so closing with the back key reads as not confirmed.
         */
        public boolean   _isOk;
        public EditText etTitle;
        public TextView  btn1;
        public TextView  btn2;
        public ImageView btnLine;
        /**
         * Stays null unless OK was accepted with a non-empty name.
         */
        public  String result;

        public Context           context;
        public CreateMyTableDialog(Context context) {
                super(context, android.R.style.Theme_Translucent_NoTitleBar);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.context = context;
                // Tinting is optional: -1 means no app color, and any exception here is printed
                // without stopping construction.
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
                setView(true);
        }




        /**
         * The button labels come from the layout, not from arguments. Any failure here is printed
         * and the dialog cancels itself.
         */
        private void setView(boolean nIsAnimation) {

                try {
                        // The layout is set first because etTitle can only be found once it is
                        // inflated.
                        setContentView(R.layout.dialog_create_my_table);

                        etTitle = (EditText) findViewById(R.id.etTitle);

                        Window window = getWindow();
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        // ADJUST_RESIZE resizes the window rather than panning when the keyboard
                        // opens for etTitle.
                        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                        window.setAttributes(attributes);

                    btnLine = (ImageView) findViewById(R.id.btn_line);
                    btn1 = (TextView) findViewById(R.id.btn_cancel);
                    btn1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The delay lets the press feedback show. _isOk is set before
                            // cancel(), so a cancel listener sees it.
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


                            // The check runs after the delay, so it reads the field as it stands
                            // 300 ms after the tap.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Empty input only shows a toast and the dialog stays open
                                    // for a name.
                                    if(etTitle.getText()==null ||etTitle.getText().toString()==null
                                            || etTitle.getText().toString().length()==0){
                                        Toast.makeText(getContext(), context.getString(R.string.common_5),Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Only the length is tested, so a name made only of spaces,
                                    // such as two blanks with length 2, is accepted unchanged.
                                    // _isOk and result are both set before cancel() fires
                                    // listeners.
                                    _isOk = true;
                                    result = etTitle.getText().toString();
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
    public String getResult(){
                return result;
    }
        /**
         * Hiding sets both the cancel button and its divider to GONE. Showing again restores only
         * the cancel button.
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
