/* Stand-in for the Fennera ad SDK, not served here: loads nothing from the network; banner and
 * interstitial loads succeed or fail ("No fill") as the run sets FenneraSDK.sFail, ad data comes only
 * from FenneraSDK.sAdData when a run sets it; callbacks come on the main thread; ads are plain views. */
package com.fennera.sdk;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;

/** Interstitial: show() opens a plain dialog; a tap reports ADCLICK, back reports CLOSE. */
public class InterstitialDialog {
    private final Context context;
    private iFenneraInterstitialAdCallback listener;
    private Dialog dialog;

    public InterstitialDialog(Context context) { this.context = context; }

    public InterstitialDialog setType(Key.INTERSTITIAL_TYPE type) { return this; }

    public InterstitialDialog setUnitId(String unitId) { return this; }

    public InterstitialDialog build() { return this; }

    public void setAdListener(iFenneraInterstitialAdCallback listener) { this.listener = listener; }

    public void loadAd() {
        FenneraSDK.post(() -> listener.onLoadedAdInfo(!FenneraSDK.sFail, FenneraSDK.sFail ? "No fill" : ""));
    }

    public void show() {
        dialog = new Dialog(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setOnClickListener(v -> listener.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK));
        dialog.setContentView(label);
        dialog.setOnCancelListener(d -> listener.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE));
        dialog.show();
        listener.onOpened();
    }

    /** Closes the dialog without a callback. */
    public void close() {
        if (dialog != null) dialog.dismiss();
    }
}
