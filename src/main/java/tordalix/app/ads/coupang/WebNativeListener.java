/*
 * Callbacks HandaCoupangNativeWebView makes, with code 10033; clicks also pass -1, "0" and -1.
 */
package tordalix.app.ads.coupang;

public interface WebNativeListener {
    void onSuccessNativeAd(int code);
    void onClickNativeAd(int code, int adType, String trackingUrl, Integer placementId);
    void onFailNativeAd(int code);
}
