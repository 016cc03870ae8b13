/* Stand-in for the Criteo Publisher SDK (not served): interstitial display callbacks. */
package com.criteo.publisher;

public interface CriteoInterstitialAdDisplayListener {
  void onAdReadyToDisplay();

  void onAdFailedToDisplay(CriteoErrorCode code);
}
