package tordalix.app.ads.type;

/**
 * Codes shared by the ad layers. ADTYPE values 1, 2 and 4 are used as bit flags against a
 * JsonAdData ad type, so a new slot type needs its own bit. HOUSE and the network codes are
 * platform numbers sent to the server as text.
 */
public class HandaAdEnvironment {
    public static final int ERROR = -99;

    public static final int STORETYPE_GOOGLE = 2; //구글
    public static final int STORETYPE_TSTORE = 4; //T스토어

    public static final int ADTYPE_BANNER = 1;    //배너
    public static final int ADTYPE_INTERSTITIAL = 2;    //전면
    public static final int ADTYPE_NATIVE = 4;    //네이티브
    public static final int ADTYPE_VIDEO = 5;   //비디오


    public static final int NOT_EXIST_AD = -1;              // 하우스 광고도 없는 경우.
    public static final int NOT_EXIST_IMG = -2;              // 하우스 광고 이미지가 없는 경우.

    //주의..환경설정.. 에 들어가는 각 대행사. 값들..

    public static final int HOUSE = 10000; //하우스 광고
    public static final int TORDALIX = 9999; //고정처리광고2
    public static final int CAULY = 1;
    public static final int MEZZOMEDIA = 3;

    /**
     * Given in milliseconds.
     */
    public static final int BANNER_TIMEOUT = 5000;

    public static final int ADMOB = 8; //구글 애드몹

    public static final int ADFIT = 10009; //카카오 애드핏
    public static final int ADFIT_100 = 10022; //카카오 애드핏 100퍼센트.
    public static final int ADFIT_NATIVE = 10028; //카카오 애드핏 네이티브

    public static final int FENNERA = 10018; //모비온
    public static final int FENNERA_100 = 10023;   //모본 100퍼센트.

    public static final int WAD = 10024;

    public static final int COUPANG = 10033;    //쿠팡광고.

}
