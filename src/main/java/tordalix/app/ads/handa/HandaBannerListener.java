/*
 * Callbacks by which the banner and native ad views report loads, failures and taps with ad,
 * advertiser and material ids, and the banner's requested width percent.
 */
package tordalix.app.ads.handa;

@SuppressWarnings("unused")
public interface HandaBannerListener {
    public void onLoadSuccess(String ad_no, String advertiserNo, Integer IDX);
    public void onLoadFail();
    public void onClickAD(String ad_no, String advertiserNo, Integer IDX);
    public void onLoadSuccessNative(String ad_no, String advertiserNo, Integer IDX);
    public void onLoadFailNative();
    public void onClickADNative(String ad_no, String advertiserNo, Integer IDX);
    public void onBannerSizeMeasure(int widthPercent);
}
