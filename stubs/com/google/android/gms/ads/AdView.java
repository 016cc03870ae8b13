/* Stand-in for Google Mobile Ads (AdMob), not served here: loads nothing from the network; a load
 * succeeds or fails as the run sets MobileAds.sFail, and listeners are called back on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Banner view: shows a plain "Ad" label; loadAd reports onAdLoaded or onAdFailedToLoad. */
public class AdView extends FrameLayout {
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClicked();
        });
    }

    /**
     * The unit id and the size are ignored, and loadAd never checks them, while the SDK's loadAd
     * throws IllegalStateException when either is unset.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void setAdListener(AdListener listener) { adListener = listener; }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (destroyed || adListener == null) return;
            if (MobileAds.sFail) {
                adListener.onAdFailedToLoad(MobileAds.noFill());
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() { destroyed = true; }

    public void pause() {}

    public void resume() {}
}
