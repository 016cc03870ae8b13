/*
 * Reuses CommonAlertDialog with cancel and share labels and does its work in its cancel()
 * override. Sharing starts only when the dialog was closed with OK.
 */
package tordalix.mobile.lockstudy.dialog;

import android.app.Activity;
import android.content.Intent;

import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.util.SharedPreference;

/**
 * Asks the user to share the app before making an own word table. Choosing share opens the
 * system share sheet and sets "SHARED", which unlocks table creation.
 */
public class ShareDialog extends CommonAlertDialog {

    public ShareDialog(Activity context) {
        super(context, context.getString(R.string.share_dialog_msg), context.getString(R.string.dialog_cancel), context.getString(R.string.share_dialog_btn));
    }

    @Override
    public void cancel() {
        // The flag is stored right after the chooser opens, so the unlock does not wait for a
        // share to actually finish.
        if (isOk()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_dialog_text));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_dialog_btn)));
            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "SHARED", true);
        }
        // Called in both cases, so the parent's cancel handling still runs.
        super.cancel();
    }
}
