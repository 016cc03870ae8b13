/* Stand-in for the Cauly ad SDK, not served here: loads nothing from the network; a banner (once
 * attached to a window) or an interstitial request succeeds with a chargeable ad or fails with code 200
 * as the run sets CaulyAdView.sFail, calling the listener back on the main thread; ads are plain views. */
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Banner: shows a plain "Ad" label and requests its ad the first time it is attached to a window. */
public class CaulyAdView extends RelativeLayout {

    /** Set by a run: true makes every Cauly request fail. */
    public static boolean sFail;

    private CaulyAdViewListener listener;
    private boolean requested;
    private boolean destroyed;

    public CaulyAdView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdInfo(CaulyAdInfo adInfo) {}

    public void setAdViewListener(CaulyAdViewListener listener) { this.listener = listener; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requested) return;
        requested = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (sFail) {
                listener.onFailedToReceiveAd(this, 200, "No filled AD");
            } else {
                listener.onReceiveAd(this, true);
            }
        });
    }

    public void destroy() { destroyed = true; }

    public void pause() {}

    public void resume() {}
}
