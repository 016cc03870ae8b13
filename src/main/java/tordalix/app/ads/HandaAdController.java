/*
 * Holds the app's ad configuration in one lazily created shared instance. setADInformation resets
 * the fields and sends an asynchronous request to the ad server. GetADInfoHandler then parses the
 * JSON reply into platform order lists, platform percentage lists, per-screen monitor entries,
 * paid and house ad lists and timing values. It saves a snapshot to preferences with Gson and
 * reports true or false to the listener. loadAddata reads that snapshot back, so checks still work
 * before a reply arrives. The remaining methods answer questions for ad views: which platforms are
 * allowed, where a banner sits, whether a screen may show an interstitial, and whether a banner
 * has hit its daily display or click cap.
 */
package tordalix.app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;

import tordalix.app.ads.data.AdData;
import tordalix.app.ads.data.AppAdMonitor;
import tordalix.app.ads.data.HandaBannerMaterialData;
import tordalix.app.ads.data.JsonAdData;
import tordalix.app.ads.data.PlatformPercentList;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.SharedPreference;
import tordalix.app.libs.HALApplication;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.app.libs.model.Functions;
import tordalix.app.libs.model.RetrofitModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All configuration lives in public fields that the response handler writes and other ad code
 * reads directly, with no locking around them.
 */
public class HandaAdController {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object,
     * so a second thread never sees a half-built instance.
     */
    public static volatile HandaAdController uniqueInstance = null;

    /**
     * The unsynchronized null test skips locking once the instance exists. The second test inside
     * the lock stops two threads that both saw null from each creating an instance. Because the
     * constructor also builds GetADInfoHandler, the first call must come from a thread that has a
     * Looper.
     */
    public static HandaAdController getInstance() {
        if (uniqueInstance == null) {
            synchronized (HandaAdController.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new HandaAdController();
                }
            }
        }

        return uniqueInstance;
    }

    //변수들
    //입력정보
    public HandaAdInfoListener handaAdInfoListener;
    public int male;
    public int birthYear;

    //광고정보
    public String strAppName;                                   //앱이름
    public int nAppNo;                                          //애플리케이션 고유 번호
    /**
     * The first five flags are set from "Y"/other values in the server reply, and the order-list
     * setters read them. When a flag is false, its order list is created but left empty.
     */
    public boolean isShowBanner, isShowInterstitial, isShowPopup, isShowNative, isShowVideo, isShowBanner250;              //배너 보여줄 것인지 설정정보, 전면 보여줄 것인지 설정정보, 팝업 보여줄 것인지 설정정보, Native 보여줄 것인지 설정정보

    //광고정보
    public ArrayList<Integer> arrBannerOrder, arrInterstitialOrder, arrPopupOrder, arrNativeOrder, arrVideoOrder;               //기간에 따른 각각의 우선순위 배열(배열안에 플랫폼 고유번호가 들어있음)
    /**
     * Each entry pairs a platform number with its android_percent value. None of the three lists
     * is cleared in getADInfo, so a reply without the matching key keeps the previous list.
     * arrPlatformListNative is not written to the saved snapshot.
     */
    public ArrayList<PlatformPercentList> arrPlatformList, arrPlatformListFull, arrPlatformListNative;      //배열안에 플랫폼별 고유번호와 노출비율을 가지고 있는 객체 추가 (안드로이드용 비율만 적용할것)
    /**
     * arrHandaAdList is built from pay_banner_list and arrHouseAdList from house_banner_list. In
     * both, each entry's ad type is a bitmask of 1, 2 and 4.
     */
    public ArrayList<JsonAdData> arrHandaAdList, arrHouseAdList;
    /**
     * Only monitor entries whose is_display is "Y" are kept. Their ids are matched against
     * activity or ad names by the check methods below.
     */
    public ArrayList<AppAdMonitor> arrAppAdMonitor;
    public boolean bBannerInterval = false;                                 //간격 넣을것인지 여부
    /**
     * The two skip intervals default to 5. setAdExposedSetupJsonData also falls back to 5 when the
     * server sends zero or a negative value, so the banner interval never ends up 0 from a reply.
     */
    public int nAdSkipCount, nBannerWaitTime, nBannerRandomTime, nBannerSkipinterval = 5, nBannerAd250Skipinterval = 5, nBannerRolligResetTime = 0;          //광고 skip 카운트, 배너 interval 사용여부용 플래그
    /**
     * These start at 1, but setAdSortJsonData stores 2 whenever the server value is zero or
     * negative.
     */
    public int nPlatformSortType = 1, nPlatformSortTypeFull = 1, nPlatformSortTypeNative = 1;

    /**
     * Only the response handler assigns this, and only to false. Once a reply marks the user as
     * outside, it stays false for the life of the instance.
     */
    public boolean isDomestic = true;                                          //국내 사용자
    public boolean isChatApp = false;


    /**
     * Cleared by checkTime and set back to true either at once or by a Timer thread after
     * nShowInterval seconds.
     */
    public boolean isAbleToShowInterstitial = true;
    public boolean bShowAtFirstRun = false;                                 //최초 구동시 전면 보여줄 것인지 여부
    public boolean isShowingInterstitial = false;                           //인터스티셜 광고 현재 보여주는중인지 여부


    public int nPlatFormAdSize100 = 100;
    public int nPlatFormAdSize50 = 50;

    //전면광고 제어관련 정보
    public int nShowInterval = 0;                                          //전면광고 노출 간격
    /**
     * Seconds taken from app_full_ad_install, with zero or negative values stored as 0.
     */
    public int nFirstActionTime;                                            //최초 동작후 노출 시간값(초)

    //스토어(구글 VS 티스토어)관련
    public int nTargetStore = 0;                                            //구글 : 2, 티스토어 : 4

    //광고실패 카운트
    public int nFailCountBanner = 0;                                       //배너 광고 실패 카운트
    public int nFailCountInterstitial = 0;                                 //전면 광고 실패 카운트

    //기본 동작광고 관련정보
    public int nWillShowAdBanner;                                           //다음에 노출 할 광고 플랫폼 고유번호(배너)
    /**
     * Each of these starts as the first element of its order list when a reply is parsed, and
     * resetADOrder sets them back to that element.
     */
    public int nWillShowAdInterstitial;                                     //다음에 노출 할 광고 플랫폼 고유번호(전면)
    public int nWillShowAdPopup;                                            //다음에 노출 할 광고 플랫폼 고유번호(팝업)
    public int nWillSHowAdVideo;                                            //비디오 광고 공통

    /**
     * Set by setADInformation. The response handler, the install-time write and saveAdInfoJsonData
     * all use it, so it must be set before the request goes out.
     */
    public Context _context;

    public NativeAd unifiedNativeAd;

    public void setHandaAdInfoListener(HandaAdInfoListener handaAdInfoListener) {
        this.handaAdInfoListener = handaAdInfoListener;
    }

    public void setUserProfile(int male, int birth) {
        this.male = male;
        this.birthYear = birth;
    }

    public interface HandaAdInfoListener {
        void getAdInfoResult(boolean result);
    }


    /**
     * Type codes checked are 1 banner, 2 interstitial, 5 video and 4 native; any other code, such
     * as 3, returns false. loadAddata runs first so empty lists can be filled from the saved
     * snapshot. Example: type 1, platform 7, arrBannerOrder [3, 7] gives true on the second
     * element.
     */
    public boolean checkPlatformIsValid(Context context, int type, int platform){
        loadAddata(context);
        boolean result = false;

        if(type == 1){
            if(arrBannerOrder != null){
                for(int i = 0; i < arrBannerOrder.size(); i++){
                    // The list holds Integer objects, so == here unboxes to int and compares
                    // values, not references.
                    if(platform == arrBannerOrder.get(i)){
                        result = true;
                        break;
                    }
                }
            }
        }
        else if(type == 2){
            if(arrInterstitialOrder != null){
                for(int i = 0; i < arrInterstitialOrder.size(); i++){
                    if(platform == arrInterstitialOrder.get(i)){
                        result = true;
                        break;
                    }
                }
            }
        }
        else if(type == 5){
            if(arrVideoOrder != null){
                for(int i = 0; i < arrVideoOrder.size(); i++){
                    if(platform == arrVideoOrder.get(i)){
                        result = true;
                        break;
                    }
                }
            }
        }
        else if(type == 4){
            if(arrNativeOrder != null){
                for(int i = 0; i < arrNativeOrder.size(); i++){
                    if(platform == arrNativeOrder.get(i)){
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }


    public int getnTargetStore() {
        return nTargetStore;
    }

    /**
     * Restores configuration from the Gson snapshot stored under "HandaAdData". A field is filled
     * only when it is still null or empty, or still at its initial value, so data from a fresh
     * server reply always wins over the snapshot. A missing or unparsable snapshot returns without
     * touching anything.
     */
    public void loadAddata(Context context){
        AdData adData;

        try{
            Gson gson = new Gson();
            String pref = SharedPreference.getSharedPreference(context, "HandaAdData");
            adData = gson.fromJson(pref, AdData.class);

            if( adData == null ) return;
        }catch(Exception e)
        {
            return;
        }

        // nAppNo is 0 only before any request. getADInfo sets it to -1, so after a request has
        // started the snapshot no longer supplies it.
        if( this.nAppNo == 0 && adData.nAppNo != 0 ) this.nAppNo = adData.nAppNo;

        // Lists are taken by reference from the deserialized object, not copied entry by entry.
        if( this.arrBannerOrder == null || this.arrBannerOrder.size() == 0 ) {
            if (adData.arrBannerOrder != null) this.arrBannerOrder = adData.arrBannerOrder;
        }

        if( this.arrInterstitialOrder == null || this.arrInterstitialOrder.size() == 0 ) {
            if (adData.arrInterstitialOrder != null) this.arrInterstitialOrder = adData.arrInterstitialOrder;
        }

        if( this.arrPopupOrder == null || this.arrPopupOrder.size() == 0 ) {
            if (adData.arrPopupOrder != null) this.arrPopupOrder = adData.arrPopupOrder;
        }

        if( this.arrPlatformList == null || this.arrPlatformList.size() == 0 ) {
            if (adData.arrPlatformList != null) this.arrPlatformList = adData.arrPlatformList;
        }

        if( this.arrPlatformListFull == null || this.arrPlatformListFull.size() == 0 ) {
            if (adData.arrPlatformListFull != null) this.arrPlatformListFull = adData.arrPlatformListFull;
        }

        if( this.arrNativeOrder == null || this.arrNativeOrder.size() == 0 ){
            if( adData.arrNativeOrder != null ) this.arrNativeOrder = adData.arrNativeOrder;
        }

        if( this.arrVideoOrder == null || this.arrVideoOrder.size() == 0 ){
            if( adData.arrVideoOrder != null ) this.arrVideoOrder = adData.arrVideoOrder;
        }

        if( this.arrHandaAdList == null || this.arrHandaAdList.size() == 0 )
            if( adData.arrHandaAdList != null ) this.arrHandaAdList = adData.arrHandaAdList;

        if( this.arrHouseAdList == null || this.arrHouseAdList.size() == 0 )
            if( adData.arrHouseAdList != null ) this.arrHouseAdList = adData.arrHouseAdList;

        if( this.arrAppAdMonitor == null || this.arrAppAdMonitor.size() == 0 ) {
            if (adData.arrAppAdMonitor != null) this.arrAppAdMonitor = adData.arrAppAdMonitor;
        }

        // For the scalars, the initial value stands for "unset". For example, if
        // nBannerSkipinterval is still 5 and the snapshot holds 8, it becomes 8, but a stored 5
        // changes nothing.
        if( this.nTargetStore == 0 ) if( adData.nTargetStore != 0 ) this.nTargetStore = adData.nTargetStore;
        if( this.nAdSkipCount == 0 ) if( adData.nAdSkipCount != 0 ) this.nAdSkipCount = adData.nAdSkipCount;
        // A boolean can only move from false to true here; a stored false never overrides a
        // current true.
        if( this.bBannerInterval == false ) if( adData.bBannerInterval != false ) this.bBannerInterval = adData.bBannerInterval;
        if( this.nBannerWaitTime == 0 ) if( adData.nBannerWaitTime != 0 ) this.nBannerWaitTime = adData.nBannerWaitTime;
        if( this.nBannerRandomTime == 0 ) if( adData.nBannerRandomTime != 0 ) this.nBannerRandomTime = adData.nBannerRandomTime;
        if( this.nBannerSkipinterval == 5 ) if( adData.nBannerSkipinterval != 5 ) this.nBannerSkipinterval = adData.nBannerSkipinterval;
        if( this.nBannerRolligResetTime == 0 ) if( adData.nBannerRolligResetTime != 0 ) this.nBannerRolligResetTime = adData.nBannerRolligResetTime;
        // The sort types are replaced only while the current value is 2, the fallback
        // setAdSortJsonData uses for non-positive server values.
        if( this.nPlatformSortType == 2 ) if( adData.nPlatformSortType != 2 ) this.nPlatformSortType = adData.nPlatformSortType;
        if( this.nPlatformSortTypeFull == 2 ) if( adData.nPlatformSortTypeFull != 2 ) this.nPlatformSortTypeFull = adData.nPlatformSortTypeFull;
    }

    //nShowInterval 초가 지난 뒤에 전면광고 노출 허용
    public void checkTime()
    {
        // Interstitials are blocked first, so callers reading the flag during the wait see false
        // until the timer fires.
        isAbleToShowInterstitial = false;
        if (nShowInterval == 0)
        {
            isAbleToShowInterstitial = true;
        }
        else
        {
            // Runs on the Timer's own thread and only flips the flag back. Each checkTime call
            // creates a new Timer with one task.
            TimerTask task=new TimerTask() {
                @Override
                public void run() {
                    isAbleToShowInterstitial = true;
                }
            };
            Timer timer=new Timer();
            // The interval is in seconds and schedule takes milliseconds; for example,
            // nShowInterval 30 gives a 30000 ms delay.
            timer.schedule(task, nShowInterval*1000);
        }
    }

    /**
     * Matches by substring, not equality. A monitor id "Main" accepts an activity name
     * "com.example.MainActivity". Entries with a null id are skipped, and a null monitor list
     * gives false. activityName must not be null.
     */
    public boolean checkValidActivity(String activityName){
        boolean bOK = false;
        if(arrAppAdMonitor != null){
            for(int i = 0; i < arrAppAdMonitor.size(); i++){
                if(arrAppAdMonitor.get(i).getId() == null) continue;
                if(activityName.indexOf(arrAppAdMonitor.get(i).getId()) != -1){
                    bOK = true;
                    break;
                }
            }
        }

        return bOK;
    }

    //전면광고 특정 엑티비티 출현퍼센트 체크
    public boolean checkInterstitialPercent(String activityName){

        // With no monitor list at all the check passes, so interstitials are not restricted per
        // screen until a reply or snapshot supplies one.
        boolean bOK = true;

        if(arrAppAdMonitor != null) {
            int percent = 0;
            // A whole number from 0 to 99.
            int random = (int)(Math.random() * 100);

            for (int i = 0; i < arrAppAdMonitor.size(); i++) {
                if(arrAppAdMonitor.get(i).getId() == null) continue;


                // Unlike checkValidActivity, this needs an exact id match. An unmatched name keeps
                // percent 0, which still passes when the draw is exactly 0, one chance in 100.
                if (activityName.equals(arrAppAdMonitor.get(i).getId())) {
                    percent = arrAppAdMonitor.get(i).getInterstitial_percent();
                    break;
                }
            }
            HandaLog.interstitial("percent:" + percent);
            HandaLog.interstitial("random:" + random);

            // The comparison includes equality. With percent 30 the draws 0 through 30 pass, 31
            // out of 100, and percent 99 or more always passes.
            bOK = random <= percent;

        }
        return bOK;
    }

    //동영상 인터스티셜 보여줄지에 대한 체크
    public boolean showVideoInterstitialPercent(String adName){
        boolean bOK = false;
        int percent = 0;
        if(arrAppAdMonitor != null) {
            for (int i = 0; i < arrAppAdMonitor.size(); i++) {
                if(arrAppAdMonitor.get(i).getId() == null) continue;


                if (adName.equals(arrAppAdMonitor.get(i).getId())) {
                    percent = arrAppAdMonitor.get(i).getVideo_ad_display_percent();
                    break;
                }
            }

            if(percent != 0) bOK = true;
        }
        return bOK;
    }

    public String getBannerPosition(String adName){
        // "A" is returned when the name is null, no list exists or no id matches. A matched entry
        // returns its stored position as is.
        String result = "A";
        if(adName == null) return result;

        if(arrAppAdMonitor != null) {

            for (int i = 0; i < arrAppAdMonitor.size(); i++) {
                if(arrAppAdMonitor.get(i).getId() == null) continue;


                if (adName.equals(arrAppAdMonitor.get(i).getId())) {
                    result = arrAppAdMonitor.get(i).getBanner_position();
                    break;
                }
            }
        }
        return result;
    }


    /**
     * nAdType is a bitmask; an ad matches only when it carries every requested bit. Example:
     * request 2 against ad type 3 gives 3 & 2 = 2, a match; request 6 against ad type 2 gives 2,
     * not 6, so no match. arrHouseAdList must be non-null before this is called.
     */
    public boolean checkHouseAd(int nAdType) {
        boolean bRet = false;
        for (int idx = 0; idx < arrHouseAdList.size(); idx++) {
            int nAdTypeOption = arrHouseAdList.get(idx).getAd_type();
            if ((nAdType & nAdTypeOption) == nAdType) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }


    //광고 클릭횟수 및 광고 노출 횟수 제한 (오늘 제한에 도달했으면 true)
    public boolean checkLimitCount(Context context, String banner_no) {

        boolean ret = false;
        String today = null;
        ArrayList<String> adInfo = getCountInfo(context, banner_no);
        if (adInfo.size() == 4) {
            String device = Functions.getWidevineId(context);

            String date = adInfo.get(0);
            String arr_device = adInfo.get(1);
            String display_count = adInfo.get(2);
            String click_count = adInfo.get(3);


            try {
                // SimpleDateFormat uses the device's default time zone, so "today" rolls over at
                // local midnight.
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
                today = s.format(new Date());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            if (today != null && today.equals(date)) {
                if (device.equals(arr_device) && arrHandaAdList != null) {
                    for (int idx = 0; idx < arrHandaAdList.size(); idx++) {
                        JsonAdData adlist = arrHandaAdList.get(idx);
                        // Only the paid ad with the same banner number supplies the daily caps; if
                        // there is none, the result stays false.
                        if (adlist.getAd_no().equals(banner_no)) {
                            int d_count = adlist.getDisplay_count_per_day();
                            int c_count = adlist.getClick_count_per_day();

                            // By De Morgan this is true when display_count >= d_count or
                            // click_count >= c_count. Example: cap 3 displays with 3 stored gives
                            // 3 > 3 false, so the limit is reached. Count strings that are not
                            // numbers throw NumberFormatException out of this method.
                            if (!(d_count > Integer.parseInt(display_count) && c_count > Integer.parseInt(click_count))) {
                                ret = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Stores the list as a JSON array string in default preferences, keyed by the banner number,
     * in the same four-entry order checkLimitCount reads. An empty list stores null, which
     * Android's editor treats as removing the key. commit writes synchronously.
     */
    public void setCountInfo(Context context, String banner_no, ArrayList<String> count) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = prefs.edit();
        JSONArray json = new JSONArray();
        for (int i = 0; i < count.size(); i++) {
            String str = count.get(i);
            json.put(str);
        }
        if (!count.isEmpty()) {
            ed.putString(banner_no, json.toString());
        } else {
            ed.putString(banner_no, null);
        }

        ed.commit();
    }

    /**
     * Returns an empty list when the key is absent or the stored text is not a JSON array, so
     * checkLimitCount's size check rejects both cases.
     */
    public ArrayList<String> getCountInfo(Context context, String banner_no) {
        ArrayList<String> count = new ArrayList<String>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = prefs.getString(banner_no, null);
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    String url = a.optString(i);
                    count.add(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return count;
    }


    //광고 노출 순서를 처음으로 되돌림
    public void resetADOrder(int nCodeType)
    {
        // Only codes 1 and 2 are handled. An empty or null order list leaves both the fail count
        // and the next platform unchanged.
        if(nCodeType == 1){
            if(arrBannerOrder != null && arrBannerOrder.size() > 0){
                nFailCountBanner = 0;
                nWillShowAdBanner = arrBannerOrder.get(0);
            }
        } else if(nCodeType == 2){
            if(arrInterstitialOrder != null && arrInterstitialOrder.size() > 0){
                nFailCountInterstitial = 0;
                nWillShowAdInterstitial = arrInterstitialOrder.get(0);
            }
        }
    }

    /**
     * The request is asynchronous, so this returns before any result. Results arrive through
     * GetADInfoHandler or the error handler. A visible toast appears when the ad or statistics URL
     * contains "dev". This overload leaves age and gender as an earlier call set them, and they
     * are still sent with the request.
     */
    public void setADInformation(Context context, boolean isShowDialog, String strUserId) {
        _context = context;

        if (API.setAdInfoUrl(context).contains("dev")) {
            Toast toast = Toast.makeText(_context, "광고 개발서버 입니다.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        getADInfo(isShowDialog);


        if (API.setStatsUrl(_context).contains("dev"))
            Toast.makeText(_context, "통계 개발서버 입니다.", Toast.LENGTH_SHORT).show();

        API.setStatsDevice(context);
    }

    public String age;
    public String gender;
    /**
     * Stores age and gender before the request, because getADInfo reads them when building its
     * parameters.
     */
    public void setADInformation(Context context, boolean isShowDialog, String strUserId, String age, String gender) {
        _context = context;
        this.age = age;
        this.gender = gender;

        if (API.setAdInfoUrl(context).contains("dev")) {
            Toast toast = Toast.makeText(_context, "광고 개발서버 입니다.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        getADInfo(isShowDialog);


        if (API.setStatsUrl(_context).contains("dev"))
            Toast.makeText(_context, "통계 개발서버 입니다.", Toast.LENGTH_SHORT).show();

        API.setStatsDevice(context);
    }

    /**
     * Clears the previous configuration so a reused instance cannot mix old and new orders.
     * isShowVideo, nWillSHowAdVideo, the platform percent lists and nTargetStore are not reset
     * here and keep their values until the reply overwrites them.
     */
    private void getADInfo(boolean isShowDialog) {
        //기존 데이터 제거(재사용할 경우)
        strAppName = null;
        // -1 rather than 0 marks that a request has started, which also stops loadAddata from
        // restoring the snapshot's app number.
        nAppNo = -1;

        isShowingInterstitial = false;            //인터스티셜 광고 현재 보여주는중인지 여부

        isShowNative = false;
        isShowBanner = false;
        isShowInterstitial = false;
        isShowPopup = false;

        if (arrBannerOrder != null) {
            arrBannerOrder.clear();
            arrBannerOrder = null;
        }
        if (arrInterstitialOrder != null) {
            arrInterstitialOrder.clear();
            arrInterstitialOrder = null;
        }
        if (arrPopupOrder != null) {
            arrPopupOrder.clear();
            arrPopupOrder = null;
        }
        if (arrNativeOrder != null) {
            arrNativeOrder.clear();
            arrNativeOrder = null;
        }
        if(arrVideoOrder != null){
            arrVideoOrder.clear();
            arrVideoOrder = null;
        }

        if (arrAppAdMonitor != null) {
            arrAppAdMonitor.clear();
            arrAppAdMonitor = null;
        }

        if (arrHandaAdList != null) {
            arrHandaAdList.clear();
            arrHandaAdList = null;
        }

        if (arrHouseAdList != null) {
            arrHouseAdList.clear();
            arrHouseAdList = null;
        }

        nWillShowAdBanner = 0;
        nWillShowAdInterstitial = 0;
        nWillShowAdPopup = 0;

        //web service call.
        final RetrofitModel model = new RetrofitModel(_context);
            // Whether the request shows a loading indicator follows the caller's isShowDialog
            // argument.
            model.setLoading(isShowDialog);
        model.setURL(API.setAdInfoUrl(_context));
        model.setAPI("/office/api_v2.php");
        model.addParam("package_id", _context.getApplicationInfo().packageName);

        int storeCode = 0;
        // The store is found by substring in the app settings: a name containing "google" gives 2,
        // one containing "tstore" gives 4, and any other gives 0. The parameter sends "google"
        // only for 2, so both 4 and 0 send "tstore".
        if (((HALApplication) _context.getApplicationContext()).getSettings().store_type().indexOf("google") != -1)
            storeCode = 2;
        else if (((HALApplication) _context.getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1)
            storeCode = 4;
        model.addParam("store", storeCode == 2 ? "google" : "tstore");
        model.addParam("os", "android");
        model.addParam("ver", "1");
        // A missing age or gender is sent as an empty parameter rather than being left out.
        if (age == null) model.addParam("target_age", "");
        else model.addParam("target_age", age);
        if (gender == null) model.addParam("target_gender", "");
        else model.addParam("target_gender", gender);

        model.setResultHandler(GetADInfoHandler);
        // Any transport failure reports false to the listener, if one is set, without touching the
        // fields already reset by this method.
        model.setErrorHandler(new Handler() {
            public void handleMessage(Message msg) {
                if (handaAdInfoListener != null)

                handaAdInfoListener.getAdInfoResult(false);
            }
        });

        model.callBackHttp("get.ad.info");
    }

    /**
     * Built with Handler's no-argument constructor during construction, so it binds to the Looper
     * of the thread that first called getInstance, and messages are handled on that thread.
     */
    public Handler GetADInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj must be a JSONObject. A wrong type or any missing top-level key lands in the
            // catch below and reports false.
            JSONObject object = (JSONObject) msg.obj;
            try {
                boolean result = object.getBoolean("result");
                // When result is false and errmsg is absent or null, neither branch calls the
                // listener, so it never hears back for that request.
                if (result) {
                    JSONObject app_info = object.getJSONObject("app_info");
                    strAppName = app_info.getString("name");

                    JSONObject app_ad_info = object.getJSONObject("app_ad_info");

                    // app_no arrives as a string and is parsed; a non-numeric value aborts the
                    // whole handler into the catch.
                    nAppNo = Integer.parseInt(app_ad_info.getString("app_no"));

                    //각광고별 표시 설정값
                    isShowBanner = app_ad_info.getString("line_ad_is_display").equals("Y") ? true : false;
                    isShowInterstitial = app_ad_info.getString("full_ad_is_display").equals("Y") ? true : false;
                    isShowPopup = app_ad_info.getString("end_ad_is_display").equals("Y") ? true : false;
                    isShowNative = app_ad_info.getString("native_ad_is_display").equals("Y") ? true : false;
                    isShowVideo = app_ad_info.getString("video_ad_is_display").equals("Y") ? true : false;

                    // The order setters read the isShow flags, so the flags must be assigned
                    // first. Each setter has its own try/catch, so a missing or bad key empties or
                    // keeps only its own part while the rest still loads.
                    setBannerJsonData(app_ad_info);
                    setInterstitialJsonData(app_ad_info);
                    setVideoJsonData(app_ad_info);
                    setNativeJsonData(app_ad_info);
                    setBannerPlatformListJsonData(object);
                    setInterstitialPlatformListJsonData(object);
                    setNativePlatformListJsonData(object);
                    setTargetStoreJsonData(app_ad_info);
                    setAdExposedSetupJsonData(app_ad_info);
                    setAdSortJsonData(app_ad_info);
                    setAppMonitorJsonData(object);
                    setHandaAdListJsonData(object);
                    setHouseAdListJsonData(object);

                    //SharedPreferences 설치일자 설정
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
                    if (!prefs.getBoolean(_context.getPackageName() + "_installed", false)) {
                        Calendar date = Calendar.getInstance();
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean(_context.getPackageName() + "_installed", true);
                        ed.putLong(_context.getPackageName() + "_installed_time", date.getTimeInMillis());
                        ed.commit();
                    }

                    // A non-empty SIM country other than "kr" marks the user as not domestic.
                    // Without SIM country data, the default locale's language decides, and
                    // anything other than "ko" does the same.
                    TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null && tm.getSimCountryIso() != null && tm.getSimCountryIso().length() > 0) {
                        if (!tm.getSimCountryIso().equals("kr"))
                            isDomestic = false;
                    } else {
                        Locale systemLocale = Locale.getDefault();

                        if (!systemLocale.getLanguage().equals("ko"))
                            isDomestic = false;
                    }

                    // The snapshot is saved before the listener runs, so a listener that calls
                    // checkPlatformIsValid or loadAddata sees the stored data.
                    saveAdInfoJsonData();
                    if (handaAdInfoListener != null)
                        handaAdInfoListener.getAdInfoResult(true);
                } else {
                    if (!object.isNull("errmsg")) {
                        String errmsg = object.getString("errmsg");

                        // The server's error text is shown in a dialog, and the listener is told
                        // false only when that dialog is dismissed.
                        AlertDialog dialog = new AlertDialog(_context, errmsg, false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (handaAdInfoListener != null)
                                    handaAdInfoListener.getAdInfoResult(false);
                            }
                        });
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                if (handaAdInfoListener != null)
                    handaAdInfoListener.getAdInfoResult(false);
                e.printStackTrace();
            }
        }
    };

    /**
     * Splits the comma list into platform numbers; for example, "3,1,7" gives [3, 1, 7] and next
     * banner platform 3. If the key is missing, getString throws before the list is created, so
     * arrBannerOrder stays null. A non-numeric token stops parsing and keeps the numbers read so
     * far.
     */
    private void setBannerJsonData(JSONObject app_ad_info) {
        String[] arrOrder;

        try {
            arrOrder = app_ad_info.getString("line_ad_platform_no").split(",");

            arrBannerOrder = new ArrayList<Integer>();

            if (arrOrder != null && arrOrder.length > 0) {
                for (int idx = 0; idx < arrOrder.length; idx++) {
                    String platform = arrOrder[idx];

                    // When banners are switched off, the list stays empty and nWillShowAdBanner
                    // keeps the 0 set by getADInfo.
                    if (isShowBanner)
                        arrBannerOrder.add(Integer.parseInt(platform));
                }

                if (arrBannerOrder.size() > 0)
                    nWillShowAdBanner = arrBannerOrder.get(0);
            }

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Same parsing as the banner order. The first interstitial platform becomes
     * nWillShowAdInterstitial, and the list stays empty while isShowInterstitial is false.
     */
    private void setInterstitialJsonData(JSONObject app_ad_info) {
        String[] arrOrder;

        try {
            arrOrder = app_ad_info.getString("full_ad_platform_no").split(",");

            arrInterstitialOrder = new ArrayList<Integer>();

            if (arrOrder != null && arrOrder.length > 0) {
                for (int idx = 0; idx < arrOrder.length; idx++) {
                    String platform = arrOrder[idx];

                    if (isShowInterstitial)
                        arrInterstitialOrder.add(Integer.parseInt(platform));
                }

                if (arrInterstitialOrder.size() > 0)
                    nWillShowAdInterstitial = arrInterstitialOrder.get(0);
            }

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Same parsing again for video. The first entry goes into nWillSHowAdVideo, which getADInfo
     * does not reset, so an empty list keeps the earlier value.
     */
    private void setVideoJsonData(JSONObject app_ad_info){
        String[] arrOrder;

        try {
            arrOrder = app_ad_info.getString("video_ad_platform_no").split(",");

            arrVideoOrder = new ArrayList<Integer>();

            if(arrOrder != null && arrOrder.length > 0){
                for (int idx = 0; idx < arrOrder.length; idx++){
                    String platform = arrOrder[idx];

                    if(isShowVideo)
                        arrVideoOrder.add(Integer.parseInt(platform));
                }

                if(arrVideoOrder.size() > 0)
                    nWillSHowAdVideo = arrVideoOrder.get(0);
            }
        } catch(Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Parses the native order the same way but sets no next-platform field.
     */
    private void setNativeJsonData(JSONObject app_ad_info) {
        String[] arrOrder;

        try {
            arrOrder = app_ad_info.getString("native_ad_platform_no").split(",");

            arrNativeOrder = new ArrayList<Integer>();

            if (arrOrder != null && arrOrder.length > 0) {
                for (int idx = 0; idx < arrOrder.length; idx++) {
                    String platform = arrOrder[idx];

                    if (isShowNative)
                        arrNativeOrder.add(Integer.parseInt(platform));
                }
            }

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * A missing platform_percent_list key throws before the new list is assigned, so the previous
     * list remains. A bad entry stops the loop and keeps the entries added before it.
     */
    private void setBannerPlatformListJsonData(JSONObject object) {
        JSONArray platforms;

        try {
            platforms = object.getJSONArray("platform_percent_list");

            arrPlatformList = new ArrayList<PlatformPercentList>();

            if (platforms != null && platforms.length() > 0) {
                for (int i = 0; i < platforms.length(); i++) {
                    JSONObject json_platform = (JSONObject) platforms.get(i);

                    PlatformPercentList percent_list = new PlatformPercentList();
                    percent_list.setPlatform_no(json_platform.getInt("platform_no"));
                    percent_list.setAndroid_percent(json_platform.getInt("android_percent"));

                    arrPlatformList.add(percent_list);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Same as the banner percentages but reads platform_percent_list_full into
     * arrPlatformListFull.
     */
    private void setInterstitialPlatformListJsonData(JSONObject object) {
        JSONArray platforms;

        try {
            platforms = object.getJSONArray("platform_percent_list_full");

            arrPlatformListFull = new ArrayList<PlatformPercentList>();

            if (platforms != null && platforms.length() > 0) {
                for (int i = 0; i < platforms.length(); i++) {
                    JSONObject json_platform = (JSONObject) platforms.get(i);

                    PlatformPercentList percent_list = new PlatformPercentList();
                    percent_list.setPlatform_no(json_platform.getInt("platform_no"));
                    percent_list.setAndroid_percent(json_platform.getInt("android_percent"));

                    arrPlatformListFull.add(percent_list);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Same again for platform_percent_list_native.
     */
    private void setNativePlatformListJsonData(JSONObject object) {
        JSONArray platforms;

        try {
            platforms = object.getJSONArray("platform_percent_list_native");

            arrPlatformListNative = new ArrayList<PlatformPercentList>();

            if (platforms != null && platforms.length() > 0) {
                for (int i = 0; i < platforms.length(); i++) {
                    JSONObject json_platform = (JSONObject) platforms.get(i);

                    PlatformPercentList percent_list = new PlatformPercentList();
                    percent_list.setPlatform_no(json_platform.getInt("platform_no"));
                    percent_list.setAndroid_percent(json_platform.getInt("android_percent"));

                    arrPlatformListNative.add(percent_list);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * ORs store bits into the existing value rather than assigning, so Google alone gives 2 and
     * both stores give 6. If google_is_display is missing, the tstore flag is not read.
     */
    private void setTargetStoreJsonData(JSONObject app_ad_info) {
        try {

            if (app_ad_info.getString("google_is_display").equals("Y"))
                nTargetStore |= 2;

            if (app_ad_info.getString("tstore_is_display").equals("Y"))
                nTargetStore |= 4;

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Reads the values in a fixed order, and one missing or non-numeric key ends the method, so
     * every later field keeps its previous value. For example, a bad ad_skip_count leaves the
     * banner timing fields untouched.
     */
    private void setAdExposedSetupJsonData(JSONObject app_ad_info) {
        try {
            //최초 구동시 전면 노출 여부
            bShowAtFirstRun = app_ad_info.getString("app_start_is_display").equals("Y");

            int nFullAdInterval = Integer.parseInt(app_ad_info.getString("app_full_ad_interval"));
            // Non-positive intervals become 0, which makes checkTime allow interstitials
            // immediately.
            if (nFullAdInterval > 0) {
                nShowInterval = nFullAdInterval;
            } else {
                nShowInterval = 0;
            }

            //몇 초뒤부터 앱을 구동시킬 것인지에 대한 시간값(초 단위)
            int nInstallTime = Integer.parseInt( app_ad_info.getString("app_full_ad_install"));
            if( nInstallTime > 0 )
                nFirstActionTime = nInstallTime;
            else
                nFirstActionTime = 0;

            nAdSkipCount = Integer.parseInt(app_ad_info.getString("ad_skip_count"));

            bBannerInterval = app_ad_info.getString("is_line_ad_interval_control").equals("Y");

            int nIntervalStartTime = Integer.parseInt(app_ad_info.getString("line_ad_interval_start"));
            if(nIntervalStartTime > 0)
                nBannerWaitTime = nIntervalStartTime;
            else
                nBannerWaitTime = 0;

            int nIntervalRandomTime = Integer.parseInt(app_ad_info.getString("line_ad_interval_end"));
            if(nIntervalRandomTime > 0)
                nBannerRandomTime = nIntervalRandomTime;
            else
                nBannerRandomTime = 0;

            int nBannerInterval = Integer.parseInt(app_ad_info.getString("app_line_ad_interval"));
            if( nBannerInterval > 0 )
                nBannerSkipinterval = nBannerInterval;
            else
                nBannerSkipinterval = 5;

            int nRolligReset = Integer.parseInt(app_ad_info.getString("app_line_ad_reset_interval"));
            if( nRolligReset > 0 )
                nBannerRolligResetTime = nRolligReset;
            else
                nBannerRolligResetTime = 0;


        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Zero or negative sort types become 2. A failure on the first key also skips the full-screen
     * sort type.
     */
    private void setAdSortJsonData(JSONObject app_ad_info) {
        try {
            int nPlatformSort = Integer.parseInt(app_ad_info.getString("platform_sort_type"));
            if( nPlatformSort > 0 )
                nPlatformSortType = nPlatformSort;
            else
                nPlatformSortType = 2;

            int nPlatformSortFull = Integer.parseInt(app_ad_info.getString("platform_sort_type_full"));
            if( nPlatformSortFull > 0 )
                nPlatformSortTypeFull = nPlatformSortFull;
            else
                nPlatformSortTypeFull = 2;

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

        /**
         * Entries not marked "Y" are skipped. A missing field in any entry stops the loop, keeping
         * only the entries added before it.
         */
        private void setAppMonitorJsonData(JSONObject object) {
        JSONArray app_monitor_list;

        try {
            app_monitor_list = object.getJSONArray("app_ad_monitor_list");

            arrAppAdMonitor = new ArrayList<AppAdMonitor>();

            if (app_monitor_list != null && app_monitor_list.length() > 0) {
                for (int i = 0; i < app_monitor_list.length(); i++) {
                    JSONObject json_app_monitor = (JSONObject) app_monitor_list.get(i);
                    if (!json_app_monitor.getString("is_display").equals("Y"))
                        continue;

                    AppAdMonitor monitor = new AppAdMonitor();
                    monitor.setId(json_app_monitor.getString("id"));
                    monitor.setInterstitial_percent(json_app_monitor.getInt("full_ad_display_percent"));
                    monitor.setBanner_position(json_app_monitor.getString("line_ad_position"));
                    monitor.setVideo_ad_display_percent(json_app_monitor.getInt("video_ad_display_percent"));

                    arrAppAdMonitor.add(monitor);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Builds one JsonAdData per paid banner. Its ad_type text becomes a bitmask; for example,
     * "1,4" gives 1 | 4 = 5, and any token other than 1, 2 or 4 is ignored. A missing field in an
     * entry stops the loop and keeps earlier entries.
     */
    private void setHandaAdListJsonData(JSONObject object) {
        JSONArray json_handa_ad_list;

        try {
            json_handa_ad_list = object.getJSONArray("pay_banner_list");

            arrHandaAdList = new ArrayList<JsonAdData>();

            if (json_handa_ad_list != null && json_handa_ad_list.length() > 0) {
                for (int i = 0; i < json_handa_ad_list.length(); i++) {
                    JSONObject json_ad_list = (JSONObject) json_handa_ad_list.get(i);

                    JsonAdData handa_ad_list = new JsonAdData();

                    handa_ad_list.setAd_no(json_ad_list.getString("banner_no"));
                    handa_ad_list.setAdvertiser_no(json_ad_list.getString("advertiser_no"));


                    String[] arrOrder;
                    arrOrder = json_ad_list.getString("ad_type").split(",");

                    int nADType = 0;
                    if (arrOrder != null && arrOrder.length > 0) {
                        for (int idx = 0; idx < arrOrder.length; idx++) {
                            if (arrOrder[idx].equals("1")) {
                                nADType = nADType | 1;
                            } else if (arrOrder[idx].equals("2")) {
                                nADType = nADType | 2;
                            } else if (arrOrder[idx].equals("4")) {
                                nADType = nADType | 4;
                            }
                        }
                    }

                    handa_ad_list.setAd_type(nADType);
                    handa_ad_list.setBanner_ad_type(Integer.parseInt(json_ad_list.getString("line_ad_type")));
                    handa_ad_list.setBanner_bg_color(json_ad_list.getString("line_ad_color"));
                    handa_ad_list.setBanner_image(json_ad_list.getString("line_ad_image"));
                    handa_ad_list.setInterstitial_image(json_ad_list.getString("full_end_ad_image"));
                    handa_ad_list.setInterstitial_ad_type(Integer.parseInt(json_ad_list.getString("full_end_ad_type")));
                    handa_ad_list.setInterstitial_bg_color(json_ad_list.getString("full_end_ad_color"));
                    handa_ad_list.setBannerLanding_url(json_ad_list.getString("android_line_landing_url"));
                    handa_ad_list.setInterstitialLanding_url(json_ad_list.getString("android_full_end_landing_url"));
                    handa_ad_list.setDisplay_count_per_day(Integer.parseInt(json_ad_list.getString("daily_per_head_display")));
                    handa_ad_list.setClick_count_per_day(Integer.parseInt(json_ad_list.getString("daily_per_head_click")));
                    handa_ad_list.setEnd_image(json_ad_list.getString("end_ad_image"));
                    handa_ad_list.setEndLanding_url(json_ad_list.getString("android_end_landing_url"));
                    handa_ad_list.setDisplay_percent(json_ad_list.getInt("display_percent"));
                    handa_ad_list.setNative_axis_image(json_ad_list.getString("native_axis_image"));
                    handa_ad_list.setNative_description(json_ad_list.getString("native_description"));
                    handa_ad_list.setNative_icon_image(json_ad_list.getString("native_icon_image"));
                    handa_ad_list.setNative_sub_title(json_ad_list.getString("native_sub_title"));
                    handa_ad_list.setNativeLanding_url(json_ad_list.getString("android_native_landing_url"));


                    // The material helpers never return null: a missing or null key, or any parse
                    // error, yields an empty list, so the setters below always receive a list.
                    ArrayList<HandaBannerMaterialData> line_ad_list = null;
                    line_ad_list = materialHandaAdLineListJsonData(json_ad_list);

                    ArrayList<HandaBannerMaterialData> full_ad_list = null;
                    full_ad_list = materialHandaAdInterstitialListJsonData(json_ad_list);

                    ArrayList<HandaBannerMaterialData> native_ad_list = null;
                    native_ad_list = materialHandaAdNativeListJsonData(json_ad_list);


                    handa_ad_list.setArr_line_ad(line_ad_list);
                    handa_ad_list.setArr_full_ad(full_ad_list);
                    handa_ad_list.setArr_native_ad(native_ad_list);

                    arrHandaAdList.add(handa_ad_list);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Reads the banner material entries. If any entry fails, the catch returns a new empty list
     * and discards the entries parsed before the failure.
     */
    private ArrayList<HandaBannerMaterialData> materialHandaAdLineListJsonData(JSONObject json_ad_list) {

        try {

            if (!json_ad_list.isNull("arr_line_ad")) {
                JSONArray json_banner_list;

                json_banner_list = json_ad_list.getJSONArray("arr_line_ad");
                ArrayList<HandaBannerMaterialData> arrayMaterialData = new ArrayList<HandaBannerMaterialData>();
                if (json_banner_list != null && json_banner_list.length() > 0) {
                    for (int i = 0; i < json_banner_list.length(); i++) {
                        JSONObject json_list = (JSONObject) json_banner_list.get(i);

                        HandaBannerMaterialData data = new HandaBannerMaterialData();

                        data.setIdx(json_list.getInt("idx"));
                        data.setBanner_no(json_list.getInt("banner_no"));
                        data.setB_name(json_list.getString("b_name"));
                        data.setB_kind(json_list.getString("b_kind"));
                        data.setB_image(json_list.getString("b_image"));
                        data.setB_color(json_list.getString("b_color"));
                        data.setB_exposure_ratio(json_list.getInt("b_exposure_ratio"));
                        data.setB_ad_size(json_list.getInt("b_ad_size"));
                        data.setB_ad_type(json_list.getInt("b_ad_type"));
                        data.setB_and_url(json_list.getString("b_and_url"));
                        data.setB_ios_url(json_list.getString("b_ios_url"));
                        data.setYn_use(json_list.getString("yn_use"));

                        arrayMaterialData.add(data);
                    }
                }
                return arrayMaterialData;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return new ArrayList<HandaBannerMaterialData>();
    }

    /**
     * Same fields as the banner materials, read from arr_full_ad, with the same all-or-nothing
     * result on error.
     */
    private ArrayList<HandaBannerMaterialData> materialHandaAdInterstitialListJsonData(JSONObject json_ad_list) {

        try {

            if (!json_ad_list.isNull("arr_full_ad")) {
                JSONArray json_banner_list;

                json_banner_list = json_ad_list.getJSONArray("arr_full_ad");

                ArrayList<HandaBannerMaterialData> arrayMaterialData = new ArrayList<HandaBannerMaterialData>();
                if (json_banner_list != null && json_banner_list.length() > 0) {
                    for (int i = 0; i < json_banner_list.length(); i++) {
                        JSONObject json_list = (JSONObject) json_banner_list.get(i);

                        HandaBannerMaterialData data = new HandaBannerMaterialData();

                        data.setIdx(json_list.getInt("idx"));
                        data.setBanner_no(json_list.getInt("banner_no"));
                        data.setB_name(json_list.getString("b_name"));
                        data.setB_kind(json_list.getString("b_kind"));
                        data.setB_image(json_list.getString("b_image"));
                        data.setB_color(json_list.getString("b_color"));
                        data.setB_exposure_ratio(json_list.getInt("b_exposure_ratio"));
                        data.setB_ad_size(json_list.getInt("b_ad_size"));
                        data.setB_ad_type(json_list.getInt("b_ad_type"));
                        data.setB_and_url(json_list.getString("b_and_url"));
                        data.setB_ios_url(json_list.getString("b_ios_url"));
                        data.setYn_use(json_list.getString("yn_use"));

                        arrayMaterialData.add(data);
                    }
                }
                return arrayMaterialData;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return new ArrayList<HandaBannerMaterialData>();
    }

    /**
     * Same as the other material readers except that b_ad_size is not read for native entries.
     */
    private ArrayList<HandaBannerMaterialData> materialHandaAdNativeListJsonData(JSONObject json_ad_list) {
        try {

            if (!json_ad_list.isNull("arr_native_ad")) {
                JSONArray json_banner_list;

                json_banner_list = json_ad_list.getJSONArray("arr_native_ad");

                ArrayList<HandaBannerMaterialData> arrayMaterialData = new ArrayList<HandaBannerMaterialData>();
                if (json_banner_list != null && json_banner_list.length() > 0) {
                    for (int i = 0; i < json_banner_list.length(); i++) {
                        JSONObject json_list = (JSONObject) json_banner_list.get(i);

                        HandaBannerMaterialData data = new HandaBannerMaterialData();

                        data.setIdx(json_list.getInt("idx"));
                        data.setBanner_no(json_list.getInt("banner_no"));
                        data.setB_name(json_list.getString("b_name"));
                        data.setB_kind(json_list.getString("b_kind"));
                        data.setB_image(json_list.getString("b_image"));
                        data.setB_color(json_list.getString("b_color"));
                        data.setB_exposure_ratio(json_list.getInt("b_exposure_ratio"));
                        data.setB_ad_type(json_list.getInt("b_ad_type"));
                        data.setB_and_url(json_list.getString("b_and_url"));
                        data.setB_ios_url(json_list.getString("b_ios_url"));
                        data.setYn_use(json_list.getString("yn_use"));

                        arrayMaterialData.add(data);
                    }
                }
                return arrayMaterialData;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return new ArrayList<HandaBannerMaterialData>();
    }

    /**
     * Same shape as the paid list, except that no advertiser number and no daily display or click
     * caps are read. That leaves those JsonAdData fields unset for house ads.
     */
    private void setHouseAdListJsonData(JSONObject object) {
        JSONArray json_house_ad_list;

        try {
            json_house_ad_list = object.getJSONArray("house_banner_list");

            arrHouseAdList = new ArrayList<JsonAdData>();

            if (json_house_ad_list != null && json_house_ad_list.length() > 0) {
                for (int i = 0; i < json_house_ad_list.length(); i++) {
                    JSONObject json_ad_list = (JSONObject) json_house_ad_list.get(i);

                    JsonAdData house_ad_list = new JsonAdData();

                    house_ad_list.setAd_no(json_ad_list.getString("banner_no"));

                    String[] arrOrder;
                    arrOrder = json_ad_list.getString("ad_type").split(",");

                    int nADType = 0;
                    if (arrOrder != null && arrOrder.length > 0) {
                        for (int idx = 0; idx < arrOrder.length; idx++) {
                            if (arrOrder[idx].equals("1")) {
                                nADType = nADType | 1;
                            } else if (arrOrder[idx].equals("2")) {
                                nADType = nADType | 2;
                            } else if (arrOrder[idx].equals("4")) {
                                nADType = nADType | 4;
                            }
                        }
                    }

                    house_ad_list.setAd_type(nADType);
                    house_ad_list.setBanner_ad_type(Integer.parseInt(json_ad_list.getString("line_ad_type")));
                    house_ad_list.setBanner_bg_color(json_ad_list.getString("line_ad_color"));
                    house_ad_list.setBanner_image(json_ad_list.getString("line_ad_image"));
                    house_ad_list.setInterstitial_image(json_ad_list.getString("full_end_ad_image"));
                    house_ad_list.setInterstitial_ad_type(Integer.parseInt(json_ad_list.getString("full_end_ad_type")));
                    house_ad_list.setInterstitial_bg_color(json_ad_list.getString("full_end_ad_color"));
                    house_ad_list.setBannerLanding_url(json_ad_list.getString("android_line_landing_url"));
                    house_ad_list.setInterstitialLanding_url(json_ad_list.getString("android_full_end_landing_url"));
                    house_ad_list.setEnd_image(json_ad_list.getString("end_ad_image"));
                    house_ad_list.setEndLanding_url(json_ad_list.getString("android_end_landing_url"));
                    house_ad_list.setDisplay_percent(json_ad_list.getInt("display_percent"));
                    house_ad_list.setNative_axis_image(json_ad_list.getString("native_axis_image"));
                    house_ad_list.setNative_description(json_ad_list.getString("native_description"));
                    house_ad_list.setNative_icon_image(json_ad_list.getString("native_icon_image"));
                    house_ad_list.setNative_sub_title(json_ad_list.getString("native_sub_title"));
                    house_ad_list.setNativeLanding_url(json_ad_list.getString("android_native_landing_url"));

                    ArrayList<HandaBannerMaterialData> line_ad_list = null;
                    line_ad_list = materialHandaAdLineListJsonData(json_ad_list);

                    ArrayList<HandaBannerMaterialData> full_ad_list = null;
                    full_ad_list = materialHandaAdInterstitialListJsonData(json_ad_list);

                    ArrayList<HandaBannerMaterialData> native_ad_list = null;
                    native_ad_list = materialHandaAdNativeListJsonData(json_ad_list);


                    house_ad_list.setArr_line_ad(line_ad_list);
                    house_ad_list.setArr_full_ad(full_ad_list);
                    house_ad_list.setArr_native_ad(native_ad_list);

                    arrHouseAdList.add(house_ad_list);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Writes the snapshot that loadAddata reads back under the same "HandaAdData" key. The video
     * order, arrPlatformListNative and the isShow flags are not included, so those are not
     * restored from preferences. The lists are serialized at this moment, so later changes need
     * another save.
     */
    private void saveAdInfoJsonData() {
        try {
            AdData adData = new AdData();
            adData.nAppNo = nAppNo;

            adData.arrBannerOrder = arrBannerOrder;
            adData.arrInterstitialOrder = arrInterstitialOrder;
            adData.arrPopupOrder = arrPopupOrder;
            adData.arrNativeOrder = arrNativeOrder;

            adData.arrPlatformList = arrPlatformList;
            adData.arrPlatformListFull = arrPlatformListFull;

            adData.arrHandaAdList = arrHandaAdList;
            adData.arrHouseAdList = arrHouseAdList;
            adData.arrAppAdMonitor = arrAppAdMonitor;

            adData.nTargetStore = nTargetStore;
            adData.bBannerInterval = bBannerInterval;
            adData.nAdSkipCount = nAdSkipCount;
            adData.nBannerWaitTime = nBannerWaitTime;
            adData.nBannerRandomTime = nBannerRandomTime;
            adData.nBannerSkipinterval = nBannerSkipinterval;
            adData.nBannerRolligResetTime = nBannerRolligResetTime;
            adData.nPlatformSortType = nPlatformSortType;
            adData.nPlatformSortTypeFull = nPlatformSortTypeFull;

            adData.isDomestic = isDomestic;
            adData.isChatApp = isChatApp;

            Gson gson = new Gson();
            // Gson turns the whole object into one JSON string; any failure is caught, and in that
            // case the snapshot written last stays in place.
            SharedPreference.putSharedPreference(_context, "HandaAdData", gson.toJson(adData));

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
