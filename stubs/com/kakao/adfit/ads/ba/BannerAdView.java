/* Stand-in for the Kakao AdFit banner SDK, not served here: loads nothing from the network; loadAd
 * reports onAdLoaded, or onAdFailed(302) as the run sets BannerAdView.sFail, on the main thread; the
 * banner is a plain view. */
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends FrameLayout {

    /** Set by a run: true makes every AdFit load fail. */
    public static boolean sFail;

    private AdListener listener;
    private boolean destroyed;

    public BannerAdView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    public void setClientId(String clientId) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (sFail) {
                listener.onAdFailed(302);
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() { destroyed = true; }

    public void pause() {}

    public void resume() {}
}
