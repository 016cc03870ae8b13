/*
 * Shows a progress popup with three parts: a message whose trailing dots cycle, a (done/total)
 * counter, and a two-part bar sized by layout weight. The constructor stores the message and
 * total, then setView inflates the layout. Once tvMsg has been laid out, its size is frozen and
 * the msgProgress handler starts a loop that rewrites the dots every 750 ms. Callers report
 * progress through setProgressCount. Clearing msgProgress's queued messages, as happens when the
 * window detaches, ends the loop.
 */
package tordalix.mobile.lockstudy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.HALApplication;
import tordalix.mobile.lockstudy.R;

public class ProgressCountDialog extends Dialog {

        /**
         * Upper bound for setProgressCount; counts above it are clamped to it.
         */
        public int   totalCount = 0;

        public LinearLayout contentView;
        public RelativeLayout ratecontainer;
        public View nonProgressRate;
        public View progressRate;

        public TextView  tvCount;
        public TextView tvMsg ;
        public String message;
        public Context           context;
        public ProgressCountDialog(Context context,String nMsg,int nTotalCount) {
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

                // Both values are stored before setView, which reads them for the first counter
                // text and the initial message.
                this.totalCount = nTotalCount;
                this.message = nMsg;
                setView(true);
            }

            private void setView(boolean nIsAnimation) {

                    try {

                            Window window = getWindow();
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                            window.setAttributes(attributes);

                            setContentView(R.layout.dialog_progress_table_list);

                            contentView = (LinearLayout) findViewById(R.id.contentView);
                        ratecontainer = (RelativeLayout) findViewById(R.id.rate_container);
                        nonProgressRate = (View) findViewById(R.id.nonProgressRate);
                        progressRate = (View) findViewById(R.id.progressRate);

                          tvCount = (TextView)findViewById(R.id.tvCount);
                        tvMsg = (TextView)findViewById(R.id.tvMsg);

                        if(nIsAnimation) {
                            LinearLayout layout = (LinearLayout) findViewById(R.id.contentView);
                            Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_bounce);
                            layout.startAnimation(anim);
                        }

                        // Starts at three dots, the longest variant, whose size is the one frozen
                        // below.
                        tvMsg.setText( message +"...");

                        // fix the text view size so the animated dots don't resize it
                        tvMsg.post(new Runnable() {
                            // Runs after tvMsg is measured, so the measured width and height
                            // reflect the three-dot text. The dot loop starts only from here, 750
                            // ms later.
                            @Override
                            public void run() {

                                ViewGroup.LayoutParams params = tvMsg.getLayoutParams();
                                params.width =  tvMsg.getMeasuredWidth();
                                params.height = tvMsg.getMeasuredHeight();
                                tvMsg.setLayoutParams(params);

                                msgProgress.sendEmptyMessageDelayed(0, 750);
                            }
                        });
                        // The counter starts at 0, for example (0/20) for a total of 20.
                        tvCount.setText(  "("+0+"/"+totalCount+")");



                    } catch (Throwable e) {
                            e.printStackTrace();

                            cancel();
                    }
            }


                 /**
                  * Must be called after construction succeeded, since it uses tvCount and the bar
                  * views. Counts above totalCount are clamped; negative counts are not.
                  */
                 public void setProgressCount(int count){

                     if(count>totalCount){
                         count = totalCount;
                     }
                        tvCount.setText(  "("+count+"/"+totalCount+")");

                     // count is cast to float first so this is not integer division; for example,
                     // 3 of 12 gives 0.25. With totalCount 0 the result is NaN or infinite rather
                     // than an exception.
                     float nonProgressWeight = (float) count / totalCount;
                     float progressWeight = 1.0f - nonProgressWeight;

                     // The view named progressRate gets the remaining share, 0.75 for 3 of 12.
                     // nonProgressRate gets the completed share, 0.25. Both fill their parent and
                     // are split by weight.
                     LinearLayout.LayoutParams non_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, progressWeight);
                     progressRate.setLayoutParams(non_params);

                     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, nonProgressWeight);
                     nonProgressRate.setLayoutParams(params);
                }


        /**
         * Removing queued message 0 here ends the dot loop, since each tick only reposts itself.
         */
        @Override
        public void onDetachedFromWindow() {

            msgProgress.removeMessages(0);
            super.onDetachedFromWindow();
        }

        /**
         * Registering a dismiss listener also clears any queued dot tick before delegating to
         * Dialog.
         */
        @Override
        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            msgProgress.removeMessages(0);
            super.setOnDismissListener(listener);
        }

        // cycles the trailing dots of the message every 750 ms
        public  Handler msgProgress =new Handler() {

            // Steps through message, message., message.. and message... and back, one step per
            // tick, so a full cycle takes 3 seconds. Text matching none of these is left alone,
            // but the tick is still rescheduled.
            @Override
            public void handleMessage(Message msg) {

                if(tvMsg.getText().equals(message)){
                    tvMsg.setText(message +".");
                }else if(tvMsg.getText().equals(message +".")){
                    tvMsg.setText(message +"..");
                }else if(tvMsg.getText().equals(message +"..")){
                    tvMsg.setText(message +"...");
                }else if(tvMsg.getText().equals(message +"...")){
                    tvMsg.setText(message );
                }

                msgProgress.sendEmptyMessageDelayed(0, 750);
            }
        };


}
