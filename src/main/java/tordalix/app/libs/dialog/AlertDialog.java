/*
 * Builds a full-screen translucent dialog from a layout, fills in its message text and wires both
 * buttons. The dialog reports nothing by itself, so callers read isOk() once it has been
 * dismissed.
 */
package tordalix.app.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import tordalix.app.libs.R;

/**
 * Message dialog with an OK button and, when asked, a Cancel button. Both buttons dismiss it;
 * isOk() tells the dismiss listener whether OK was pressed.
 */
public class AlertDialog extends Dialog {

    /**
     * Stays false for Cancel and for any other way of closing; only the OK click sets it.
     */
    public boolean _isOk = false;

    public AlertDialog(Context context, String message, boolean isCancelBtn) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.handa_dialog_alert);

        ((TextView) findViewById(R.id.handa_alert_message)).setText(message);

        findViewById(R.id.handa_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _isOk = true;
                dismiss();
            }
        });

        View cancelBtn = findViewById(R.id.handa_alert_cancel);
        // GONE rather than INVISIBLE, so a hidden button takes no space. The listener is set
        // either way.
        cancelBtn.setVisibility(isCancelBtn ? View.VISIBLE : View.GONE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public boolean isOk() {
        return _isOk;
    }
}
