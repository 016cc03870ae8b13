/* Stand-in for the Fennera ad SDK, not served here: loads nothing from the network; banner and
 * interstitial loads succeed or fail ("No fill") as the run sets FenneraSDK.sFail, ad data comes only
 * from FenneraSDK.sAdData when a run sets it; callbacks come on the main thread; ads are plain views. */
package com.fennera.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennera.sdk.callback.iFenneraBannerCallback;

/** Banner: a plain "Ad" label; a tap reports onAdClicked. */
public class RectBannerView extends FrameLayout {
    private iFenneraBannerCallback listener;
    private boolean destroyed;

    public RectBannerView(Context context, String adType) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    public void setBannerUnitId(String unitId) {}

    public void setAdType(String adType) {}

    public void setScaleType(String scaleType) {}

    public void setAdListener(iFenneraBannerCallback listener) { this.listener = listener; }

    public void loadAd() {
        FenneraSDK.post(() -> {
            if (destroyed || listener == null) return;
            listener.onLoadedAdInfo(!FenneraSDK.sFail, FenneraSDK.sFail ? "No fill" : "");
        });
    }

    public void destroyAd() { destroyed = true; }
}
