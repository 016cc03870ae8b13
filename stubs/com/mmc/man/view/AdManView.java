/* Stand-in for the Mezzo Media (AdMan) SDK, not served here: loads nothing from the network; a
 * request answers response "200" or fails with "404" as the run sets AdManView.sFail, posting the
 * callbacks on the handler given to request(); ads are plain views. */
package com.mmc.man.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mmc.man.AdListener;
import com.mmc.man.data.AdData;

/** Banner or video view: a plain "Ad" label; a tap reports the "click" event. */
public class AdManView extends RelativeLayout {

    /** Set by a run: true makes every Mezzo request fail. */
    public static boolean sFail;

    private AdData adData;
    private AdListener listener;
    private boolean destroyed;

    public AdManView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null) listener.onAdEvent(this, adData.adMode, "click", "200", "{}");
        });
    }

    public void setData(AdData adData, AdListener listener) {
        this.adData = adData;
        this.listener = listener;
    }

    public void request(Handler handler) {
        handler.post(() -> {
            if (destroyed) return;
            if (sFail) {
                listener.onAdFailCode(this, adData.adMode, "", "404", "{}");
            } else {
                listener.onAdSuccessCode(this, adData.adMode, "charge", "200", "{}");
            }
        });
    }

    public void addBannerView(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onDestroy() { destroyed = true; }

    public void onPause() {}

    public void onResume() {}
}
