package tordalix.app.ads.data;

import java.util.ArrayList;

/**
 * Ad settings for one app: platform weighting, per-format order lists and banner timing. Fields
 * are public and written directly; the list fields stay null until something assigns them.
 */
public class AdData {
    public int nAppNo;
    public int nTargetStore = 0;
    public int nAdSkipCount;    //광고노출 스킵수
    public boolean bBannerInterval = false; //배너 인터벌 여부
    /**
     * Defaults to 5 when no value is supplied, unlike the other timing fields, which start at 0.
     */
    public int nBannerSkipinterval = 5; //노출 스킵수 : 디폴트 5
    public int nBannerWaitTime; //배너 노출 wait 시간
    public int nBannerRandomTime;   //배너 랜덤시간
    public int nBannerRolligResetTime = 0; //rolling 광고 리셋시간

    public ArrayList<JsonAdData> arrHouseAdList;    //네이티브 배너 리스트
    public ArrayList<JsonAdData> arrHandaAdList;    //배너 ad 1:1 리스트
    //광고 플랫폼 순서 리스트
    public int nPlatformSortType = 2;//플랫폼 정렬타입 (1=전체 랜덤, 2 = 플랫폼별 비율 랜덤)
    /**
     * Weighted platform entries for non-full-screen ads. How they are ordered follows
     * nPlatformSortType.
     */
    public ArrayList<PlatformPercentList> arrPlatformList;

    //전면광고 플랫폼 순서 리스트
    public int nPlatformSortTypeFull = 2;
    /**
     * Same shape as arrPlatformList, but for full-screen ads, ordered by nPlatformSortTypeFull.
     */
    public ArrayList<PlatformPercentList> arrPlatformListFull;

    //배너 순서 리스트
    public ArrayList<Integer> arrNativeOrder;   //네이티브
    public ArrayList<Integer> arrBannerOrder;   //배너
    public ArrayList<Integer>  arrInterstitialOrder; //전면형
    public ArrayList<Integer> arrPopupOrder; //팝업
    public ArrayList<Integer> arrVideoOrder; //동영상

    //모니터링 data
    public ArrayList<AppAdMonitor> arrAppAdMonitor;

    public boolean isDomestic = true; //국내광고만 쓰는 경우
    public boolean isChatApp = false; //채팅제품군 여부
}
