/* Stand-in for the Mezzo Media (AdMan) SDK, not served here: loads nothing from the network; a
 * request answers response "200" or fails with "404" as the run sets AdManView.sFail, posting the
 * callbacks on the handler given to request(); ads are plain views. */
package com.mmc.man.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.mmc.man.AdListener;
import com.mmc.man.data.AdData;

/** Interstitial page: on success opens a plain dialog; a tap reports "click", back reports "close". */
public class AdManPage {
    private final Context context;
    private AdData adData;
    private AdListener listener;
    private Dialog dialog;

    public AdManPage(Context context) { this.context = context; }

    public void setData(AdData adData, AdListener listener) {
        this.adData = adData;
        this.listener = listener;
    }

    public void request(Handler handler) {
        handler.post(() -> {
            if (AdManView.sFail) {
                listener.onAdFailCode(this, adData.adMode, "", "404", "{}");
                return;
            }
            listener.onAdSuccessCode(this, adData.adMode, "charge", "200", "{}");
            dialog = new Dialog(context);
            TextView label = new TextView(context);
            label.setText("Ad");
            label.setOnClickListener(v -> listener.onAdEvent(this, adData.adMode, "click", "200", "{}"));
            dialog.setContentView(label);
            dialog.setOnCancelListener(d -> listener.onAdEvent(this, adData.adMode, "close", "200", "{}"));
            dialog.show();
        });
    }

    /** Closes the page without a callback. */
    public void onDestroy() {
        if (dialog != null) dialog.dismiss();
    }
}
