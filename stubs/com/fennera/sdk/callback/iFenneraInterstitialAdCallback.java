/* Stand-in for the Fennera ad SDK, not served here: loads nothing from the network; banner and
 * interstitial loads succeed or fail ("No fill") as the run sets FenneraSDK.sFail, ad data comes only
 * from FenneraSDK.sAdData when a run sets it; callbacks come on the main thread; ads are plain views. */
package com.fennera.sdk.callback;

import com.fennera.sdk.Key;

public interface iFenneraInterstitialAdCallback {
    void onOpened();
    void onLoadedAdInfo(boolean isSuccess, String msg);
    void onClosed();
    void onClickEvent(Key.INTERSTITIAL_KEYCODE keyCode);
}
