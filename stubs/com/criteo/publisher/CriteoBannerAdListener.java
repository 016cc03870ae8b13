/* Stand-in for the Criteo Publisher SDK (not served): banner ad callbacks. */
package com.criteo.publisher;

public interface CriteoBannerAdListener {
  void onAdReceived(CriteoBannerView view);

  void onAdFailedToReceive(CriteoErrorCode code);

  void onAdClicked();

  void onAdLeftApplication();

  void onAdOpened();
}
