/* Stand-in for the Cauly ad SDK, not served here: loads nothing from the network; a banner (once
 * attached to a window) or an interstitial request succeeds with a chargeable ad or fails with code 200
 * as the run sets CaulyAdView.sFail, calling the listener back on the main thread; ads are plain views. */
package com.fsn.cauly;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** Interstitial: show() opens a plain dialog; tapping it leaves (onLeaveInterstitialAd), back closes it. */
public class CaulyInterstitialAd {
    private CaulyInterstitialAdListener listener;
    private Activity activity;
    private Dialog dialog;

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) { this.listener = listener; }

    public void setAdInfo(CaulyAdInfo adInfo) {}

    public void requestInterstitialAd(Activity activity) {
        this.activity = activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (CaulyAdView.sFail) {
                listener.onFailedToReceiveInterstitialAd(this, 200, "No filled AD");
            } else {
                listener.onReceiveInterstitialAd(this, true);
            }
        });
    }

    public void show() {
        dialog = new Dialog(activity);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setOnClickListener(v -> listener.onLeaveInterstitialAd(this));
        dialog.setContentView(label);
        dialog.setOnCancelListener(d -> listener.onClosedInterstitialAd(this));
        dialog.show();
    }

    public void onInterstitialAdClosed() {}

    /** Closes the dialog without a callback. */
    public void cancel() {
        if (dialog != null) dialog.dismiss();
    }
}
