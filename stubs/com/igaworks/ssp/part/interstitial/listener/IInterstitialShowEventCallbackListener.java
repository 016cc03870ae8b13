/* Stand-in for the IGAW SSP ad SDK (not served): interstitial display callbacks. */
package com.igaworks.ssp.part.interstitial.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialShowEventCallbackListener {
  void OnInterstitialOpened();

  void OnInterstitialOpenFailed(SSPErrorCode errorCode);

  void OnInterstitialClosed(int closeEvent);

  void OnInterstitialClicked();
}
