/* Stand-in for the IGAW SSP ad SDK (not served): interstitial load callbacks. */
package com.igaworks.ssp.part.interstitial.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialLoadEventCallbackListener {
  void OnInterstitialLoaded();

  void OnInterstitialReceiveFailed(SSPErrorCode errorCode);
}
