/* Stand-in for the IGAW SSP ad SDK (not served): an interstitial (also the ending ad); loadAd calls back on the main thread as IgawSSP.sFail says. */
package com.igaworks.ssp.part.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.IgawSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialLoadEventCallbackListener;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialShowEventCallbackListener;

import java.util.HashMap;

public class InterstitialAd {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private IInterstitialLoadEventCallbackListener loadListener;
  private IInterstitialShowEventCallbackListener showListener;
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setPlacementId(String placementId) {
  }

  public void setCustomExtras(HashMap<String, Object> extras) {
  }

  public void setInterstitialLoadEventCallbackListener(IInterstitialLoadEventCallbackListener listener) {
    this.loadListener = listener;
  }

  public void setInterstitialShowEventCallbackListener(IInterstitialShowEventCallbackListener listener) {
    this.showListener = listener;
  }

  public void loadAd() {
    final boolean fill = !IgawSSP.sFail;
    handler.post(new Runnable() {
      @Override
      public void run() {
        loaded = fill;
        if (loadListener == null) {
          return;
        }
        if (fill) {
          loadListener.OnInterstitialLoaded();
        } else {
          loadListener.OnInterstitialReceiveFailed(SSPErrorCode.NO_AD);
        }
      }
    });
  }

  public boolean isLoaded() {
    return loaded;
  }

  /** Shows the loaded ad once: reports it opened. */
  public void showAd() {
    // Unlike the SDK, which displays a full-screen ad and later reports OnInterstitialClosed, this
    // stub shows nothing and never calls OnInterstitialClosed or OnInterstitialClicked.
    loaded = false;
    if (showListener != null) {
      showListener.OnInterstitialOpened();
    }
  }

  public void destroy() {
    handler.removeCallbacksAndMessages(null);
    loaded = false;
  }
}
