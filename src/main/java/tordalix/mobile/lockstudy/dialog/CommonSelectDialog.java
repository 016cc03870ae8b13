/*
 * Shows a title and a vertical list of tappable text rows, built at runtime with one row per entry
 * of a string list. Tapping a row waits 300 ms, stores that row's text as the result and cancels
 * the dialog. Callers read getResult() afterwards, for example in a cancel listener. selectedItem
 * can highlight one row after construction.
 */
package tordalix.mobile.lockstudy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.app.libs.HALApplication;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.util.CommonUtil;

import java.util.ArrayList;

public class CommonSelectDialog extends Dialog {



        public TextView  tvTitle;
        public TextView[]  tvItem;
        /**
         * Overwritten with a single space in the constructor, so getResult() returns a one-space
         * string when the dialog closes without a row being tapped.
         */
        public String retunValue = "";

        public Context           context;
        public CommonSelectDialog(Context context, String strTitle, ArrayList<String> listData) {
                super(context, android.R.style.Theme_Translucent_NoTitleBar);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A value of -1 means no app status-bar color. Tinting errors are printed and ignored.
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

                this.context = context;
                this.retunValue =" ";
                try {
                    Window window = getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                    window.setAttributes(attributes);

                    setContentView(R.layout.dialog_common_select);

                    tvTitle = (TextView) findViewById(R.id.tvTitle);
                    tvTitle.setText(strTitle);

                    // Creates one TextView per entry. An empty list yields a dialog with only the
                    // title. A null list throws inside this try, which prints the error and
                    // cancels.
                    tvItem = new TextView[listData.size()];

                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.item_container);

                    for (int i = 0; i < listData.size(); i++) {

                        tvItem[i]  = new TextView(context);
                        // Each row's view id is its list index, starting at 0.
                        tvItem[i].setId(i);
                        tvItem[i].setText(listData.get(i));
                        tvItem[i].setTextSize(15);
                        tvItem[i].setTextColor(context.getResources().getColorStateList(R.color.common_item_selector));
                        tvItem[i].setBackgroundResource(R.drawable.common_item_selector_background);
                        // Sets 5 dp of padding left and right and 15 dp top and bottom; the 10 dp
                        // bottom margin is set below.
                        tvItem[i].setPadding(CommonUtil.dpToPx(5), CommonUtil.dpToPx(15), CommonUtil.dpToPx(5), CommonUtil.dpToPx(15));
                        tvItem[i].setGravity(Gravity.CENTER);
                        // Copied into a final local because the anonymous listener can capture
                        // only final variables, which also binds each listener to its own row.
                        final int finalI = i;
                        tvItem[finalI].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The result is the row's text, not its index, so two
                                        // equal entries in listData cannot be told apart.
                                        retunValue=tvItem[finalI].getText().toString();
                                        cancel();
                                    }
                                }, 300);


                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity =  Gravity.CENTER;
                        params.setMargins(0,0,0, CommonUtil.dpToPx(10));
                        tvItem[i].setLayoutParams(params);
                        linearLayout.addView(tvItem[i]);

                    }

                } catch (Throwable e) {
                        e.printStackTrace();
                        cancel();
                }
        }

    /**
     * position must be a valid index into the list passed in, or an ArrayIndexOutOfBoundsException
     * is thrown. The solid color and single text color replace the row's selector background and
     * color state list, so that row no longer changes look when pressed.
     */
    public void selectedItem(int position){
        tvItem[position].setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        tvItem[position].setTextColor(context.getResources().getColor(R.color.color_ffffff));
    }


    /**
     * Returns the one-space default until a row tap has run.
     */
    public String getResult(){
            return retunValue;
    }

}
