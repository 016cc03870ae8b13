package tordalix.app.ads;

import android.content.Context;
import android.os.Handler;

import tordalix.app.ads.data.JsonAdData;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.Util;
import tordalix.app.libs.model.Functions;
import tordalix.app.libs.model.RetrofitModel;

public class API {

	/**
	 * URL Setter
	 * @param context
	 * @return
	 */
	public static String setAdInfoUrl(Context context) {
		// The choice rests on a substring test, so any build_type that contains "debug" gets the
		// dev server. This cast needs the Application to be a HandaAdApplication.
		if (((HandaAdApplication) context.getApplicationContext()).getSettings().build_type().contains("debug")) {
			return ((HandaAdApplication) context.getApplicationContext()).getBannerSettings().ad_info_dev_url();
		} else {	// production
			return ((HandaAdApplication) context.getApplicationContext()).getBannerSettings().ad_info_url();
		}
	}

	public static String setStatsUrl(Context context) {
		if (((HandaAdApplication) context.getApplicationContext()).getSettings().build_type().contains("debug")) {
			return ((HandaAdApplication) context.getApplicationContext()).getBannerSettings().ad_stats_dev_url();
		}
		else {	// production
			return ((HandaAdApplication) context.getApplicationContext()).getBannerSettings().ad_stats_url();
		}
	}

	/**
	 * Stats
	 * @param context
	 */
	public static void setStatsDevice(Context context) {
		// Every stats call goes to the same endpoint. The string passed to callBackHttp is the
		// only thing that tells them apart.
		RetrofitModel http = new RetrofitModel(context);
		http.setLoading(false);										// 로딩 화면 출력 여부
		http.setURL(setStatsUrl(context));								// 서버설정
		http.setAPI("/office/api.stats.php");								// API 셋팅
		http.addParam("device_name", Functions.getDevicesName(context));				// 디바이스 이름
		http.addParam("device_os_ver", Functions.getDevicesOsVersion(context));			// 사용자 OS VERSION
		http.addParam("partner_code", "mobile_android");						// 사용자 AGENT
		http.addParam("ver", "1");									// API VERSION
		http.callBackHttp("set.stats.device");
	}


	/**
	 * Request Count
	 * 광고 요청이 왔을 때 호출되는 카운트
	 * @param context
	 * @param adType
	 * @param platformNo
	 * @param seq
	 */
	public static void sendRequestCount(Context context, int adType, int platformNo, String seq) {
		// This is sent when an ad is requested, before anything is shown.
		RetrofitModel http = new RetrofitModel(context);
		http.setLoading(false);										// 로딩 화면 출력 여부
		http.setURL(setStatsUrl(context));								// 서버설정
		http.setAPI("/office/api.stats.php");								// API 셋팅
		http.addParam("partner_code", "mobile_android");						// 사용자 AGENT
		http.addParam("app_no", ""+HandaAdController.getInstance().nAppNo);	// APP NO
		http.addParam("ad_type", ""+adType);
		http.addParam("platform_no", ""+platformNo);
		http.addParam("ver", "1");									// API VERSION

		http.addParam("app_ver", "" + Util.getVersionCode(context));		// APP 버전

		// page_id is left out when seq is null or empty.
		if(seq != null && seq.length() > 0) http.addParam("page_id", seq);
		http.callBackHttp("set.banner.request");
		HandaLog.adRequest(adType, platformNo);
	}


	/**
	 * Platform Count
	 * 광고가 노출되었을 때 카운트
	 * @param context
	 * @param adType
	 * @param platformNo
	 */
	public static void sendStatisticDisplay(Context context, int adType, int platformNo, int bannerNo, int nBannerSubNo, String advertiserNo, String age, String gender, String seq) {
		RetrofitModel http = new RetrofitModel(context);
		http.setLoading(false);										// 로딩 화면 출력 여부
		http.setURL(setStatsUrl(context));								// 서버설정
		http.setAPI("/office/api.stats.php");								// API 셋팅
		http.addParam("partner_code", "mobile_android");						// 사용자 AGENT
		http.addParam("app_no", ""+HandaAdController.getInstance().nAppNo);	// APP NO
		http.addParam("ad_type", ""+adType);
		http.addParam("platform_no", ""+platformNo);
		http.addParam("banner_no", ""+bannerNo);
		http.addParam("advertiser_no", advertiserNo);	// 광고주 번호
		// 세부번호가 있는 경우만 전송한다.
		if (nBannerSubNo > 0) {
			http.addParam("banner_sub_no", ""+nBannerSubNo);
		}

		if(seq != null && seq.length() > 0) http.addParam("page_id", seq);

		// Null age and gender are sent as empty strings, so both keys are always in the request.
		if(age == null) http.addParam("age", "");
		else http.addParam("age", age);

		if(gender == null) http.addParam("gender", "");
		else http.addParam("gender", gender);

		http.addParam("app_ver", ""+Util.getVersionCode(context));		// APP 버전

		http.addParam("ver", "1");		// API VERSION
		http.callBackHttp("set.ad.display");
		HandaLog.adDisplay(adType, platformNo);
	}


	/**
	 * Platform Count
	 * 광고 클릭시
	 * @param context
	 * @param adType
	 * @param platformNo
	 */
	public static void sendStatisticClick(Context context, int adType, int platformNo, int bannerNo, int nBannerSubNo,
										  String advertiserNo, String age, String gender, String seq) {
		RetrofitModel http = new RetrofitModel(context);
		http.setLoading(false);										// 로딩 화면 출력 여부
		http.setURL(setStatsUrl(context));								// 서버설정
		http.setAPI("/office/api.stats.php");								// API 셋팅
		http.addParam("partner_code", "mobile_android");						// 사용자 AGENT
		http.addParam("app_no", ""+HandaAdController.getInstance().nAppNo);	// APP NO
		http.addParam("ad_type", ""+adType);
		http.addParam("platform_no", ""+platformNo);
		http.addParam("banner_no", ""+bannerNo);
		http.addParam("advertiser_no", advertiserNo);	// 광고주 번호

		// Only the click report carries a device id.
		http.addParam("device_id", Functions.getWidevineId(context));		// Device ID

		// Unlike the display and request calls, the click call sends page_id even when seq is null
		// or empty.
		http.addParam("page_id", seq);
		if (nBannerSubNo > 0) {
			http.addParam("banner_sub_no", ""+nBannerSubNo);
		}

		if(age == null) http.addParam("age", "");
		else http.addParam("age", age);

		if(gender == null) http.addParam("gender", "");
		else http.addParam("gender", gender);

		http.addParam("app_ver", ""+Util.getVersionCode(context));		// APP 버전
		http.addParam("ver", "1");		// API VERSION
		http.callBackHttp("set.ad.click");
		HandaLog.adClick(adType, platformNo);
	}

	/**
	 * 싱글 광고 클릭 시도 시
	 * 클릭 시도 이벤트 카운트, 결과는 mHandler로 전달된다.
	 * @param context
	 * @param ad_type
	 * @param platform_no
	 * @param jsonAdData
	 * @param mHandler
	 */
	public static void setClickTry(Context context, String ad_type, String platform_no, JsonAdData jsonAdData, Handler mHandler, String age, String gender) {
		RetrofitModel http = new RetrofitModel(context);
		http.setLoading(false);										// 로딩 화면 출력 여부
		http.setURL(setStatsUrl(context));								// 서버설정
		http.setAPI("/office/api.stats.php");								// API 셋팅
		http.addParam("partner_code", "mobile_android");						// 사용자 AGENT
		http.addParam("app_no", "" + HandaAdController.getInstance().nAppNo);
		http.addParam("banner_no", jsonAdData.getAd_no());  // 배너 번호

		http.addParam("ad_type", ad_type);
		http.addParam("platform_no", platform_no);
		http.addParam("advertiser_no", jsonAdData.getAdvertiser_no());	// 광고주 번호

		if(age == null) http.addParam("age", "");
		else http.addParam("age", age);

		if(gender == null) http.addParam("gender", "");
		else http.addParam("gender", gender);

		http.addParam("ver", "1");							// API VERSION

		// The server's reply comes back through mHandler. The other stats calls ignore their
		// replies.
		http.setResultHandler(mHandler);
		http.callBackHttp("set.click.try");
	}

	/**
	 * 클릭 성공 여부 처리
	 * @param context
	 * @param pageId
	 * @param bannerNo
	 * @param platformNo
	 */
	public static void set_click_success(Context context, String pageId, String bannerNo, String platformNo, String advertiserNo, String ad_type) {
		RetrofitModel http = new RetrofitModel(context);
		http.setLoading(false);										// 로딩 화면 출력 여부
		http.setURL(setStatsUrl(context));								// 서버설정
		http.setAPI("/office/api.stats.php");								// API 셋팅
		// Here the page id goes under the key "seq", not "page_id".
		http.addParam("seq", pageId);
		http.addParam("partner_code", "mobile_android");						// 사용자 AGENT
		http.addParam("app_no", ""+HandaAdController.getInstance().nAppNo);	// APP NO
		http.addParam("banner_no", bannerNo);

		http.addParam("platform_no", platformNo);
		http.addParam("ad_type", ad_type);
		http.addParam("advertiser_no", advertiserNo);	// 광고주 번호

		http.addParam("ver", "1");		// API VERSION
		// Age and gender come from the controller singleton, not from parameters, so they reflect
		// its state when this call is made.
		if (HandaAdController.getInstance().age == null) {
			http.addParam("age", "");
		} else {
			http.addParam("age", HandaAdController.getInstance().age);
		}

		if (HandaAdController.getInstance().gender == null) {
			http.addParam("gender", "");
		} else {
			http.addParam("gender", HandaAdController.getInstance().gender);
		}

		http.callBackHttp("set.click.success");
	}

}
