/*
 * Callbacks CoupangBannerWebView makes, each with code 10033.
 */
package tordalix.app.ads.coupang;

public interface WebBannerListener {
    void onLoadSuccess(int code);
    void onLoadFailBanner(int code);
    void onClickBanner(int code);
}
