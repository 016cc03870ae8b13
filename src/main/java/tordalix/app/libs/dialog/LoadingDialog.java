/*
 * A full-screen, translucent, untitled dialog that shows the loading layout. On Lollipop and later
 * it tints the status bar with the application-wide color resource, but only when one is set (not
 * -1).
 */
package tordalix.app.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.R;

public class LoadingDialog extends Dialog {
    public Context ctx = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(HALApplication.getnStatusColor() != -1) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // ctx is assigned in the constructor before the dialog can be shown, so it is set
                // here. The stored value is a resource id, which is resolved to an actual color.
                int color = ctx.getResources().getColor(HALApplication.getnStatusColor());
                getWindow().setStatusBarColor(color);
            }
        }
    }

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        ctx = context;
        setContentView(R.layout.handa_dialog_loading);
    }
}
