/*
 * House ad callbacks for load success, load failure and click, once for the standard banner and
 * once for the native banner.
 */
package tordalix.app.ads.house;

public interface HouseBannerListener {
    public void onLoadSuccess_House(String ad_no, Integer adSubNo);
    public void onLoadFail_House();
    public void onClickAD_House(String ad_no, Integer adSubNo);

    public void onLoadSuccessNative_House(String ad_no, Integer adSubNo);
    public void onLoadFailNative_House();
    public void onClickADNative_House(String ad_no, Integer adSubNo);

}
