/*
 * Callbacks from CoupangInterstitialDialog, which passes code 10033 to each one and -1, "0", -1
 * for every click.
 */
package tordalix.app.ads.coupang;

public interface CoupangInterstitialListener {
    public void onLoadSuccessInterstitial(int code);
    public void onClickADInterstitial(int code, int adType, String trackingUrl, Integer placementId);
    public void onClosedInterstitial();
    public void onLoadFailInterstitial(int code);
}
