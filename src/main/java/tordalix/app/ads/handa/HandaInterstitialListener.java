/*
 * Callbacks an interstitial uses to report load success, load failure with a code, a click and
 * closing.
 */
package tordalix.app.ads.handa;

public interface HandaInterstitialListener {
    public void onLoadSuccessInterstitial(String ad_no, String advertiserNo, Integer adSubNo);
    public void onLoadFailInterstitial(int nErrorCode);
    public void onClickADInterstitial(String ad_no, String advertiserNo, Integer adSubNo);
    public void onClosedInterstitial();
}
