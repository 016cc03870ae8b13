/* Stand-in for the Criteo Publisher SDK (not served): interstitial fetch callbacks. */
package com.criteo.publisher;

public interface CriteoInterstitialAdListener {
  void onAdReceived();

  void onAdFailedToReceive(CriteoErrorCode code);
}
