/* Stand-in for the IGAW SSP ad SDK (not served): a banner view; loadAd calls back on the main thread as IgawSSP.sFail says. */
package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.IgawSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

public class IgawBannerAd extends FrameLayout {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private IBannerEventCallbackListener listener;

  public IgawBannerAd(Context context) {
    super(context);
  }

  public void setPlacementId(String placementId) {
  }

  public void setAdSize(AdSize adSize) {
  }

  public void setBannerEventCallbackListener(IBannerEventCallbackListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    final boolean fill = !IgawSSP.sFail;
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (listener == null) {
          return;
        }
        if (fill) {
          listener.OnBannerAdReceiveSuccess();
        } else {
          listener.OnBannerAdReceiveFailed(SSPErrorCode.NO_AD);
        }
      }
    });
  }

  /** Drops a pending callback. */
  public void stopAd() {
    handler.removeCallbacksAndMessages(null);
  }
}
