/*
 * Shows a quiz result: the total question count, correct count and wrong count passed by the
 * caller go into text views, and an OK button closes the dialog. The constructor tints the status
 * bar when the app has a color set, then calls setView with the entrance animation on. Nothing is
 * computed here; the caller supplies all three numbers.
 */
package tordalix.mobile.lockstudy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.HALApplication;
import tordalix.mobile.lockstudy.R;

public class PaperTestResultDialog extends Dialog {

        public Context           context;
        public LinearLayout LLayoutForBottom;
        public TextView tvCorrectAnswerCount;
        public TextView tvCorrectAnswer;
        public TextView tvWrongAnswer;
        public TextView tvQuizCount;
        public Button btnOk;

        public PaperTestResultDialog(Context context, int QuizCount, int QuizCorrectCount, int QuizWrongCount) {
                super(context, android.R.style.Theme_Translucent_NoTitleBar);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.context = context;

            // A value of -1 means no app color. Exceptions during tinting are printed and
            // construction continues.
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
            setView(QuizCount, QuizCorrectCount, QuizWrongCount, true);
        }

        // 0(문제 전체 수), 1(정답 수), 2(오답 수)
        private void setView(int QuizCount, int QuizCorrectCount, int QuizWrongCount, boolean nIsAnimation) {

                try {

                        Window window = getWindow();
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                        window.setAttributes(attributes);

                        // Every view lookup below depends on this layout being inflated first.
                        setContentView(R.layout.dialog_quiz_result);
                        tvCorrectAnswerCount = (TextView)findViewById(R.id.tvCorrectAnswerCount);
                        tvWrongAnswer = (TextView)findViewById(R.id.tvWrongAnswer);
                        tvCorrectAnswer = (TextView)findViewById(R.id.tvCorrectAnswer);
                        tvQuizCount= (TextView)findViewById(R.id.tvQuizCount);
                        LLayoutForBottom = (LinearLayout)findViewById(R.id.LLayoutForBottom);
                        btnOk = (Button)findViewById(R.id.btnOk);

                    if(nIsAnimation) {
                        // The root is cast to RelativeLayout here. If the layout's contentView has
                        // another type, the cast throws and the catch below cancels the dialog.
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.contentView);
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_bounce);
                        layout.startAnimation(anim);
                    }



                    // Values are shown as given; for example, 10, 7 and 3 for ten questions with
                    // seven right. QuizWrongCount is not checked against QuizCount minus
                    // QuizCorrectCount.
                    tvWrongAnswer.setText(String.valueOf(QuizWrongCount));
                    tvCorrectAnswer.setText(String.valueOf(QuizCorrectCount));
                    // The correct count is shown in two places, tvCorrectAnswer and
                    // tvCorrectAnswerCount.
                    tvCorrectAnswerCount.setText(String.valueOf(QuizCorrectCount));
                    tvQuizCount.setText(String.valueOf(QuizCount));



                    btnOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Unlike the other dialogs' buttons, OK closes at once, with no delay
                            // and no result flag.
                            cancel();

                        }

                    });

                } catch (Throwable e) {
                        // On failure the dialog cancels itself right after construction.
                        e.printStackTrace();

                        cancel();
                }
        }

}
