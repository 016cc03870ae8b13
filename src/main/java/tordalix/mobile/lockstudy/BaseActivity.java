/*
 * Serves as a base activity that applies the theme status-bar colour and shows server errors as
 * dialogs with a single OK button. The Message version reads a JSONObject carrying "msg" and an
 * optional "block_yn"; a "Y" block flag makes dismissing the dialog close the application.
 */
package tordalix.mobile.lockstudy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.activities.HandaActivity;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.util.CommonUtil;

import org.json.JSONObject;

public class BaseActivity extends HandaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super on both create and resume, so HALApplication holds theme_color before
        // the base class runs.
        HALApplication.setnStatusColor(R.color.theme_color);
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onResume() {
        HALApplication.setnStatusColor(R.color.theme_color);
        super.onResume();
    }

    public void showErrorDialog(Message msg) {
        // This cast is outside the try, so an obj that is not a JSONObject throws here. A null obj
        // fails inside the try and is swallowed.
        JSONObject jsonMsg = (JSONObject) msg.obj;

        try {
            if (!jsonMsg.isNull("msg")) {
                // Only an exact "Y" closes the app on dismissal; an absent flag or any other value
                // shows the same dialog without that listener.
                if(!jsonMsg.isNull("block_yn") && jsonMsg.getString("block_yn").equals("Y")) {
                    CommonAlertDialog dialog = new CommonAlertDialog(this, jsonMsg.getString("msg"), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            CommonUtil.closeApplication();
                        }
                    });
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                } else {
                    CommonAlertDialog dialog = new CommonAlertDialog(this, jsonMsg.getString("msg"), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                }

            }
        } catch(Exception e) {
        }
    }

    /**
     * Shows the text as given, with no JSON parsing or block check.
     */
    public void showErrorDialog(String msg) {
        CommonAlertDialog dialog = new CommonAlertDialog(this, msg, getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
        dialog.setShowCancelBtn(false);
        dialog.show();
    }
}
