/*
 * Shows a progress popup from a fixed layout in a translucent window with no title bar, tinting
 * the status bar first when the app has a color set. It holds no state and has no buttons or
 * handlers, so closing it is left to the caller.
 */
package tordalix.mobile.lockstudy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import tordalix.app.libs.HALApplication;
import tordalix.mobile.lockstudy.R;

public class ProgressPaperTestDialog extends Dialog {



        public Context           context;

        public ProgressPaperTestDialog(Context context) {
                super(context, android.R.style.Theme_Translucent_NoTitleBar);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.context = context;
            // A value of -1 from HALApplication means no app status-bar color. Tinting errors are
            // printed and ignored.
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

                setView( );
            }

            /**
             * Only sets the keyboard resize mode and inflates the layout. If that fails, the error
             * is printed and the dialog cancels itself.
             */
            private void setView() {

                    try {

                            Window window = getWindow();
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                            window.setAttributes(attributes);

                            setContentView(R.layout.dialog_progress_paper_test);


                    } catch (Throwable e) {
                            e.printStackTrace();

                            cancel();
                    }
            }

}
