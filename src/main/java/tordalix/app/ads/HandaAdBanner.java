/*
 * Runs a waterfall of ad platforms for banners, interstitials, videos and native ads. Each ad kind
 * keeps an ordered list of platform codes, an index into that list and the code to show next, all
 * copied from the HandaAdController singleton when the object is built. Platform wrappers created
 * in initAD do the loading and report back through handaAdBannerListener. Its failure callbacks
 * move the index on and call the matching show method again, while its success callbacks send
 * statistics and post messages to the host's Handlers. The controller flag isShowingInterstitial
 * is shared by every instance, and showInterstitial refuses to start while it is set.
 */
package tordalix.app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import tordalix.app.ads.ads.AdViewAdmob;
import tordalix.app.ads.ads.AdViewCauly;
import tordalix.app.ads.ads.AdViewCoupangView;
import tordalix.app.ads.ads.AdViewHanda;
import tordalix.app.ads.ads.AdViewHouse;
import tordalix.app.ads.ads.AdViewMezzo;
import tordalix.app.ads.ads.AdViewFennera;
import tordalix.app.ads.ads.AdViewWad;
import tordalix.app.ads.ads.AdviewAdfit;
import tordalix.app.ads.data.PlatformPercentList;
import tordalix.app.ads.type.AdState;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.libs.HALApplication;
import tordalix.app.libs.model.AppsTrackingEventAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class HandaAdBanner {

    /**
     * Context handed to every wrapper call. showAdDialog, hiddenAdDialog and showAdBanner cast it
     * to Activity, and the store check casts its application context to HALApplication, so it has
     * to be an Activity of an app whose Application is a HALApplication. attachBannerAD replaces
     * it with the context it is given.
     */
    public Context mContext;
    //광고 배너 담는 변수 2개
    public ViewGroup layoutForAD;		// 광고 배치할 그룹 즉 이 레이아웃 안에 넣어 줍니다. (배너 광고 부모 그룹)
    /**
     * layoutForAD (above) is set by attachBannerAD and receives the banner views, which are
     * recognised by the Integer tag 345. This native group is set by attatchNativeAd and emptied
     * before every native request; onCloseNativeAd empties it and sets it GONE.
     */
    public ViewGroup layoutForNativeAD;		// 광고 배치할 그룹 즉 이 레이아웃 안에 넣어 줍니다. (네이티브 부모 그룹)
    /**
     * Optional loading view inside the banner area. When it is null, showAdDialog and
     * hiddenAdDialog do nothing; otherwise it is shown on attach when the controller's
     * isShowBanner is set, and hidden on the first banner success or when a failing rotation
     * stops.
     */
    public ViewGroup layoutAdLoading;  //배너 광고의 로딩 레이아웃
    //광고 인덱스 담는 변수들
    public int nIndexOfBannerOrder 		= 0;
    /**
     * Each index points into its own order list. resetADOrder and setupADOrder put it back to 0,
     * and the next* methods advance it, wrapping to 0 past the last element. Only the banner index
     * can also be set from outside, through setnIndexOfBannerOrder.
     */
    public int nIndexOfInterstitialOrder 	= 0;
    public int nIndexOfVideoOrder 	= 0;
    public int nIndexOfNativeAdOrder 		= 0;
    //광고 타입 담는 변수들
    public int nWillShowAdBanner;
    /**
     * The nWillShow* fields hold the platform code that the next show call dispatches on.
     * resetADOrder, setupADOrder and the next* methods set each one to the element at its index.
     * It is 0 before any order is loaded, and the "> 0" checks then skip the request count sent to
     * the server.
     */
    public int nWillShowAdInterstitial;
    public int nWillShowAdVideo;
    public int nWillShowAdNativeAd;
    //광고 실패 카운트 변수들
    public int nFailCountInterstitial      = 0;
    /**
     * Fail counters count failed attempts in the current chain. For interstitials a value of 0
     * marks a fresh request, which makes showInterstitial rebuild the order; success callbacks set
     * the counter back to 0, and a chain stops once its counter reaches the size of its list.
     * Banners have no counter: their rotation runs until the order has a single entry, a house ad
     * fails or the banner is stopped.
     */
    public int nFailCountVideo      = 0;
    public int nFailCountNativeAd          = 0;
    //광고 체크 변수
    public long startLoadBannerTime = 0;
    /**
     * startLoadBannerTime is set in attachLoadBanner and again whenever nextAdBanner does a
     * rolling reset. endLoadBannerTime only records the time of the latest nextAdBanner call.
     * Their difference, in whole seconds, is compared with the controller's
     * nBannerRolligResetTime.
     */
    public long endLoadBannerTime = 0;
    /**
     * True from attachBannerAD or restartBannerAD until removeHandlerBannerAD runs.
     * onLoadSuccessBanner reads it to choose between a delayed and an immediate reveal, and clears
     * it after an immediate reveal when the banner interval is off.
     */
    public boolean isAttachBanner;				// 배너 붙이기 여부
    /**
     * Set when an interstitial request goes out, and cleared only on the retry paths, so the next
     * platform of the same chain can run. While it is true and allowMultipleShow is false, further
     * showInterstitial calls on this instance request nothing.
     */
    public boolean isAlreadyShowInterstitial	= false;	// 이전에 보여준 광고 인가
    /**
     * When true, showInterstitial ignores isAlreadyShowInterstitial, so one instance can show more
     * than one interstitial.
     */
    public boolean allowMultipleShow = false;		// 전면 광고 다중 노출 허용 여부
    /**
     * Set by removeHandlerBannerAD and cleared by restartBannerAD. While it is true,
     * onLoadFailBanner and onSkipBanner return at once, so a failure reported after pausing does
     * not load the next platform into a paused screen.
     */
    public boolean isBannerStoped = false;	// 배너 멈춤 여부(reload 금지 용)
    //에드몹 금지 변수
    public boolean isAdmobDisable = false;
    /**
     * isAdmobDisable (above) is set back to false by initAD during construction, so
     * setAdmobDisable has to be called after the constructor. When it is true, an interstitial
     * turn for platform 8 is reported as a failure at once instead of being requested.
     */
    public boolean isInterbalSkip = false;
    /**
     * After syncDataFromController these lists point at the controller's lists or at filtered
     * copies of them. The setPlatformSortProbability* methods replace them with new lists, which
     * setupADOrder may then trim or extend.
     */
    public ArrayList<Integer> arrBannerOrder, arrInterstitialOrder, arrVideoOrder, arrNativeOrder;//광고 순서 담는 배열
    /**
     * Percent lists pair a platform number with an Android percent. They are held by reference
     * from the controller and are read only by the three sort methods.
     */
    public ArrayList<PlatformPercentList> arrPlatformList, arrPlatformListFull, arrPlatformListNative;//플랫폼 광고 percent 리스트
    public Handler handlerPopupClose = null;//팝업 close 핸들러
    //네이티브 광고
    public Handler handlerNativeAD = null;
    /**
     * handlerRewardAD receives message 3 when the interstitial chain gives up and message 1 when
     * an interstitial closes. handlerNativeAD (above) receives 0 on native success, 1 when the
     * house native ad (code 10000) fails, and 2 when no native order exists or every platform in
     * it has failed.
     */
    public Handler handlerRewardAD = null;
    /**
     * Together with isParticularAdfitRemove, this flag removes codes 10009 and 10022 from the
     * banner order. On its own it filters the native order by nIndexOfNativeShowAdPage.
     */
    public boolean isParticularAdShow 	= false;//광고 요청시 특별한 광고 표시 여부
    /**
     * Has an effect only when isParticularAdShow is also true, because syncDataFromController
     * checks both flags before filtering the banner order.
     */
    public boolean isParticularAdfitRemove 	= false;//광고 요청시 광고핏 배너 불가
    /**
     * Only the values 1 and 2 match a filter in getParticularNativeOrder. Any other value combined
     * with isParticularAdShow gives an empty native order.
     */
    public int nIndexOfNativeShowAdPage 	= 0;	//광고 요청시 요청 페이지
    //배너 광고 변수 =================================================================
    public UpdateUiListener updateUiListener;//배너광고의 로딩 유무를 체크해서 컨트롤 하기위한 인터페이스
    //배너 광고 클릭 핸들러 변수
    public Handler handlerBannerClick = null;
    // 광고 클래스 네임
    public String _strClassNameBanner;
    /**
     * _strClassNameBanner (above) and these names are set by their attach or show methods. They
     * are passed to checkValidActivity, to the logs, to the request counts and to the statistics
     * calls of their ad kind.
     */
    public String _strClassNameInterstitial;
    public String _strClassNameVideo;
    public String _strClassNameNativeAd;
    /**
     * Time in ms of the latest banner success. removeHandlerBannerAD uses it to work out how long
     * the banner has been on screen; a value of 0 means no success yet and skips that calculation.
     */
    public long _successBannerTime = 0;		// 성공한 시간
    /**
     * Time the current banner had been visible when it was paused, stored as an int of ms.
     * restartBannerAD subtracts it from the skip interval, so the reload after resuming keeps the
     * remaining time.
     */
    public int _showedBannerMills = 0;		// showed Mills
    /**
     * Token passed to trackingEventLog on every success and click of every ad kind, banners as
     * well as the others.
     */
    public String strEventTrackingBannerToken = "";
    /**
     * Each wrapper stays null unless initAD finds its platform valid for at least one ad kind;
     * adViewHouse and adViewHanda are always created. deleteBannerAD can set them back to null.
     * The banner and native show methods treat a null wrapper as a failed load.
     */
    public AdViewCauly adViewCauly;
    public AdViewCoupangView adViewCoupangView;
    public AdViewMezzo adViewMezzomedia;
    public AdViewAdmob adViewAdmob;
    /**
     * The two Fennera wrappers differ only in the size they are built with, nPlatFormAdSize50 or
     * nPlatFormAdSize100. Banner dispatch uses code 10018 for the first and 10023 for the second.
     */
    public AdViewFennera adViewFennera_50;
    public AdViewFennera adViewFennera_100;
    public AdViewWad adViewWad;
    public AdViewHanda adViewHanda;
    public AdViewHouse adViewHouse;

    /**
     * Same pairing as above: the _50 wrapper answers code 10009 and the _100 wrapper answers code
     * 10022.
     */
    public AdviewAdfit adviewAdfit_50;
    public AdviewAdfit adviewAdfit_100;
    /**
     * Built without a size and used only for native code 10028. nativeAdDestory clears it.
     */
    public AdviewAdfit adviewAdfitNative;


    /**
     * The listener receives the platform code on every banner success, before the statistics call
     * is made.
     */
    public void setUpdateUiListener(UpdateUiListener _updateUiListener){
        this.updateUiListener = _updateUiListener;
    }
    public interface UpdateUiListener{
        void loadAd(int nPlatform);
    }

    /**
     * Read by showInterstitial on each call, so it can be changed between requests.
     */
    public void setAllowMultipleShow(boolean value){
        this.allowMultipleShow = value;
    }
    public void setAdmobDisable(boolean value) { this.isAdmobDisable = value; }
    public void setInterbalSkip(boolean value){ this.isInterbalSkip = value; }
    public boolean isAllowMultipleShow(){ return this.allowMultipleShow;}

    /**
     * All three constructors set the filter fields before calling initAD and
     * syncDataFromController, because syncDataFromController reads isParticularAdShow,
     * isParticularAdfitRemove and nIndexOfNativeShowAdPage when it builds the banner and native
     * orders. This form turns both filters off.
     */
    public HandaAdBanner(Context mContext){
        this.mContext = mContext;
        this.isParticularAdShow = false;
        this.isParticularAdfitRemove = false;
        this.nIndexOfNativeShowAdPage = 0;
        initAD(mContext);
        syncDataFromController();
    }
    /**
     * Turns on the native filter with page 0. getParticularNativeOrder matches no case for page 0,
     * so the native order of this instance becomes an empty list, and attatchNativeAd then reports
     * failure with message 2.
     */
    public HandaAdBanner(Context mContext, boolean isParticularAdShow){
        this.mContext = mContext;
        this.isParticularAdShow = isParticularAdShow;
        this.isParticularAdfitRemove = false;
        this.nIndexOfNativeShowAdPage = 0;
        initAD(mContext);
        syncDataFromController();
    }
    /**
     * Sets every filter field; pass page 1 or 2 to keep part of the native order.
     */
    public HandaAdBanner(Context mContext, boolean isParticularAdShow, boolean isParticularAdfitRemove, int nIndexOfNativeShowAdPage){
        this.mContext = mContext;
        this.isParticularAdShow = isParticularAdShow;
        this.isParticularAdfitRemove = isParticularAdfitRemove;
        this.nIndexOfNativeShowAdPage = nIndexOfNativeShowAdPage;
        initAD(mContext);
        syncDataFromController();
    }

    public String getStrEventTrackingBannerToken() {
        return strEventTrackingBannerToken;
    }
    /**
     * Callbacks read the field each time they fire, so a new token applies from the next success
     * or click on.
     */
    public void setStrEventTrackingBannerToken(String strEventTrackingBannerToken) {
        this.strEventTrackingBannerToken = strEventTrackingBannerToken;
    }

    public ViewGroup getLayoutAdLoading(){
        return this.layoutAdLoading;
    }

    /**
     * showAdDialog and hiddenAdDialog change this view's visibility on the UI thread; pass null to
     * turn the loading view off.
     */
    public void setLayoutAdLoading(ViewGroup layoutAdLoading){
        this.layoutAdLoading = layoutAdLoading;
    }

    public Handler getHandlerRewardAD(){return this.handlerRewardAD;}
    public void setHandlerRewardAD(Handler handlerRewardAD){this.handlerRewardAD = handlerRewardAD;}

    public Handler getHandlerNativeAD(){
        return this.handlerNativeAD;
    }
    /**
     * Messages sent are 0 on success, 1 when the house native ad fails and 2 when the native chain
     * ends without an ad.
     */
    public void setHandlerNativeAD(Handler handlerNativeAD){this.handlerNativeAD = handlerNativeAD;}

    public boolean isBannerStoped(){
        return this.isBannerStoped;
    }
    /**
     * Setting true makes the banner fail and skip callbacks return early, as a pause does, but it
     * does not cancel any pending wrapper timers.
     */
    public void setBannerStoped(boolean isStoped){ this.isBannerStoped = isStoped; }

    /**
     * The handler receives message 0 on a banner click and message 1 when an interstitial closes.
     */
    public void setHandlerBannerClick(Handler handlerBannerClick){ this.handlerBannerClick = handlerBannerClick;}

    public void setCloseHandler(Handler closeHandler){ handlerPopupClose = closeHandler;}

    /**
     * 사용 가능한 플랫폼별 광고 뷰를 생성하는 메서드
     * (타입 1:배너 2:전면 4:네이티브 5:동영상)
     */
    private void initAD(Context mContext){
        // Each wrapper is created only when checkPlatformIsValid accepts at least one of the (ad
        // type, platform code) pairs listed for it; the type codes follow the doc comment above.
        // Every wrapper receives handaAdBannerListener, so all its results flow back into this
        // object's rotation logic.
        this.isAdmobDisable = false;

        // 쿠팡
        if (HandaAdController.getInstance().checkPlatformIsValid(mContext, 1, 10033) ||
            HandaAdController.getInstance().checkPlatformIsValid(mContext, 2, 1) ||
            HandaAdController.getInstance().checkPlatformIsValid(mContext, 4, 10033)   ) {
            adViewCoupangView = new AdViewCoupangView(mContext, handaAdBannerListener);
        }

        // 꼬울리
        if (HandaAdController.getInstance().checkPlatformIsValid(mContext, 1, 1) ||
                HandaAdController.getInstance().checkPlatformIsValid(mContext, 2, 1)) {
            adViewCauly = new AdViewCauly(mContext, handaAdBannerListener);
        }

        // 매조 미디어
        if (HandaAdController.getInstance().checkPlatformIsValid(mContext, 1, 3) ||
                HandaAdController.getInstance().checkPlatformIsValid(mContext, 2, 3) ||
                HandaAdController.getInstance().checkPlatformIsValid(mContext, 5, 3)) {
            adViewMezzomedia = new AdViewMezzo(mContext, handaAdBannerListener);
        }

        // 에드몹
        if (HandaAdController.getInstance().checkPlatformIsValid(mContext, 1, 8) ||
                HandaAdController.getInstance().checkPlatformIsValid(mContext, 2, 8) ||
                HandaAdController.getInstance().checkPlatformIsValid(mContext, 4, 8) ||
                HandaAdController.getInstance().checkPlatformIsValid(mContext, 5, 8) ) {
            // The wrapper for code 8 is built with the 100 size, and this class also uses it for
            // interstitial, native and video turns.
            adViewAdmob = new AdViewAdmob(mContext, HandaAdController.getInstance().nPlatFormAdSize100, handaAdBannerListener);
        }


        // 광고핏(50)
        if (HandaAdController.getInstance().checkPlatformIsValid(mContext, 1, 10009) ||
                HandaAdController.getInstance().checkPlatformIsValid(mContext, 2, 10009)) {
            adviewAdfit_50 = new AdviewAdfit(mContext, HandaAdController.getInstance().nPlatFormAdSize50, handaAdBannerListener);
        }

        // 광고핏(100)
        if (HandaAdController.getInstance().checkPlatformIsValid(mContext, 1, 10022) ||
                HandaAdController.getInstance().checkPlatformIsValid(mContext, 2, 10022)) {
            adviewAdfit_100 = new AdviewAdfit(mContext, HandaAdController.getInstance().nPlatFormAdSize100, handaAdBannerListener);
        }

        // 카카오  adview adfitNative
        if (HandaAdController.getInstance().checkPlatformIsValid(mContext, 4, 10028) ) {
            // This native-only wrapper takes no size argument.
            adviewAdfitNative = new AdviewAdfit(mContext, handaAdBannerListener);
        }

        // 모비온
        if (HandaAdController.getInstance().checkPlatformIsValid(mContext, 1, 10018) ||
            HandaAdController.getInstance().checkPlatformIsValid(mContext, 2, 10018) ||
            HandaAdController.getInstance().checkPlatformIsValid(mContext, 4, 10018)) {
                // Code 10018 builds the 50-size wrapper and code 10023, below, builds the 100-size
                // one; both are also used for interstitial and native turns.
                adViewFennera_50 = new AdViewFennera(mContext, HandaAdController.getInstance().nPlatFormAdSize50, handaAdBannerListener);
        }
        // 모비온(100)
        if (HandaAdController.getInstance().checkPlatformIsValid(mContext, 1, 10023) ||
            HandaAdController.getInstance().checkPlatformIsValid(mContext, 2, 10023) ||
            HandaAdController.getInstance().checkPlatformIsValid(mContext, 4, 10023)) {
                adViewFennera_100 = new AdViewFennera(mContext, HandaAdController.getInstance().nPlatFormAdSize100, handaAdBannerListener);
        }

        // WAD
        if (HandaAdController.getInstance().checkPlatformIsValid(mContext, 1, 10024) ||
            HandaAdController.getInstance().checkPlatformIsValid(mContext, 2, 10024)) {
                adViewWad = new AdViewWad(mContext, handaAdBannerListener);
        }

        // The wrappers for codes 10000 and 9999 are created unconditionally, so those codes always
        // have a wrapper until deleteBannerAD clears them. Code 10000 is also the fallback that
        // setupADOrder adds to an empty order.
        adViewHouse = new AdViewHouse(mContext, handaAdBannerListener);

        adViewHanda = new AdViewHanda(mContext, handaAdBannerListener);
    }

    /**
     * 컨트롤러의 data를 가져와 동기화하는 메서드
     */
    private void syncDataFromController(){
        // loadAddata runs first so the controller's lists are current when they are copied. Each
        // list is compared by reference: on a fresh instance the fields are null, so every
        // non-null controller list is taken over and resetADOrder picks its first entry. A null
        // controller list leaves the field null.
        HandaAdController.getInstance().loadAddata(mContext);
        //배너
        if(arrBannerOrder != HandaAdController.getInstance().arrBannerOrder) {
            arrBannerOrder = HandaAdController.getInstance().arrBannerOrder;
            // The filtered copy is built from the controller's list, so the controller's own
            // banner order is left unchanged.
            if(isParticularAdShow && isParticularAdfitRemove) {
                arrBannerOrder = getParticularBannerOrder();
            }
            resetADOrder(1);
        }
        //전면
        if(arrInterstitialOrder != HandaAdController.getInstance().arrInterstitialOrder) {
            arrInterstitialOrder = HandaAdController.getInstance().arrInterstitialOrder;
            resetADOrder(2);
        }
        //동영상
        if(arrVideoOrder != HandaAdController.getInstance().arrVideoOrder) {
            arrVideoOrder = HandaAdController.getInstance().arrVideoOrder;
            resetADOrder(5);
        }
        //네이티브
        if(arrNativeOrder != HandaAdController.getInstance().arrNativeOrder) {
            arrNativeOrder = HandaAdController.getInstance().arrNativeOrder;
            // The native filter needs only isParticularAdShow, unlike the banner filter above.
            if(isParticularAdShow){
                arrNativeOrder = getParticularNativeOrder();
            }
            resetADOrder(4);
        }
        // 배너
        if(arrPlatformList != HandaAdController.getInstance().arrPlatformList) {
            // The percent lists are taken over without a reset, because they are read only when
            // setupADOrder reshuffles.
            arrPlatformList = HandaAdController.getInstance().arrPlatformList;
        }
        // 전면
        if(arrPlatformListFull != HandaAdController.getInstance().arrPlatformListFull) {
            arrPlatformListFull = HandaAdController.getInstance().arrPlatformListFull;
        }
        //네이티브
        if(arrPlatformListNative != HandaAdController.getInstance().arrPlatformListNative) {
            arrPlatformListNative = HandaAdController.getInstance().arrPlatformListNative;
        }

    }

    /**
     * 광고핏(50, 100)을 제외한 배너 순서를 만드는 메서드
     * @return
     */
    private ArrayList<Integer> getParticularBannerOrder(){
        // Copies the controller's banner order, keeping its sequence, without codes 10009 and
        // 10022. For example, [8, 10009, 1, 10022] gives [8, 1]; duplicates of the other codes are
        // kept.
        ArrayList<Integer> arrParticularOrder = new ArrayList<>();
        for (int i = 0; i < HandaAdController.getInstance().arrBannerOrder.size(); i++) {
            int value = HandaAdController.getInstance().arrBannerOrder.get(i);
            if(value != 10009 &&
               value != 10022)  {//광고핏 제외(50, 100)
                arrParticularOrder.add(value);
            }
        }
        return arrParticularOrder;
    }

    /**
     * 요청 페이지에 맞는 네이티브 순서를 만드는 메서드
     * @return
     */
    private ArrayList<Integer> getParticularNativeOrder(){
        // Page 1 keeps codes 10033, 10023, 10018 and 8, and page 2 keeps codes 10033, 10028, 9999
        // and 10000, each in the controller's order. Any other page keeps nothing. For example,
        // page 2 with [8, 10028, 10000] gives [10028, 10000].
        ArrayList<Integer> arrParticularOrder = new ArrayList<>();
        for (int i = 0; i < HandaAdController.getInstance().arrNativeOrder.size(); i++) {
            int value = HandaAdController.getInstance().arrNativeOrder.get(i);

            switch(nIndexOfNativeShowAdPage){
                case 1:
                    if(value == 10033 ||
                       value == 10023 ||
                       value == 10018 ||
                       value == 8 ){
                        arrParticularOrder.add(value);
                    }
                    break;
                case 2:
                    if(value == 10033 ||
                        value == 10028 ||
                            value == 9999 ||
                            value == 10000){
                        arrParticularOrder.add(value);
                    }
                    break;
            }
        }
        HandaLog.nativeAd(TextUtils.join(",",arrParticularOrder));
        return arrParticularOrder;
    }

    /**
     * 불러온 data를 세팅(리셋)해 주는 메서드
     * @param nType
     */
    private void resetADOrder(int nType) {

        // Type 1 is banner, 2 interstitial, 5 video and 4 native. The method sets the index of
        // that type to 0, sets the next platform to the first code and, where the type has one,
        // zeroes its fail counter. A null or empty list leaves everything as it was, and any other
        // type changes nothing. Every branch returns, so a call touches only one ad kind.
        if(nType == 1){
            if(arrBannerOrder != null && arrBannerOrder.size() > 0) {
                this.nIndexOfBannerOrder = 0;
                nWillShowAdBanner = arrBannerOrder.get(0);
            }
            return;
        }

        if(nType == 2) {
            if (arrInterstitialOrder != null && arrInterstitialOrder.size() > 0) {
                this.nFailCountInterstitial = 0;
                this.nIndexOfInterstitialOrder = 0;
                nWillShowAdInterstitial = arrInterstitialOrder.get(0);
            }
            return;
        }

        if(nType == 5){
            if(arrVideoOrder != null && arrVideoOrder.size() > 0) {
                this.nFailCountVideo = 0;
                this.nIndexOfVideoOrder = 0;
                nWillShowAdVideo = arrVideoOrder.get(0);
            }
            return;
        }

        if(nType == 4){
            if(arrNativeOrder != null && arrNativeOrder.size() > 0) {
                this.nFailCountNativeAd = 0;
                this.nIndexOfNativeAdOrder = 0;
                nWillShowAdNativeAd = arrNativeOrder.get(0);
            }
            return;
        }

    }

    /**
     * Stores the current time in ms under the package name + "key_" + platform code. commit writes
     * synchronously, so the 30-second check in isLastTimeCheckValidAD sees the new value at once.
     * Only onLoadSuccessBanner calls it, and only for platform 8.
     */
    private void setPlatformSaveTime(int nPlatform){
        Calendar c = Calendar.getInstance();

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor edit = p.edit();

        edit.putLong(mContext.getPackageName() + "key_" + nPlatform, c.getTimeInMillis());
        edit.commit();
    }

    /**
     * 배너의 비율에 따라 소수를 고려해 순서를 배치해주는 메서드
     */
    private void setPlatformSortProbabilityBanner(){
        // Only codes of arrBannerOrder that have an entry in arrPlatformList survive. The first
        // list collects those codes and the third collects the matching percent entries at the
        // same index, so codes without an entry are dropped from the rebuilt order. When
        // arrPlatformList is null or empty, arrBannerOrder is left as it is.
        if(arrPlatformList != null && arrPlatformList.size() > 0){
            ArrayList<Integer> arrLineAdIndex_A 	= new ArrayList<>();
            ArrayList<Integer> arrLineAdIndex_B 	= new ArrayList<>();
            ArrayList<PlatformPercentList> arrLineAdIndex_C 	= new ArrayList<>();
            //준비 되어 있는 List에서 활용할 List로 여러 조건으로 필터링 작업(순서에 사용할 플랫폼만 추출)
            for (int i = 0; i < arrBannerOrder.size(); i++) {
                for (int j = 0; j < arrPlatformList.size(); j++) {
                    // intValue() on both sides compares the numbers. Comparing two Integer objects
                    // with == would compare references, which fails for codes such as 10009 that
                    // lie outside the small-integer cache.
                    if (arrBannerOrder.get(i).intValue() == arrPlatformList.get(j).getPlatform_no().intValue()) {
                        arrLineAdIndex_A.add(arrBannerOrder.get(i));
                        arrLineAdIndex_C.add(arrPlatformList.get(j));
                        // The first matching percent entry is used; any later entry for the same
                        // code is ignored.
                        break;
                    }
                }
            }

            Random random = new Random();
            ArrayList<Integer> arrRandomIndex_adList = new ArrayList<>();
            int rand = 0;
            //여기서 부터 수행을 하면서 확률 대로 수행하겠끔 만든다
            for(int i = arrLineAdIndex_C.size() - 1; i >= 0; i--){
                // nextInt(100) returns 0 to 99, so a percent p wins with a chance of p/100: 100
                // always wins and 0 never does.
                rand = random.nextInt(100);
                if(rand < arrLineAdIndex_C.get(i).getAndroid_percent()){//지정 숫자보다 작은경우 랜덤 배열에 타입 값을 저장
                    arrRandomIndex_adList.add(0, arrLineAdIndex_A.get(i));
                    arrLineAdIndex_A.remove(i);
                }
                HandaLog.log(" per : " + rand+ ", getAndroid_percent :" + arrLineAdIndex_C.get(i).getAndroid_percent().intValue()  + ", getPlatform_no :" + arrLineAdIndex_C.get(i).getPlatform_no().intValue());
            }

            // Winners come first, then the losers in their original order. For example, with order
            // [8, 10009, 1] and percents 8→50 and 10009→100, the kept codes are [8, 10009]. At i=1
            // the code 10009 always wins; at i=0 a roll of 70 loses and gives [10009, 8], while a
            // roll of 20 wins and gives [8, 10009]. Code 1 is dropped because it has no percent
            // entry.
            arrLineAdIndex_B.addAll(arrRandomIndex_adList);//두개의 배열 합치기
            arrLineAdIndex_B.addAll(arrLineAdIndex_A);
            // The field now holds a new list, so the later remove and clear calls in setupADOrder
            // edit this copy and not the controller's list.
            arrBannerOrder = arrLineAdIndex_B;
            HandaLog.log(" line_ad_index : " + TextUtils.join(",", arrLineAdIndex_B));
        }
    }

    /**
     * 전면의 비율에 따라 소수를 고려해 순서를 배치해주는 메서드
     */
    private void setPlatformSortProbabilityIntertstitial(){
        // Uses the same filter, roll and merge steps as the banner version, with
        // arrPlatformListFull and the interstitial order.
        if(arrPlatformListFull != null && arrPlatformListFull.size() > 0){
            ArrayList<Integer> arrLineAdIndex_A 	= new ArrayList<>();
            ArrayList<Integer> arrLineAdIndex_B 	= new ArrayList<>();
            ArrayList<PlatformPercentList> arrLineAdIndex_C 	= new ArrayList<>();

            for (int i = 0; i < arrInterstitialOrder.size(); i++) {
                for (int j = 0; j < arrPlatformListFull.size(); j++) {
                    if (arrInterstitialOrder.get(i).intValue() == arrPlatformListFull.get(j).getPlatform_no().intValue()) {
                        arrLineAdIndex_A.add(arrInterstitialOrder.get(i));
                        arrLineAdIndex_C.add(arrPlatformListFull.get(j));
                        break;
                    }
                }
            }

            Random random = new Random();
            ArrayList<Integer> arrRandomIndex_adList = new ArrayList<>();
            int rand = 0;

            for(int i = arrLineAdIndex_C.size() - 1; i >= 0; i--){
                rand = random.nextInt(100);
                if(rand < arrLineAdIndex_C.get(i).getAndroid_percent()){//지정 숫자보다 작은경우 랜덤 배열에 타입 값을 저장
                    arrRandomIndex_adList.add(0, arrLineAdIndex_A.get(i));
                    arrLineAdIndex_A.remove(i);
                }
                HandaLog.log(" per : " + rand+ ", getAndroid_percent :" + arrLineAdIndex_C.get(i).getAndroid_percent().intValue()  + ", getPlatform_no :" + arrLineAdIndex_C.get(i).getPlatform_no().intValue());
            }

            arrLineAdIndex_B.addAll(arrRandomIndex_adList);//두개의 배열 합치기
            arrLineAdIndex_B.addAll(arrLineAdIndex_A);
            arrInterstitialOrder = arrLineAdIndex_B;
        }
    }
    /**
     * 네이티브의 비율에 따라 소수를 고려해 순서를 배치해주는 메서드
     */
    private void setPlatformSortProbabilityNative(){
        // Uses the same steps again with arrPlatformListNative, but without logging each roll.
        if(arrPlatformListNative != null && arrPlatformListNative.size() > 0){
            ArrayList<Integer> arrLineAdIndex_A 	= new ArrayList<>();
            ArrayList<Integer> arrLineAdIndex_B 	= new ArrayList<>();
            ArrayList<PlatformPercentList> arrLineAdIndex_C 	= new ArrayList<>();

            for (int i = 0; i < arrNativeOrder.size(); i++) {
                for (int j = 0; j < arrPlatformListNative.size(); j++) {
                    if (arrNativeOrder.get(i).intValue() == arrPlatformListNative.get(j).getPlatform_no().intValue()) {
                        arrLineAdIndex_A.add(arrNativeOrder.get(i));
                        arrLineAdIndex_C.add(arrPlatformListNative.get(j));
                        break;
                    }
                }
            }

            Random random = new Random();
            ArrayList<Integer> arrRandomIndex_adList = new ArrayList<>();
            int rand = 0;

            for(int i = arrLineAdIndex_C.size() - 1; i >= 0; i--){
                rand = random.nextInt(100);
                if(rand < arrLineAdIndex_C.get(i).getAndroid_percent()){//지정 숫자보다 작은경우 랜덤 배열에 타입 값을 저장
                    arrRandomIndex_adList.add(0, arrLineAdIndex_A.get(i));
                    arrLineAdIndex_A.remove(i);
                }
            }

            arrLineAdIndex_B.addAll(arrRandomIndex_adList);//두개의 배열 합치기
            arrLineAdIndex_B.addAll(arrLineAdIndex_A);
            arrNativeOrder = arrLineAdIndex_B;
        }
    }

    //타입별 초기화 하면서 순서 재배치 하는 메서드
    private void setupADOrder(int nType) {
        // For a non-empty banner order the steps are: reshuffle by percent, drop the house code
        // 10000 unless some house ad has the banner bit, replace the order with [8] for apps that
        // are neither domestic nor chat apps, add 10000 when nothing is left, and point index and
        // next platform at the first code.
        if (nType == 1) {
            if (arrBannerOrder != null && arrBannerOrder.size() > 0) {

                setPlatformSortProbabilityBanner();

                if (HandaAdController.getInstance().arrHouseAdList != null && HandaAdController.getInstance().arrHouseAdList.size() != 0) {
                    boolean is_houseAd = false;
                    for (int i = 0; i < HandaAdController.getInstance().arrHouseAdList.size(); i++) {
                        // ad_type is a bit mask, and "& 1" tests the banner bit. For example,
                        // ad_type 3 (1|2) counts for banners and interstitials, while ad_type 4
                        // counts only for native.
                        if ((HandaAdController.getInstance().arrHouseAdList.get(i).getAd_type() & 1) == 1) {//광고 TYPE 값에 배너가 포함된 경우
                            is_houseAd = true;
                        }
                    }
                    if (!is_houseAd) {//하우스 광고 무시
                        // The cast to Integer selects remove(Object), which deletes the first
                        // element equal to 10000. With a plain int the call would treat 10000 as
                        // an index and throw IndexOutOfBoundsException.
                        arrBannerOrder.remove((Integer) 10000);
                    }
                } else {
                    arrBannerOrder.remove((Integer) 10000);
                }

                // This runs after the house filtering and replaces the whole order, so such apps
                // get only platform 8 whatever the shuffle produced.
                if (!HandaAdController.getInstance().isDomestic && !HandaAdController.getInstance().isChatApp) { //채팅앱이 아니면서, 국내가 아니면
                    arrBannerOrder.clear();
                    arrBannerOrder.add(8);
                }

                // An order emptied by the shuffle (no code had a percent entry) or by removing the
                // house code gets the single code 10000, even when no house ad has the banner bit.
                if(this.arrBannerOrder.size() == 0){ //실행하려는 광고가 없으면
                    this.arrBannerOrder.add(10000);//강제로 하우스 광고 넣어 주기
                }

                HandaLog.banner(this.arrBannerOrder.toString(), _strClassNameBanner);
                this.nIndexOfBannerOrder = 0;
                nWillShowAdBanner = arrBannerOrder.get(0);
            }
            return;
        }

        if (nType == 2) {
            if (arrInterstitialOrder != null && arrInterstitialOrder.size() > 0) {

                // Same steps as the banner branch, testing bit 2 of each house ad type.
                setPlatformSortProbabilityIntertstitial();

                if (HandaAdController.getInstance().arrHouseAdList != null && HandaAdController.getInstance().arrHouseAdList.size() != 0) {
                    boolean is_houseAd = false;
                    for (int i = 0; i < HandaAdController.getInstance().arrHouseAdList.size(); i++) {
                        if ((HandaAdController.getInstance().arrHouseAdList.get(i).getAd_type() & 2) == 2) {
                            is_houseAd = true;
                        }
                    }
                    if (!is_houseAd) {
                        this.arrInterstitialOrder.remove((Integer) 10000);
                    }
                } else {
                    this.arrInterstitialOrder.remove((Integer) 10000);
                }

                if (!HandaAdController.getInstance().isDomestic && !HandaAdController.getInstance().isChatApp) {
                    this.arrInterstitialOrder.clear();
                    this.arrInterstitialOrder.add(8);
                }

                if(this.arrInterstitialOrder.size() == 0){
                    this.arrInterstitialOrder.add(10000);
                }

                // Zeroing the counter here makes a rebuilt order start a fresh chain.
                HandaLog.interstitial(this.arrInterstitialOrder.toString());
                this.nFailCountInterstitial = 0;
                this.nIndexOfInterstitialOrder = 0;
                nWillShowAdInterstitial = arrInterstitialOrder.get(0);
            }
            return;
        }

        if (nType == 4) {
            if (arrNativeOrder != null && arrNativeOrder.size() > 0) {
                // Same steps with bit 4, but this branch has no override for non-domestic apps.
                // Types other than 1, 2 and 4, including video's 5, fall through and change
                // nothing, so the video order keeps the controller's sequence.
                setPlatformSortProbabilityNative();
                if (HandaAdController.getInstance().arrHouseAdList != null && HandaAdController.getInstance().arrHouseAdList.size() != 0) {
                    boolean is_houseAd = false;
                    for (int i = 0; i < HandaAdController.getInstance().arrHouseAdList.size(); i++) {
                        if ((HandaAdController.getInstance().arrHouseAdList.get(i).getAd_type() & 4) == 4) {
                            is_houseAd = true;
                        }
                    }
                    if (!is_houseAd) {//하우스 광고 무시
                        arrNativeOrder.remove((Integer) 10000);
                    }

                } else {
                    arrNativeOrder.remove((Integer) 10000);
                }

                if(this.arrNativeOrder.size() == 0){
                    this.arrNativeOrder.add(10000);
                }

                HandaLog.nativeAd(this.arrNativeOrder.toString());
                this.nFailCountNativeAd = 0;
                this.nIndexOfNativeAdOrder = 0;
                nWillShowAdNativeAd = arrNativeOrder.get(0);
            }
            return;
        }
    }

    /**
     * Only the index changes, not nWillShowAdBanner. The new value takes effect when nextAdBanner
     * next advances from it.
     */
    public void setnIndexOfBannerOrder(int nIndexOfBannerOrder){this.nIndexOfBannerOrder = nIndexOfBannerOrder;}

    /**
     * Returns on a null or empty order. When the controller's nBannerRolligResetTime (seconds) is
     * above 0, the time since startLoadBannerTime decides: with a reset time of 60, a failure 75 s
     * after attach sends the index back to 0 and restarts the timer, while a failure after 20 s
     * just moves to the next code. A reset time of 0 or less always moves on.
     */
    private void nextAdBanner() {
        if (arrBannerOrder == null || (arrBannerOrder != null && arrBannerOrder.size() == 0)) return;

        if(HandaAdController.getInstance() != null){
            if(HandaAdController.getInstance().nBannerRolligResetTime > 0){//초단위
                long resetSecond = HandaAdController.getInstance().nBannerRolligResetTime;

                endLoadBannerTime = System.currentTimeMillis();

                // Integer division truncates to whole seconds, so 59,999 ms counts as 59 and does
                // not yet reach a 60-second reset.
                long timeGap = (endLoadBannerTime - startLoadBannerTime)/1000;
                if(timeGap >= resetSecond){
                    startLoadBannerTime = System.currentTimeMillis();
                    nIndexOfBannerOrder = 0;

                }else{
                    ++this.nIndexOfBannerOrder;
                }

            }else{
                ++this.nIndexOfBannerOrder;
            }
        }else{
            ++this.nIndexOfBannerOrder;
        }

        // Wraps past the end: with 3 codes, index 2 becomes 3 and is set back to 0.
        if (this.nIndexOfBannerOrder > arrBannerOrder.size() - 1) this.nIndexOfBannerOrder = 0;
        nWillShowAdBanner = arrBannerOrder.get(this.nIndexOfBannerOrder);
    }

    /**
     * Cyclic step through the interstitial order, for example 0, 1, 2, 0 for three codes. It does
     * not touch nFailCountInterstitial; callers increment the counter themselves.
     */
    public void nextInterstitial(){
        if (arrInterstitialOrder == null || (arrInterstitialOrder != null && arrInterstitialOrder.size() == 0)) return;

        ++this.nIndexOfInterstitialOrder;
        if(this.nIndexOfInterstitialOrder > arrInterstitialOrder.size() - 1) this.nIndexOfInterstitialOrder = 0;
        nWillShowAdInterstitial = arrInterstitialOrder.get(this.nIndexOfInterstitialOrder);
    }

    /**
     * Same cyclic step for the video order; showVideo and onLoadFailVideo call it.
     */
    public void nextVideo(){
        if (arrVideoOrder == null || (arrVideoOrder != null && arrVideoOrder.size() == 0)) return;

        ++this.nIndexOfVideoOrder;
        if(this.nIndexOfVideoOrder > arrVideoOrder.size() - 1) this.nIndexOfVideoOrder = 0;
        nWillShowAdVideo = arrVideoOrder.get(this.nIndexOfVideoOrder);
    }

    /**
     * Same cyclic step for the native order, driven by onLoadFailNativeAd.
     */
    public void nextNativeAd(){
        if (arrNativeOrder == null || (arrNativeOrder != null && arrNativeOrder.size() == 0)) return;

        ++this.nIndexOfNativeAdOrder;
        if(this.nIndexOfNativeAdOrder > arrNativeOrder.size() - 1) this.nIndexOfNativeAdOrder = 0;
        nWillShowAdNativeAd = arrNativeOrder.get(this.nIndexOfNativeAdOrder);
    }

    /** 배너 광고 붙이는 메서드(중요)
     * 활성화 된 광고들을 적용하여 최종적으로 광고를 배너 붙여주는 구간
     * @param context
     * @param layoutForAD
     * @param classNameBanner
     */
    public void attachBannerAD(Context context, ViewGroup layoutForAD, String classNameBanner) {

        // Replaces the context and banner layout of this instance. The class name is checked by
        // checkValidActivity before loading and also selects the banner position for the platforms
        // that take one.
        this._strClassNameBanner = classNameBanner;
        this.layoutForAD = layoutForAD;
        this.mContext = context;
        this.isAttachBanner = true;

        // When a tagged banner is already present, removeBannerAD destroys every wrapper's banner
        // view and removes all tagged children. The loop keeps scanning, but the layout no longer
        // holds tagged children after that.
        for(int i = 0; i < layoutForAD.getChildCount(); i++){//이미 만들어져서 붙어져 있는 광고들이 있으면
            Integer tag = (Integer) layoutForAD.getChildAt(i).getTag();
            if(tag != null && tag == 345){
                removeBannerAD(mContext, layoutForAD);
            }
        }

        // When checkValidActivity rejects the name, nothing is loaded and isAttachBanner stays
        // true.
        if(HandaAdController.getInstance().checkValidActivity(_strClassNameBanner)){
            attachLoadBanner();
        }
    }

    /**
     * The start time is reset here for the rolling-reset check in nextAdBanner. A store_type
     * containing "google" maps to bit 2, the other store string to bit 4, and anything else to 0;
     * loading goes ahead only if that bit is set in getnTargetStore(). For example, a target of 6
     * accepts both stores and a target of 2 accepts only the first.
     */
    private void attachLoadBanner(){
        startLoadBannerTime = System.currentTimeMillis();
        // 스토어 타입(2:google, 4:tstore)이 대상 스토어에 포함될 때만
        if(((((HALApplication) mContext.getApplicationContext()).getSettings().store_type().indexOf("google") != -1 ? 2
                : ((HALApplication) mContext.getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1 ? 4 : 0)
                & HandaAdController.getInstance().getnTargetStore()) > 0) {
            // setupADOrder reshuffles by percent, so each attach can start with a different
            // platform.
            this.resetADOrder(1);
            this.setupADOrder(1);
            if(HandaAdController.getInstance().isShowBanner) {//로딩 표시 줄지 안줄지
                showAdDialog();
            }
            // Starts the chain; the wrappers then drive it forward through the listener callbacks.
            showAdBanner();
        }
    }

    /**
     * 배너 안 로딩 레이아웃을 표시하는 메서드
     */
    private void showAdDialog(){
        // runOnUiThread runs the action at once when called on the UI thread and posts it
        // otherwise, so this works from any thread. Visibility is set only when the view is not
        // already visible.
        HandaLog.banner("showAdDialog_loading", _strClassNameBanner);

        if(layoutAdLoading != null) {

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(layoutAdLoading.getVisibility() != View.VISIBLE) {
                        layoutAdLoading.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    /**
     * 배너 안 로딩 레이아웃을 숨기는 메서드
     */
    private void hiddenAdDialog(){
        // Sets GONE unconditionally, so the loading view takes no layout space after it is hidden.
        if(layoutAdLoading != null) {
            HandaLog.banner("hiddenAdDialog_loading", _strClassNameBanner);

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutAdLoading.setVisibility(View.GONE);
                }
            });

        }
    }
    /**
     * 기존의 붙어 있는 배너 광고를 제거하는 메서드
     * @param context
     * @param layoutForAD
     */
    public void removeBannerAD(Context context, ViewGroup layoutForAD) {
        // For each wrapper with a live banner view, message 0 is removed from its timeout and
        // interval handlers, so no scheduled reload or timeout fires on a destroyed view. The view
        // is then destroyed and its reference set to null, which makes the pause, resume and
        // visibility code skip it. The wrappers themselves stay, so a later attach can load again.
        // The layoutForAD parameter shadows the field.
        if(adViewCauly != null && adViewCauly.banner != null) {
            adViewCauly.bannerTimeOut.removeMessages(0);
            adViewCauly.bannerInterval.removeMessages(0);
            adViewCauly.banner.destroy();
            adViewCauly.banner = null;
        }
        if(adViewMezzomedia != null && adViewMezzomedia.adMezzoBanner != null) {
            adViewMezzomedia.bannerTimeOut.removeMessages(0);
            adViewMezzomedia.bannerInterval.removeMessages(0);
            adViewMezzomedia.adMezzoBanner.onDestroy();
            adViewMezzomedia.adMezzoBanner = null;
        }
        if(adViewAdmob != null && adViewAdmob.adAdmobBanner != null) {
            adViewAdmob.bannerTimeOut.removeMessages(0);
            adViewAdmob.bannerInterval.removeMessages(0);
            adViewAdmob.adAdmobBanner.destroy();
            adViewAdmob.adAdmobBanner = null;
        }
        if(adviewAdfit_50 != null && adviewAdfit_50.adView != null) {
            adviewAdfit_50.bannerTimeOut.removeMessages(0);
            adviewAdfit_50.bannerInterval.removeMessages(0);
            adviewAdfit_50.adView.destroy();
            adviewAdfit_50.adView = null;
        }
        if(adviewAdfit_100 != null && adviewAdfit_100.adView != null) {
            adviewAdfit_100.bannerTimeOut.removeMessages(0);
            adviewAdfit_100.bannerInterval.removeMessages(0);
            adviewAdfit_100.adView.destroy();
            adviewAdfit_100.adView = null;
        }

        if(adViewFennera_50 != null && adViewFennera_50.adFenneraBanner != null) {
            adViewFennera_50.bannerTimeOut.removeMessages(0);
            adViewFennera_50.bannerInterval.removeMessages(0);
            adViewFennera_50.adFenneraBanner.destroyAd();
            adViewFennera_50.adFenneraBanner = null;
        }
        if(adViewFennera_100 != null && adViewFennera_100.adFenneraBanner != null) {
            adViewFennera_100.bannerTimeOut.removeMessages(0);
            adViewFennera_100.bannerInterval.removeMessages(0);
            adViewFennera_100.adFenneraBanner.destroyAd();
            adViewFennera_100.adFenneraBanner = null;
        }
        if(adViewWad != null && adViewWad.banner != null) {
            adViewWad.bannerTimeOut.removeMessages(0);
            adViewWad.bannerInterval.removeMessages(0);
            adViewWad.banner.destroy();
            adViewWad.banner = null;
        }

        // These three wrappers have only an interval handler and no destroy call here; their view
        // reference is just dropped.
        if(adViewHanda != null && adViewHanda.adHandaBanner != null) {
            adViewHanda.bannerInterval.removeMessages(0);
            adViewHanda.adHandaBanner = null;
        }
        if(adViewHouse != null && adViewHouse.adHouseBanner != null) {
            adViewHouse.bannerInterval.removeMessages(0);
            adViewHouse.adHouseBanner = null;
        }

        if(adViewCoupangView != null && adViewCoupangView.coupangBannerWebView != null){
            adViewCoupangView.bannerInterval.removeMessages(0);
            adViewCoupangView.coupangBannerWebView = null;
        }

        // Removes the children tagged 345. i-- is needed because removeView shifts the next child
        // into index i; without it, the second of two adjacent tagged children would be skipped.
        try {
            for (int i = 0; i < layoutForAD.getChildCount(); i++) {
                View view = layoutForAD.getChildAt(i);
                Integer tag = (Integer) view.getTag();
                if (tag != null && tag == 345) {
                    layoutForAD.removeView(view);
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the banner. isAttachBanner is cleared before the check, so it ends up false even when
     * no banner is attached. With a tagged banner present, the method logs the stop, records the
     * on-screen time, sets the stop flag, cancels each wrapper's pending timers and pauses the
     * views that support it.
     */
    public void removeHandlerBannerAD() {
        this.isAttachBanner = false;
        if (isAttachedBannerAD()) {
            HandaLog.banner(AdState.STOP, _strClassNameBanner);
            if(_successBannerTime > 0){
                // For example, a success at 1,000,000 ms and a pause at 1,012,000 ms give 12,000.
                // Without any success yet, the previous value is kept.
                _showedBannerMills = (int)(System.currentTimeMillis() - _successBannerTime);
            }
            // Set before the timers are cancelled, so any failure the wrappers report from now on
            // is ignored by onLoadFailBanner and onSkipBanner.
            isBannerStoped = true;
            if(adViewCauly != null && adViewCauly.banner != null) {
                adViewCauly.bannerTimeOut.removeMessages(0);
                adViewCauly.bannerInterval.removeMessages(0);
                if(adViewCauly.banner != null) {
                    adViewCauly.banner.pause();
                }
            }
            if(adViewMezzomedia != null && adViewMezzomedia.adMezzoBanner != null) {
                adViewMezzomedia.bannerTimeOut.removeMessages(0);
                adViewMezzomedia.bannerInterval.removeMessages(0);
                if(adViewMezzomedia.adMezzoBanner != null) {
                    adViewMezzomedia.adMezzoBanner.onPause();
                }
            }
            if(adViewAdmob != null && adViewAdmob.adAdmobBanner != null) {
                adViewAdmob.bannerTimeOut.removeMessages(0);
                adViewAdmob.bannerInterval.removeMessages(0);
                if(adViewAdmob.adAdmobBanner != null) {
                    adViewAdmob.adAdmobBanner.pause();
                }
            }
            if(adviewAdfit_50 != null && adviewAdfit_50.adView != null) {
                adviewAdfit_50.bannerTimeOut.removeMessages(0);
                adviewAdfit_50.bannerInterval.removeMessages(0);
                if(adviewAdfit_50.adView != null) {
                    adviewAdfit_50.adView.pause();
                }
            }
            if(adviewAdfit_100 != null && adviewAdfit_100.adView != null) {
                adviewAdfit_100.bannerTimeOut.removeMessages(0);
                adviewAdfit_100.bannerInterval.removeMessages(0);
                if(adviewAdfit_100.adView != null) {
                    adviewAdfit_100.adView.pause();
                }
            }

            // Both Fennera wrappers stop their timers but are not paused.
            if(adViewFennera_50 != null && adViewFennera_50.adFenneraBanner != null) {
                adViewFennera_50.bannerTimeOut.removeMessages(0);
                adViewFennera_50.bannerInterval.removeMessages(0);
            }
            if(adViewFennera_100 != null && adViewFennera_100.adFenneraBanner != null) {
                adViewFennera_100.bannerTimeOut.removeMessages(0);
                adViewFennera_100.bannerInterval.removeMessages(0);
            }
            if(adViewWad != null && adViewWad.banner != null) {
                adViewWad.bannerTimeOut.removeMessages(0);
                adViewWad.bannerInterval.removeMessages(0);
                adViewWad.banner.pause();
            }
            if(adViewHanda != null && adViewHanda.adHandaBanner != null) {
                adViewHanda.bannerInterval.removeMessages(0);
            }
            if(adViewHouse != null && adViewHouse.adHouseBanner != null) {
                adViewHouse.bannerInterval.removeMessages(0);
            }

            if(adViewCoupangView != null && adViewCoupangView.coupangBannerWebView != null) {
                adViewCoupangView.bannerInterval.removeMessages(0);
            }

        }
    }

    /**
     * Resumes after removeHandlerBannerAD: restarts each live wrapper's interval handler with the
     * remaining time and resumes the views that support it. Timeout handlers are not restarted
     * here.
     */
    public void restartBannerAD() {
        isAttachBanner = true;
        if (isAttachedBannerAD()) {
            HandaLog.banner(AdState.RESUME, _strClassNameBanner);
            // For example, an nBannerSkipinterval of 30 s and 12,000 ms already shown give an
            // 18,000 ms delay. If the banner was shown longer than the interval, keepTime is
            // negative, and Handler treats a negative delay as 0, so the reload message is handled
            // at once.
            int keepTime = (HandaAdController.getInstance().nBannerSkipinterval * 1000) - _showedBannerMills;
            isBannerStoped = false;
            if(adViewCauly != null && adViewCauly.banner != null) {
                adViewCauly.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
                if(adViewCauly.banner != null) {
                    adViewCauly.banner.resume();
                }
            }
            if(adViewMezzomedia != null && adViewMezzomedia.adMezzoBanner != null) {
                adViewMezzomedia.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
                if(adViewMezzomedia.adMezzoBanner != null) {
                    adViewMezzomedia.adMezzoBanner.onResume();
                }
            }
            if(adViewAdmob != null && adViewAdmob.adAdmobBanner != null) {
                adViewAdmob.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
                if(adViewAdmob.adAdmobBanner != null) {
                    adViewAdmob.adAdmobBanner.resume();
                }
            }
            if(adviewAdfit_50 != null && adviewAdfit_50.adView != null) {
                adviewAdfit_50.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
                if(adviewAdfit_50.adView != null) {
                    adviewAdfit_50.adView.resume();
                }
            }
            if(adviewAdfit_100 != null && adviewAdfit_100.adView != null) {
                adviewAdfit_100.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
                if(adviewAdfit_100.adView != null) {
                    adviewAdfit_100.adView.resume();
                }
            }
            if(adViewFennera_50 != null && adViewFennera_50.adFenneraBanner != null) {
                adViewFennera_50.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
            }
            if(adViewFennera_100 != null && adViewFennera_100.adFenneraBanner != null) {
                adViewFennera_100.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
            }
            if(adViewWad != null && adViewWad.banner != null) {
                adViewWad.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
                adViewWad.banner.resume();
            }

            if(adViewCoupangView != null && adViewCoupangView.coupangBannerWebView != null) {
                adViewCoupangView.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
            }

            if(adViewHanda != null && adViewHanda.adHandaBanner != null) {
                adViewHanda.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
            }
            if(adViewHouse != null && adViewHouse.adHouseBanner != null) {
                adViewHouse.bannerInterval.sendEmptyMessageDelayed(0, keepTime);
            }

        }
    }

    /**
     * True when layoutForAD holds a child tagged 345, and false when the layout or context is
     * null. The cast needs every child tag to be an Integer or null; a tag of another type would
     * throw ClassCastException.
     */
    private boolean isAttachedBannerAD() {
        boolean isAttached = false;

        if(layoutForAD == null || mContext == null){
            return isAttached;
        }

        for (int i = 0; i < layoutForAD.getChildCount(); i++) {
            Integer tag = (Integer) layoutForAD.getChildAt(i).getTag();
            if (tag != null && tag == 345) {
                isAttached = true;
                break;
            }
        }


        return isAttached;
    }

    /**
     * Returns true when no time is stored (0) or when at least 30 seconds have passed since it was
     * stored. For example, a time stored at 12:00:00 and checked at 12:00:20 gives 12:00:30 > now,
     * so false; checked at 12:00:31 it gives true. At exactly 30 seconds the result is true, since
     * the test is strictly greater.
     */
    private boolean isLastTimeCheckValidAD(int nPlatform) {
        boolean check = true;
        long lastCheckTime = 0;
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(mContext);

        lastCheckTime = p.getLong(mContext.getPackageName() + "key_" + nPlatform, 0);

        if (lastCheckTime > 0) {
            Calendar c = Calendar.getInstance();

            Calendar cCheckTime = Calendar.getInstance();
            cCheckTime.setTimeInMillis(lastCheckTime);
            cCheckTime.add(Calendar.SECOND, 30);


            long currentTime = c.getTimeInMillis();
            long lastCheckTimeAdd30 = cCheckTime.getTimeInMillis();

            if (lastCheckTimeAdd30 > currentTime) {
                check = false;
            }
        }

        return check;
    }

    /**
     * 배너 광고를 보여주는 메서드
     */
    private void showAdBanner() {
        // Returns on a null or empty order, so the callbacks that reach here cannot index an empty
        // list.
        if (arrBannerOrder == null || (arrBannerOrder != null && arrBannerOrder.size() == 0)) return;

        HandaLog.banner("show Banner", nWillShowAdBanner);

        // The request is counted before the load starts; codes of 0 or less are not counted.
        if(nWillShowAdBanner > 0) {
            API.sendRequestCount(mContext, 1, nWillShowAdBanner, _strClassNameBanner);//광고뷰를 보여주기전에 서버에 API를 날려준다
        }

        if(mContext != null && layoutForAD != null) {

         // Activity.isDestroyed exists only from API 17, so older versions check isFinishing
         // alone. A finishing Activity gets its banners removed and the chain stops there.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity)mContext).isFinishing() || ((Activity)mContext).isDestroyed()) {
                    removeBannerAD(mContext, layoutForAD);
                    return;
                }
            }else{
                if (((Activity)mContext).isFinishing()) {
                    removeBannerAD(mContext, layoutForAD);
                    return;
                }
            }

            try {
                // A null wrapper calls onLoadFailBanner directly, which runs the failure path
                // synchronously and moves to the next platform. Each missing wrapper in a row
                // therefore adds one level of recursion.
                switch (nWillShowAdBanner) {

                    case 1 ://CAULY
                        if(adViewCauly == null) handaAdBannerListener.onLoadFailBanner(1);
                        else {
                            adViewCauly.showBanner(mContext, layoutForAD);
                        }
                        break;

                    case 3 ://MEZZO
                        if(adViewMezzomedia == null) handaAdBannerListener.onLoadFailBanner(3);
                        else adViewMezzomedia.showBanner(mContext, layoutForAD);
                        break;

                    // Platform 8 is also refused within 30 seconds of its last stored success.
                    // That refusal counts as a failure, so the rotation moves on instead of
                    // reloading platform 8 sooner.
                    case 8 ://ADMOB
                        if (adViewAdmob == null) handaAdBannerListener.onLoadFailBanner(8);
                        else if (!isLastTimeCheckValidAD(8)) {
                            handaAdBannerListener.onLoadFailBanner(8);
                            HandaLog.banner("is_check_time : short time", 8);
                        }
                        else adViewAdmob.showBanner(mContext, layoutForAD, HandaAdController.getInstance().nPlatFormAdSize100);
                        break;

                    case 10009 ://ADFIT_50
                        if(adviewAdfit_50 == null) handaAdBannerListener.onLoadFailBanner(10009);
                        else adviewAdfit_50.showBanner(mContext, layoutForAD, _strClassNameBanner);

                        break;

                    case 10022 ://ADFIT_100
                        if(adviewAdfit_100 == null) handaAdBannerListener.onLoadFailBanner(10022);
                        else adviewAdfit_100.showBanner(mContext, layoutForAD, _strClassNameBanner);

                        break;

                    // Both Fennera wrappers also take the banner position that the controller
                    // gives for this class name.
                    case 10018 ://FENNERA
                        if(adViewFennera_50 == null) handaAdBannerListener.onLoadFailBanner(10018);
                        else adViewFennera_50.showBanner(mContext, layoutForAD, HandaAdController.getInstance().getBannerPosition(_strClassNameBanner), _strClassNameBanner);

                        break;

                    case 10023 ://FENNERA_100
                        if(adViewFennera_100 == null) handaAdBannerListener.onLoadFailBanner(10023);
                        else adViewFennera_100.showBanner(mContext, layoutForAD, HandaAdController.getInstance().getBannerPosition(_strClassNameBanner), _strClassNameBanner);
                        break;

                    case 10024 ://WAD
                        if(adViewWad == null) handaAdBannerListener.onLoadFailBanner(10024);
                        else adViewWad.showBanner(mContext, layoutForAD);
                        break;

                    case 9999 ://TORDALIX
                        if(adViewHanda == null) handaAdBannerListener.onLoadFailBanner(9999);
                        else adViewHanda.showBanner(mContext, layoutForAD, _strClassNameBanner);
                        break;

                    case 10000 ://HOUSE
                        if(adViewHouse == null) handaAdBannerListener.onLoadFailBanner(10000);
                        else adViewHouse.showBanner(mContext, layoutForAD, _strClassNameBanner);
                        break;

                    case 10033 ://COUPANG
                        if(adViewCoupangView == null) handaAdBannerListener.onLoadFailBanner(10033);
                        else adViewCoupangView.showBanner(mContext, layoutForAD, _strClassNameBanner);
                        break;

                    // For an unknown code, an order with a single entry stops here. Otherwise the
                    // code is skipped the way a failure is, but without the listener, so the
                    // stop-flag and house-ad checks of onLoadFailBanner do not apply.
                    default :
                        if (this.arrBannerOrder == null) return;
                        if (this.arrBannerOrder.size() >= 1) {
                            if(this.arrBannerOrder.size() == 1){
                                return;
                            }
                            removeAdBanner();
                            nextAdBanner();
                            showAdBanner();
                        }
                }

            }catch(Throwable e) {
                // Any Throwable from a wrapper, errors included, is only printed, and the chain
                // does not advance.
                e.printStackTrace();
            }
        }
    }

    /**
     * 기존 붙어 있는 배너를 제거 하는 메서드
     */
    private void removeAdBanner () {
        // Removes the view of the platform in nWillShowAdBanner, so it must be called before
        // nextAdBanner changes that code. Unknown codes remove nothing.
        if (arrBannerOrder == null || (arrBannerOrder != null && arrBannerOrder.size() == 0)) return;

        try {
            switch (nWillShowAdBanner) {

                case 1 ://CAULY
                    adViewCauly.removeBanner(mContext, layoutForAD);
                    break;

                case 3 ://MEZZO
                    adViewMezzomedia.removeBanner(mContext, layoutForAD);
                    break;

                case 8 ://ADMOB
                    adViewAdmob.removeBanner(mContext, layoutForAD);
                    break;

                case 10009 ://ADFIT_50
                    if(adviewAdfit_50 != null){
                        adviewAdfit_50.removeBanner(mContext, layoutForAD);
                    }
                    break;

                case 10022 ://ADFIT_100
                    if(adviewAdfit_100 != null){
                        adviewAdfit_100.removeBanner(mContext, layoutForAD);
                    }
                    break;

                case 10018 ://FENNERA
                    if(adViewFennera_50 != null){
                        adViewFennera_50.removeBanner(mContext, layoutForAD);
                    }
                    break;
                case 10023 ://FENNERA_100
                    if(adViewFennera_100 != null){
                        adViewFennera_100.removeBanner(mContext, layoutForAD);
                    }
                    break;
                case 10024 ://WAD
                    adViewWad.removeBanner(mContext, layoutForAD);
                    break;

                case 9999 ://TORDALIX
                    adViewHanda.removeBanner(mContext, layoutForAD);
                    break;

                case 10000 ://HOUSE
                    adViewHouse.removeBanner(mContext, layoutForAD);
                    break;
                case 10033 ://COUPANG
                    adViewCoupangView.removeBanner(mContext, layoutForAD);
                    break;
                default :
                    break;
            }

        }catch (Exception e){
            // When a wrapper call throws, for example on a null wrapper, the tagged children are
            // removed directly with the same i-- rule as in removeBannerAD.
            for (int i = 0; i < layoutForAD.getChildCount(); i++) {
                View view = layoutForAD.getChildAt(i);
                Integer tag = (Integer) view.getTag();
                if (tag != null && tag == 345) {
                    layoutForAD.removeView(view);
                    i--;
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * 전면 광고를 보여주는 메서드
     * @param className
     */
    public void showInterstitial(String className) {

        // While any instance has an interstitial in progress, this returns silently and no
        // callback follows.
        if(HandaAdController.getInstance().isShowingInterstitial) return;

        this._strClassNameInterstitial = className;

        // A counter of 0 marks a fresh call: it logs once, applies the controller's percent gate
        // and rebuilds the order. Retries come in with a counter above 0 and skip this block, so
        // the rotation continues from the current index.
        if(nFailCountInterstitial == 0) {
            HandaLog.interstitial("showInterstitial_" + className);//최초 1회만 보여주는 로그
            // A rejected percent check ends the call without any callback or handler message.
            if(!HandaAdController.getInstance().checkInterstitialPercent(className)){
                return;
            }

            this.resetADOrder(2);
            this.setupADOrder(2);
        }

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key reads as 0, which skips the waiting period after install.
        long installdTime = p.getLong(mContext.getPackageName() + "_installed_time", 0);

        if(installdTime > 0){
            Calendar c = Calendar.getInstance();
            Calendar firstActionTime = Calendar.getInstance();
            firstActionTime.setTimeInMillis(installdTime);
            // For example, an install at 10:00 with nFirstActionTime 60 means no interstitial
            // before 11:00; such calls return without a callback.
            firstActionTime.add(Calendar.MINUTE, HandaAdController.getInstance().nFirstActionTime);//설치 후 지정한 시간(분) 이후에 보여주는 전면광고임

            long currentTime = c.getTimeInMillis();
            long firstActionTimes = firstActionTime.getTimeInMillis();

            if (firstActionTimes > currentTime) {
                return;
            }
        }

        // When the controller says the interval is not over, only a log line is written.
        if(HandaAdController.getInstance().isAbleToShowInterstitial){
            if(((((HALApplication) mContext.getApplicationContext()).getSettings().store_type().indexOf("google") != -1 ?
                    2
                    : ((HALApplication) mContext.getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1 ?
                    4 : 0) & HandaAdController.getInstance().getnTargetStore())
                    > 0) {

                // The class name is checked by checkValidActivity before anything is requested.
                if(!isAlreadyShowInterstitial || allowMultipleShow) {//사용자가 allowMultipleShow를 true해서 중복 전면광고 허용을 했을 경우
                    if(HandaAdController.getInstance().checkValidActivity(_strClassNameInterstitial)){
                        if(nWillShowAdInterstitial > 0){
                            API.sendRequestCount(mContext, 2, nWillShowAdInterstitial, _strClassNameInterstitial);//전면광고를 보여주기전에 서버에 API를 날려준다
                        }

                        // Both flags are set before the dispatch. A wrapper that reports back
                        // synchronously therefore finds them set, and any other showInterstitial
                        // call returns at the guard above until a close or failure clears the
                        // shared flag.
                        isAlreadyShowInterstitial = true;
                        HandaAdController.getInstance().isShowingInterstitial = true;

                        try {
                            switch(nWillShowAdInterstitial){

                                case 1 :
                                    HandaLog.interstitial("CAULY -> Request");
                                    adViewCauly.showInterstitial(mContext);
                                    break;
                                case 3:
                                    HandaLog.interstitial("MEZZOMEDIA -> Request");
                                    adViewMezzomedia.showInterstitial(mContext);
                                    break;
                                case 8 :
                                    HandaLog.interstitial("ADMOB -> Request");
                                    // With isAdmobDisable set, platform 8 is reported as a failure
                                    // at once, so onLoadFailInterstitial moves on to the next
                                    // platform.
                                    if(!isAdmobDisable) {
                                        adViewAdmob.showInterstitial();
                                    }else{
                                        handaAdBannerListener.onLoadFailInterstitial(8);
                                    }
                                    break;
                                case 10018 :
                                    HandaLog.interstitial("FENNERA -> Request");
                                    adViewFennera_50.showInterstitial();
                                    break;
                                case 10023 :
                                    HandaLog.interstitial("FENNERA_100 -> Request");
                                    adViewFennera_100.showInterstitial();
                                    break;
                                case 10024 :
                                    HandaLog.interstitial("WAD -> Request");
                                    adViewWad.showInterstitial(mContext);
                                    break;
                                case 9999:
                                    HandaLog.interstitial("TORDALIX -> Request");
                                    adViewHanda.showInterstitial();
                                    break;
                                case 10000:
                                    HandaLog.interstitial("HOUSE -> Request");
                                    adViewHouse.showInterstitial();
                                    break;
                                case 10033:
                                    HandaLog.interstitial("COUPANG -> Request");
                                    adViewCoupangView.showInterstitial();
                                    break;

                                // The shared flag is cleared first so that the recursive call
                                // passes the guard. An order with a single entry stops here;
                                // otherwise the counter is raised, the index advanced and the next
                                // code tried.
                                default :
                                    HandaAdController.getInstance().isShowingInterstitial = false;
                                    if(arrInterstitialOrder == null) return;
                                    if(arrInterstitialOrder.size() == 1){
                                        return;
                                    }
                                    if(arrInterstitialOrder.size() >= 1) {
                                        isAlreadyShowInterstitial = false;
                                        nFailCountInterstitial++;
                                        nextInterstitial();
                                        showInterstitial(_strClassNameInterstitial);
                                    }
                            }
                        }catch(Exception e){
                            // A wrapper that initAD left null throws NullPointerException in the
                            // switch. The catch then does what the default branch does, so the
                            // next platform is tried.
                            e.printStackTrace();
                            HandaAdController.getInstance().isShowingInterstitial = false;
                            if(arrInterstitialOrder == null) return;
                            if(arrInterstitialOrder.size() == 1){
                                return;
                            }
                            if(arrInterstitialOrder.size() >= 1) {
                                isAlreadyShowInterstitial = false;
                                nFailCountInterstitial++;
                                nextInterstitial();
                                showInterstitial(_strClassNameInterstitial);
                            }
                        }
                    }
                }
            }
        }else{
            HandaLog.interstitial("AD Interval short");
        }
    }

    /**
     * Unlike showInterstitial, this does not check the shared isShowingInterstitial flag. It uses
     * the same store-bit test and class-name check, then falls back to an interstitial when there
     * is no video order or every video platform has failed.
     */
    public void showVideo(String className) {
        this._strClassNameVideo = className;

        if(nFailCountVideo == 0) {
            HandaLog.video("showVideo_" + className);
        }

        int sotreType = ((HALApplication) mContext.getApplicationContext()).getSettings().store_type().indexOf("google") != -1 ? 2
                : ((HALApplication) mContext.getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1 ? 4 : 0;

        if((sotreType  & HandaAdController.getInstance().getnTargetStore()) > 0) {

            if(HandaAdController.getInstance().checkValidActivity(_strClassNameVideo)){
                // For example, with 2 video codes, after two failures the counter is 2 ≥ 2, so the
                // call falls back to showInterstitial.
                if (arrVideoOrder == null || (arrVideoOrder != null && arrVideoOrder.size() == 0) || nFailCountVideo >= arrVideoOrder.size()){
                    // The video class name is passed on as the interstitial class name.
                    showInterstitial(_strClassNameVideo);//이 id의 가지고있는 동영상 광고가 없으면 전면광고를 보이게 처리한다
                    return;
                }
                if(nWillShowAdVideo > 0){
                    // Counted as ad type 5, matching the video type in the initAD doc comment.
                    API.sendRequestCount(mContext, 5, nWillShowAdVideo, _strClassNameVideo);
                }
                switch (nWillShowAdVideo) {

                    case 3 ://MEZZO
                        adViewMezzomedia.showVideo(mContext);
                        break;

                    case 8 :
                        HandaLog.video("ADMOB -> Request");
                        adViewAdmob.showVideoInterstitial();
                        break;


                    case 9999:
                        HandaLog.video("TORDALIX -> Request");
                        adViewHanda.showInterstitial();
                        break;

                    case 10000:
                        HandaLog.video("HOUSE -> Request");
                        adViewHouse.showInterstitial();
                        break;


                    // Unknown codes raise the counter and recurse. With 3 unknown codes the
                    // counter goes 1, 2, 3, and the third recursive call meets 3 ≥ 3 at the check
                    // above and falls back to an interstitial.
                    default :
                        if(arrVideoOrder == null) return;
                        if(arrVideoOrder.size() == 1){
                            return;
                        }
                        if(arrVideoOrder.size() >= 1) {
                            nFailCountVideo++;
                            nextVideo();
                            showVideo(_strClassNameVideo);
                        }
                }

            }
        }
    }


    /**
     * Empties the native layout at once, so the previous native ad disappears even if the request
     * is then gated. After the store and class-name checks, the order is rebuilt, and the host is
     * told of failure through handlerNativeAD message 2 when no platform is left to try.
     */
    public void attatchNativeAd(String className, ViewGroup layoutForNativeAD) {
        this._strClassNameNativeAd = className;
        this.layoutForNativeAD = layoutForNativeAD;
        layoutForNativeAD.removeAllViews();
        if(nFailCountNativeAd == 0) {
            HandaLog.nativeAd("showNative_" + className);
        }

        int sotreType = ((HALApplication) mContext.getApplicationContext()).getSettings().store_type().indexOf("google") != -1 ? 2
                : ((HALApplication) mContext.getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1 ? 4 : 0;

        if((sotreType  & HandaAdController.getInstance().getnTargetStore()) > 0) {
            if (HandaAdController.getInstance().checkValidActivity(_strClassNameNativeAd)) {
                this.resetADOrder(4);
                this.setupADOrder(4);

                // The order is null when the controller had no native list. Then the house wrapper
                // is asked directly, or message 2 is sent if it has been cleared.
                if(arrNativeOrder == null){
                    if(adViewHouse != null){
                        adViewHouse.showNative(mContext, this.layoutForNativeAD);
                    }else{
                        if(handlerNativeAD != null) {//콜백으로 시점을 등록하는 곳에 보내준다 네이티브 실패!
                            handlerNativeAD.sendEmptyMessage(2);
                        }
                    }
                    return;
                }
                // setupADOrder zeroes the counter for a non-empty order, so this triggers only for
                // an empty one: 0 ≥ 0 sends message 2.
                if(nFailCountNativeAd >= arrNativeOrder.size()){
                    if(handlerNativeAD != null) {
                        handlerNativeAD.sendEmptyMessage(2);
                    }
                    return;
                }

                showAdNativeAd();
            }
        }
    }

    /**
     * Forwards to the wrapper for code 8 when it exists.
     */
    public void destoryAdNativeAdmob(){
        if (adViewAdmob != null){
            adViewAdmob.destoryNativeAD();
        }
    }
    /**
     * Needs both a native layout and a context. It empties the layout, counts the request and
     * dispatches on nWillShowAdNativeAd. A null wrapper reports failure through
     * onLoadFailNativeAd, which may try the next code. Codes not listed here do nothing and
     * produce no callback.
     */
    public void showAdNativeAd(){
        if (null == layoutForNativeAD) return;
        if (null == mContext) return;

        layoutForNativeAD.removeAllViews();

        if(nWillShowAdNativeAd > 0){
            API.sendRequestCount(mContext, 4, nWillShowAdNativeAd, _strClassNameNativeAd);//네이티브를 보여주기전에 서버에 API를 날려준다
        }

        switch (nWillShowAdNativeAd) {
            case 8 :
               HandaLog.nativeAd("ADMOB -> Request");
                if (adViewAdmob == null) handaAdBannerListener.onLoadFailNativeAd(8);
                else adViewAdmob.showNative(mContext, this.layoutForNativeAD);
                break;
            case 10028 :
               HandaLog.nativeAd("ADFIT_NATIVE -> Request");
                if(adviewAdfitNative == null) handaAdBannerListener.onLoadFailNativeAd(10028);
                else adviewAdfitNative.showAdNative(mContext, this.layoutForNativeAD);
                break;
            case 10033 :
                {
                    HandaLog.nativeAd("COUPANG_NATIVE -> Request");
                    if (adViewCoupangView == null)
                        handaAdBannerListener.onLoadFailNativeAd(10000);
                    else adViewCoupangView.showNative(mContext, this.layoutForNativeAD);
                }
                break;
            case 9999 :
            {
                HandaLog.nativeAd("TORDALIX_NATIVE -> Request");
                if (adViewHanda == null)
                    handaAdBannerListener.onLoadFailNativeAd(9999);
                else adViewHanda.showNative(mContext, this.layoutForNativeAD);
            }
            break;
            case 10000 :
            {
                HandaLog.nativeAd("HOUSE_NATIVE -> Request");
                if (adViewHouse == null)
                    handaAdBannerListener.onLoadFailNativeAd(10000);
                else adViewHouse.showNative(mContext, this.layoutForNativeAD);
            }
            break;
            case 10018 :
                HandaLog.nativeAd("FENNERA -> Request");
                if (adViewFennera_50 == null) handaAdBannerListener.onLoadFailNativeAd(10018);
                else adViewFennera_50.showNativeAd(mContext, this.layoutForNativeAD);
                break;
            case 10023 :
                HandaLog.nativeAd("FENNERA_100 -> Request");
                if (adViewFennera_100 == null) handaAdBannerListener.onLoadFailNativeAd(10023);
                else adViewFennera_100.showNativeAd(mContext, this.layoutForNativeAD);
                break;
        }
    }

    private void clearAdPopconNative(){
    }


    /**
     * 비디오 광고를 멈추게 하는 메서드
     */
    public void pauseVideoAD() {
        // Only the video player of adViewMezzomedia is paused; the other video platforms are not
        // touched.
        if(adViewMezzomedia != null && adViewMezzomedia.adVideoPlayer != null){
            adViewMezzomedia.adVideoPlayer.onPause();
        }
    }

    /**
     * Resumes the same player that pauseVideoAD pauses.
     */
    public void resumeVideoAD(){
        if(adViewMezzomedia != null && adViewMezzomedia.adVideoPlayer != null){
            adViewMezzomedia.adVideoPlayer.onResume();
        }
    }


    /**
     * 비디오 광고를 파괴시키는 메서드
     */
    public void destoryVideoAD() {
        // Destroys the player but keeps its reference.
        if(adViewMezzomedia != null && adViewMezzomedia.adVideoPlayer != null){
            adViewMezzomedia.adVideoPlayer.onDestroy();
        }
    }

    /**
     * Lifecycle forwarding for the adfit banner views: each of these methods returns quietly when
     * the wrapper or its view is null.
     */
    public void addFit_50Resume(){
        if(adviewAdfit_50 == null) return;
        if(adviewAdfit_50.adView != null){
            adviewAdfit_50.adView.resume();
        }
    }

    public void addFit_100Resume(){
        if(adviewAdfit_100 == null) return;
        if(adviewAdfit_100.adView != null){
            adviewAdfit_100.adView.resume();
        }
    }

    public void addFit_50Pause(){
        if(adviewAdfit_50 == null) return;
        if(adviewAdfit_50.adView != null){
            adviewAdfit_50.adView.pause();
        }
    }

    public void addFit_100Pause(){
        if(adviewAdfit_100 == null) return;
        if(adviewAdfit_100.adView != null){
            adviewAdfit_100.adView.pause();
        }
    }

    /**
     * Destroys the view of the 50-size wrapper only and keeps the reference; the 100-size view has
     * its own method below.
     */
    public void addFitDestory(){
        if(adviewAdfit_50 == null) return;
        if(adviewAdfit_50.adView != null){
            adviewAdfit_50.adView.destroy();
        }
    }

    public void addFit_100Destory(){
        if(adviewAdfit_100 == null) return;
        if(adviewAdfit_100.adView != null){
            adviewAdfit_100.adView.destroy();
        }
    }
    /**
     * Clears the native state of each wrapper that exists.
     */
    public void nativeAdDestory(){

        if(adviewAdfitNative != null){
            adviewAdfitNative.clearAdfitNative();
        }

        clearAdPopconNative();

        if (adViewAdmob != null){
            adViewAdmob.destoryNativeAD();
        }
        if (adViewHanda != null){
            adViewHanda.clearNativeAD();
        }
        if (adViewHouse != null){
            adViewHouse.clearNativeAD();
        }
        if (adViewCoupangView != null){
            adViewCoupangView.clearNativeAD();
        }

    }

    /**
     * Resumes and pauses only the banner view of the wrapper for code 8.
     */
    public void addMobResume(){
        if(adViewAdmob == null) return;
        if(adViewAdmob.adAdmobBanner != null){
            adViewAdmob.adAdmobBanner.resume();
        }

    }

    public void addMobPause(){
        if(adViewAdmob == null) return;
        if(adViewAdmob.adAdmobBanner != null){
            adViewAdmob.adAdmobBanner.pause();
        }
    }

    /**
     * Like removeBannerAD, but it also sets each wrapper to null, so later banner turns for those
     * codes take the null-wrapper failure path. It also removes every child of layoutForAD, not
     * just tagged ones. A wrapper without a live banner view is kept.
     */
    public void deleteBannerAD(){

        if(adViewCauly != null && adViewCauly.banner != null) {
            adViewCauly.bannerTimeOut.removeMessages(0);
            adViewCauly.bannerInterval.removeMessages(0);
            adViewCauly.banner.destroy();
            adViewCauly.banner = null;
            adViewCauly = null;
        }
        if(adViewMezzomedia != null && adViewMezzomedia.adMezzoBanner != null) {
            adViewMezzomedia.bannerTimeOut.removeMessages(0);
            adViewMezzomedia.bannerInterval.removeMessages(0);
            adViewMezzomedia.adMezzoBanner.onDestroy();
            adViewMezzomedia.adMezzoBanner = null;
            adViewMezzomedia = null;
        }
        if(adViewAdmob != null && adViewAdmob.adAdmobBanner != null) {
            adViewAdmob.bannerTimeOut.removeMessages(0);
            adViewAdmob.bannerInterval.removeMessages(0);
            adViewAdmob.adAdmobBanner.destroy();
            adViewAdmob.adAdmobBanner = null;
            adViewAdmob = null;
        }
        if(adviewAdfit_50 != null && adviewAdfit_50.adView != null) {
            adviewAdfit_50.bannerTimeOut.removeMessages(0);
            adviewAdfit_50.bannerInterval.removeMessages(0);
            adviewAdfit_50.adView.destroy();
            adviewAdfit_50.adView = null;
            adviewAdfit_50 = null;
        }
        if(adviewAdfit_100 != null && adviewAdfit_100.adView != null) {
            adviewAdfit_100.bannerTimeOut.removeMessages(0);
            adviewAdfit_100.bannerInterval.removeMessages(0);
            adviewAdfit_100.adView.destroy();
            adviewAdfit_100.adView = null;
            adviewAdfit_100 = null;
        }
        if(adViewFennera_50 != null && adViewFennera_50.adFenneraBanner != null) {
            adViewFennera_50.bannerTimeOut.removeMessages(0);
            adViewFennera_50.bannerInterval.removeMessages(0);
            adViewFennera_50.adFenneraBanner.destroyAd();
            adViewFennera_50.adFenneraBanner = null;
            adViewFennera_50 = null;
        }
        if(adViewFennera_100 != null && adViewFennera_100.adFenneraBanner != null) {
            adViewFennera_100.bannerTimeOut.removeMessages(0);
            adViewFennera_100.bannerInterval.removeMessages(0);
            adViewFennera_100.adFenneraBanner.destroyAd();
            adViewFennera_100.adFenneraBanner = null;
            adViewFennera_100 = null;
        }
        if(adViewWad != null && adViewWad.banner != null) {
            adViewWad.bannerTimeOut.removeMessages(0);
            adViewWad.bannerInterval.removeMessages(0);
            adViewWad.banner.destroy();
            adViewWad.banner = null;
            adViewWad = null;
        }
        if(adViewHanda != null && adViewHanda.adHandaBanner != null) {
            adViewHanda.bannerInterval.removeMessages(0);
            adViewHanda.adHandaBanner = null;
            adViewHanda = null;
        }
        if(adViewHouse != null && adViewHouse.adHouseBanner != null) {
            adViewHouse.bannerInterval.removeMessages(0);
            adViewHouse.adHouseBanner = null;
            adViewHouse = null;
        }
        if(adViewCoupangView != null && adViewCoupangView.coupangBannerWebView != null) {
            adViewCoupangView.bannerInterval.removeMessages(0);
            adViewCoupangView.coupangBannerWebView = null;
            adViewCoupangView = null;
        }

        if(layoutForAD != null) {
            layoutForAD.removeAllViews();
        }

    }
    /**
     * 광고 뷰들의 결과를 받는 리스너
     */
    public HandaAdBannerListener handaAdBannerListener = new HandaAdBannerListener() {

        // One listener is shared by all wrappers. The type code passed to API statistics matches
        // the ad kind: 1 banner, 2 interstitial, 4 native, 5 video. Video statistics pass -1 in
        // the reward slot, and success resets the video fail counter.
        @Override
        public void onLoadSuccessVideo(int nPlatformType, int id, String key) {
            HandaLog.video(AdState.SUCCESS, nPlatformType);
            AppsTrackingEventAnalytics.trackingEventLog(strEventTrackingBannerToken);
            API.sendStatisticDisplay(mContext, 5, nPlatformType, id, -1, key, HandaAdController.getInstance().age, HandaAdController.getInstance().gender, _strClassNameVideo);
            nFailCountVideo = 0;
        }

        @Override
        public void onCloseVideo(int nPlatformType) {
        }

        @Override
        public void onLoadFailVideo(int nPlatformType) {
            // Clears the shared interstitial flag and advances to the next video platform, but
            // does not retry. The next showVideo call uses the following platform and, once the
            // counter reaches the list size, falls back to an interstitial.
            HandaLog.interstitial(AdState.FAIL, nPlatformType);
            HandaAdController.getInstance().isShowingInterstitial = false;
            if(arrVideoOrder == null) return;
            if(arrVideoOrder.size() == 1){
                return;
            }
            if(arrVideoOrder.size() > 1 ) {
                nFailCountVideo++;
                nextVideo();
            }
        }

        @Override
        public void onClickVideo(int nPlatformType, int id, String key) {
            AppsTrackingEventAnalytics.trackingEventLog(strEventTrackingBannerToken);
            API.sendStatisticClick(mContext, 5, nPlatformType, id, -1, key, HandaAdController.getInstance().age, HandaAdController.getInstance().gender, _strClassNameVideo);
        }


        @Override
        public void onLoadSuccessInterstitial(int nPlatformType, int id, String key, Integer nIsRewardAdNativeAd) {
            // The counter is reset to 0, so the next showInterstitial is a fresh request that
            // rebuilds the order.
            HandaLog.interstitial(AdState.SUCCESS, nPlatformType);
            AppsTrackingEventAnalytics.trackingEventLog(strEventTrackingBannerToken);
            API.sendStatisticDisplay(mContext, 2, nPlatformType, id, nIsRewardAdNativeAd, key, HandaAdController.getInstance().age, HandaAdController.getInstance().gender, _strClassNameInterstitial);
            nFailCountInterstitial = 0;
        }
        @Override
        public void onLoadFailInterstitial(int nPlatformType) {
            // Clears the shared flag so that a retry or a later call can start. The chain ends
            // with handlerRewardAD message 3 when there is no order, when the order has one entry,
            // when the house ad failed or when the counter has reached the list size; otherwise
            // the next platform is requested.
            HandaLog.interstitial(AdState.FAIL, nPlatformType);
            HandaAdController.getInstance().isShowingInterstitial = false;
            if(arrInterstitialOrder == null) {
                if(handlerRewardAD != null){
                    handlerRewardAD.sendEmptyMessage(3);
                }
                return;
            }
            if(arrInterstitialOrder.size() == 1){
                if(handlerRewardAD != null){
                    handlerRewardAD.sendEmptyMessage(3);
                }
                return;
            }
            // Code 10000 is the last-resort entry that setupADOrder adds to an empty order, so its
            // failure ends the chain.
            if(nPlatformType == 10000){//하우스 광고 실패시
                if(handlerRewardAD != null){
                    handlerRewardAD.sendEmptyMessage(3);
                }
                return;
            }
            // With 3 platforms, successive failures raise the counter 0→1→2→3, each followed by a
            // retry; the next failure finds 3 ≥ 3 and ends the chain.
            if(nFailCountInterstitial >= arrInterstitialOrder.size()){//전면 최대 실패
                if(handlerRewardAD != null){
                    handlerRewardAD.sendEmptyMessage(3);
                }
                return;
            }
            if(arrInterstitialOrder.size() >= 1) {
                isAlreadyShowInterstitial = false;
                nFailCountInterstitial++;
                nextInterstitial();
                showInterstitial(_strClassNameInterstitial);
            }

        }
        @Override
        public void onClickInterstitial(int nPlatformType, int id, String key, Integer nIsRewardAdNativeAd) {
            AppsTrackingEventAnalytics.trackingEventLog(strEventTrackingBannerToken);
            API.sendStatisticClick(mContext, 2, nPlatformType, id, nIsRewardAdNativeAd, key, HandaAdController.getInstance().age, HandaAdController.getInstance().gender, _strClassNameInterstitial);
        }
        @Override
        public void onCloseInterstitial(int nPlatformType) {
            // Clears the shared flag, lets the controller record the interstitial time and sends
            // message 1 to both host handlers.
            HandaLog.interstitialDetail("CloseInterstitial", nPlatformType);
            HandaAdController.getInstance().isShowingInterstitial = false;
            HandaAdController.getInstance().checkTime();//전면광고 호출 시간을 셋팅

            if(handlerBannerClick != null){
                handlerBannerClick.sendEmptyMessage(1);
            }
            if(handlerRewardAD != null){
                handlerRewardAD.sendEmptyMessage(1);
            }

        }



        @Override
        public void onLoadSuccessBanner(final int nPlatformType, int id, String key, Integer nIsRewardAdNativeAd) {
            // Hides the loading view, records the success time used by removeHandlerBannerAD and
            // notifies updateUiListener before the statistics are sent.
            hiddenAdDialog();
            HandaLog.banner(AdState.SUCCESS, nPlatformType);
            _successBannerTime = System.currentTimeMillis();
            if(updateUiListener != null){
                updateUiListener.loadAd(nPlatformType);//UPDATE SUCCESS..
            }

            // Only platform 8 stores its success time, which feeds the 30-second check in
            // showAdBanner.
            if(nPlatformType == 8) {//에드몹 일떄만
                setPlatformSaveTime(nPlatformType);//체크시간 넣어주기
            }

            AppsTrackingEventAnalytics.trackingEventLog(strEventTrackingBannerToken);
            API.sendStatisticDisplay(mContext, 1, nPlatformType, id, nIsRewardAdNativeAd, key, HandaAdController.getInstance().age, HandaAdController.getInstance().gender, _strClassNameBanner);

            if(isAttachBanner){//배너 붙이기이면
                if(HandaAdController.getInstance().bBannerInterval){//배너 인터벌이 켜져 있으면
                    // For example, an nBannerWaitTime of 2 and an nBannerRandomTime of 3 give 2000
                    // ms plus a random 0 to 2999 ms, so the banner is revealed between 2000 and
                    // 4999 ms later.
                    int waitTime = HandaAdController.getInstance().nBannerWaitTime * 1000;//밀리세컨드 단위
                    int randomTime = (int)(Math.random() * (HandaAdController.getInstance().nBannerRandomTime * 1000));
                    HandaLog.banner("delay: "+ waitTime +"+ random:"+ randomTime, _strClassNameBanner);
                    // new Handler() binds to the Looper of the calling thread, so this callback
                    // has to arrive on a thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPlatformAdView(true, nPlatformType);
                        }
                    }, (waitTime + randomTime));
                }else{
                    showPlatformAdView(true, nPlatformType);
                    // With the interval off, the flag is cleared after the first immediate reveal,
                    // so later successes take the non-attach branch and are also revealed at once.
                    isAttachBanner = false;
                }
            }else{//배너 붙이기 아닐때
                showPlatformAdView(true, nPlatformType);
            }

        }

        @Override
        public void onLoadFailBanner(int nPlatformType) {//배너 실패시 다음 광고로 넘어감
            // Ignored while the banner is stopped, so a paused screen does not start loading the
            // next platform.
            if(isBannerStoped) return;
            HandaLog.banner(AdState.FAIL, nPlatformType);

            if(arrBannerOrder == null) {
                hiddenAdDialog();
                return;
            }
            if(arrBannerOrder.size() >= 1) {
                if(arrBannerOrder.size() == 1){
                    hiddenAdDialog();
                    return;
                }

                // The house code is the fallback at the end of the chain, so its failure removes
                // its view, hides the loading view and stops the rotation.
                if(nPlatformType == 10000){
                    removeAdBanner();
                    hiddenAdDialog();
                    return;
                }
                // Removing first matters: removeAdBanner dispatches on the current code, which
                // nextAdBanner is about to change.
                removeAdBanner();
                nextAdBanner();
                showAdBanner();
            }
        }

        @Override
        public void onSkipBanner(int nPlatformType) {
            // Same as the failure path, but without the null-order and house-ad checks, so
            // arrBannerOrder must be non-null when a wrapper reports a skip.
            if(isBannerStoped) return;
            HandaLog.banner(AdState.SKIP, nPlatformType);

            if(arrBannerOrder.size() >= 1) {
                if(arrBannerOrder.size() == 1){
                    hiddenAdDialog();
                    return;
                }
                removeAdBanner();
                nextAdBanner();
                showAdBanner();
            }
        }

        @Override
        public void onClickBanner(int nPlatformType, int id, String key, Integer nIsRewardAdNativeAd) {
            // The click is counted as ad type 1, and handlerBannerClick gets message 0.
            AppsTrackingEventAnalytics.trackingEventLog(strEventTrackingBannerToken);
            API.sendStatisticClick(mContext, 1, nPlatformType, id, nIsRewardAdNativeAd,  key, HandaAdController.getInstance().age, HandaAdController.getInstance().gender, _strClassNameBanner);
            if(handlerBannerClick != null){
                handlerBannerClick.sendEmptyMessage(0);
            }
        }


        @Override
        public void onLoadSuccessNativeAd(int nPlatformType, int id, String key, Integer nIsRewardAdNativeAd) {
            // Message 0 tells the host the native ad loaded; the counter reset afterwards makes
            // the next failure chain start from zero.
            if(handlerNativeAD != null){
                handlerNativeAD.sendEmptyMessage(0);//콜백으로 시점을 등록하는 곳에 보내준다 네이티브 성공!
            }
            HandaLog.nativeAd(AdState.SUCCESS, nPlatformType);
            AppsTrackingEventAnalytics.trackingEventLog(strEventTrackingBannerToken);
            API.sendStatisticDisplay(mContext, 4, nPlatformType, id, nIsRewardAdNativeAd, key, HandaAdController.getInstance().age, HandaAdController.getInstance().gender, _strClassNameBanner);

            nFailCountNativeAd = 0;
        }

        @Override
        public void onLoadFailNativeAd(int nPlatformType) {
            // With no native order there is nothing to rotate, and no handler message is sent.
            HandaLog.nativeAd(AdState.FAIL, nPlatformType);
            if(arrNativeOrder == null){
                return;
            }

            if(nPlatformType == 10000){
                if(handlerNativeAD != null) {
                    handlerNativeAD.sendEmptyMessage(1);
                }
                return;
            }
            // The next platform is tried at once until every platform in the order has failed,
            // then message 2 on the native handler reports the failure.
            if(arrNativeOrder.size() >= 1){
                // For example, with 2 native codes, the first failure raises the counter to 1 < 2
                // and tries the next code; the second raises it to 2 ≥ 2 and sends message 2.
                nFailCountNativeAd++;
                if(nFailCountNativeAd >= arrNativeOrder.size()){
                    if(handlerNativeAD != null) {
                        handlerNativeAD.sendEmptyMessage(2);
                    }
                    return;
                }
                nextNativeAd();
                showAdNativeAd();
            }
        }

        @Override
        public void onClickNativeAd(int nPlatformType, int id, String key, Integer nIsRewardAdNativeAd) {
            // Native clicks are counted with an empty class name.
            AppsTrackingEventAnalytics.trackingEventLog(strEventTrackingBannerToken);
            API.sendStatisticClick(mContext, 4, nPlatformType, id, nIsRewardAdNativeAd, key, HandaAdController.getInstance().age, HandaAdController.getInstance().gender, "");
            String debug =  "  layoutForNativeAD: " + String.valueOf(layoutForNativeAD);
        }

        @Override
        public void onCloseNativeAd(int nPlatformType) {
            // Empties and hides the native layout.
            String debug =  "  layoutForNativeAD: " + String.valueOf(layoutForNativeAD);
            if (null != layoutForNativeAD){
                layoutForNativeAD.removeAllViews();
                layoutForNativeAD.setVisibility(View.GONE);
            }
        }
    };


    /**
     * 플랫폼별 배너 광고 뷰의 표시 여부를 처리 하는 메서드
     * @param bShowed
     * @param nPlatformType
     */
    public void showPlatformAdView(final boolean bShowed, final int nPlatformType){
        // Sets the banner view of the given platform to VISIBLE or GONE when its wrapper and view
        // still exist. In this class it is only called with true, from onLoadSuccessBanner. Codes
        // not listed here are ignored.
        switch(nPlatformType){
            case 8://ADMOB
                HandaLog.bannerDetail2("adViewAdmob :" + String.valueOf(adViewAdmob != null && adViewAdmob.adAdmobBanner != null)   + ", isShowed :" + bShowed, nWillShowAdBanner);
                if(adViewAdmob != null && adViewAdmob.adAdmobBanner != null){
                    if(bShowed){
                        adViewAdmob.adAdmobBanner.setVisibility(View.VISIBLE);
                    }else{
                        adViewAdmob.adAdmobBanner.setVisibility(View.GONE);
                    }
                }
                break;
            case 1://CAULY
                HandaLog.bannerDetail2("adViewCauly :"+ String.valueOf(adViewCauly != null && adViewCauly.banner != null) + ", isShowed :" + bShowed, nWillShowAdBanner);
                if(adViewCauly != null && adViewCauly.banner != null){
                    if(bShowed){
                        adViewCauly.banner.setVisibility(View.VISIBLE);
                    }else{
                        adViewCauly.banner.setVisibility(View.GONE);
                    }
                }
                break;
            case 3://MEZZO
                HandaLog.bannerDetail2("adViewMezzomedia :" + String.valueOf(adViewMezzomedia != null && adViewMezzomedia.adMezzoBanner != null) + ", isShowed :" + bShowed, nWillShowAdBanner);
                if(adViewMezzomedia != null && adViewMezzomedia.adMezzoBanner != null){
                    if(bShowed){
                        adViewMezzomedia.adMezzoBanner.setVisibility(View.VISIBLE);
                    }else{
                        adViewMezzomedia.adMezzoBanner.setVisibility(View.GONE);
                    }
                }
                break;
            case 10009://ADFIT_50
                HandaLog.bannerDetail2("adviewAdfit :"+ String.valueOf(adviewAdfit_50 != null && adviewAdfit_50.adView != null) + ", isShowed :" + bShowed, nWillShowAdBanner);

                if(adviewAdfit_50 != null && adviewAdfit_50.adView != null){
                    if(bShowed){
                        adviewAdfit_50.adView.setVisibility(View.VISIBLE);
                    }else{
                        adviewAdfit_50.adView.setVisibility(View.GONE);
                    }

                }

                break;
            case 10018://FENNERA
                HandaLog.bannerDetail2("adViewFennera :"+ String.valueOf(adViewFennera_50 != null && adViewFennera_50.adFenneraBanner != null) + ", isShowed :" + bShowed, nWillShowAdBanner);
                if(adViewFennera_50 != null && adViewFennera_50.adFenneraBanner != null){
                    if(bShowed){
                        adViewFennera_50.adFenneraBanner.setVisibility(View.VISIBLE);
                    }else{
                        adViewFennera_50.adFenneraBanner.setVisibility(View.GONE);
                    }
                }
                break;

            case 10022://ADFIT_100
                HandaLog.bannerDetail2("adviewAdfit_100 :"+ String.valueOf(adviewAdfit_100 != null && adviewAdfit_100.adView != null) + ", isShowed :" + bShowed, nWillShowAdBanner);
                if(adviewAdfit_100 != null && adviewAdfit_100.adView != null){
                    if(bShowed){
                        adviewAdfit_100.adView.setVisibility(View.VISIBLE);
                    }else{
                        adviewAdfit_100.adView.setVisibility(View.GONE);
                    }

                }
                break;
            case 10023://FENNERA_100
                HandaLog.bannerDetail2("adViewFennera_100 :"+ String.valueOf(adViewFennera_100 != null && adViewFennera_100.adFenneraBanner != null) + ", isShowed :" + bShowed, nWillShowAdBanner);
                if(adViewFennera_100 != null && adViewFennera_100.adFenneraBanner != null){
                    if(bShowed){
                        adViewFennera_100.adFenneraBanner.setVisibility(View.VISIBLE);
                    }else{
                        adViewFennera_100.adFenneraBanner.setVisibility(View.GONE);
                    }
                }
                break;

            // This case has only a VISIBLE branch, so passing false leaves the view as it is.
            case 10024://WAD
                HandaLog.bannerDetail2("adViewWad :"+ String.valueOf(adViewWad != null && adViewWad.banner != null) + ", isShowed :" + bShowed, nWillShowAdBanner);
                if(adViewWad != null && adViewWad.banner != null){
                    if(bShowed){
                        adViewWad.banner.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 9999://TORDALIX
                HandaLog.bannerDetail2("adViewHanda :"+ String.valueOf(adViewHanda != null && adViewHanda.adHandaBanner != null) + ", isShowed :" + bShowed, nWillShowAdBanner);
                if(adViewHanda != null && adViewHanda.adHandaBanner != null){
                    if(bShowed){
                        adViewHanda.adHandaBanner.setVisibility(View.VISIBLE);
                    }else{
                        adViewHanda.adHandaBanner.setVisibility(View.GONE);
                    }


                }
                break;

            case 10000://HOUSE
                HandaLog.bannerDetail2("adViewHouse :"+ String.valueOf(adViewHouse != null && adViewHouse.adHouseBanner != null) + ", isShowed :" + bShowed, nWillShowAdBanner);
                if(adViewHouse != null && adViewHouse.adHouseBanner != null){
                    if(bShowed){
                        adViewHouse.adHouseBanner.setVisibility(View.VISIBLE);
                    }else{
                        adViewHouse.adHouseBanner.setVisibility(View.GONE);
                    }


                }
                break;
            case 10033://COUPANG
                HandaLog.bannerDetail2("adViewCoupang :"+ String.valueOf(adViewCoupangView != null && adViewCoupangView.coupangBannerWebView != null) + ", isShowed :" + bShowed, nWillShowAdBanner);
                if(adViewCoupangView != null && adViewCoupangView.coupangBannerWebView != null){
                    if(bShowed){
                        adViewCoupangView.coupangBannerWebView.setVisibility(View.VISIBLE);
                    }else{
                        adViewCoupangView.coupangBannerWebView.setVisibility(View.GONE);
                    }


                }
                break;
        }

    }
}
