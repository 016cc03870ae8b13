package tordalix.app.ads;

/**
 * These callbacks report the load, click and close outcomes for each ad format, keyed by banner
 * number. Platform number and seq are passed only on success and click.
 */
public interface HandaAdBannerListener {
    /**
     * 광고 중 네이티브 광고 로드 성공시
     */
    public void onLoadSuccessNativeAd(int nBannerNo, int nPlatformNo, String seq, Integer bannerSubNo);

    /**
     * 광고 중 네이티브 광고 로드 실패시
     */
    public void onLoadFailNativeAd(int nBannerNo);

    /**
     * 광고 중 네이티브 광고 클릭시
     */
    public void onClickNativeAd(int nBannerNo, int nPlatformNo, String seq, Integer bannerSubNo);

    /**
     * 광고 중 네이티브 광고 Close 클릭시
     */
    public void onCloseNativeAd(int nBannerNo);

    /**
     * 광고 중 동영상 광고 로드 성공시
     */
    public void onLoadSuccessVideo(int nBannerNo, int nPlatformNo, String seq);

    /**
     * 광고 중 동영상 광고 로드 실패시
     */
    public void onLoadFailVideo(int nBannerNo);

    /**
     * 광고 중 동영상 광고 클릭시
     */
    public void onClickVideo(int nBannerNo, int nPlatformNo, String seq);

    /**
     * 광고 중 동영상 광고 Close 클릭시
     */
    public void onCloseVideo(int nBannerNo);


    /**
     * 광고 중 메시지형 광고 로드 성공시
     */
    public void onLoadSuccessBanner(int nBannerNo, int nPlatformNo, String seq, Integer bannerSubNo);

    /**
     * 광고 중 메시지형 광고 로드 실패시
     */
    public void onLoadFailBanner(int nBannerNo);

    /**
     * 광고 중 메시지형 오른쪽 코너 SKIP 클릭시
     */
    public void onSkipBanner(int nBannerNo);

    /**
     * 광고 중 메시지형 광고 클릭시
     */
    public void onClickBanner(int nBannerNo, int nPlatformNo, String seq, Integer bannerSubNo);


    /**
     * 전면 광고 중 네이티브 광고 로드 성공시
     */
    public void onLoadSuccessInterstitial(int nBannerNo, int nPlatformNo, String seq, Integer bannerSubNo);

    /**
     * 전면 광고 중 네이티브 광고 로드 실패시
     */
    public void onLoadFailInterstitial(int nBannerNo);

    /**
     * 전면 광고 중 네이티브 광고 클릭시
     */
    public void onClickInterstitial(int nBannerNo, int nPlatformNo, String seq, Integer bannerSubNo);

    /**
     * 전면 광고 중 네이티브 광고 Close 클릭시
     */
    public void onCloseInterstitial(int nBannerNo);
}
