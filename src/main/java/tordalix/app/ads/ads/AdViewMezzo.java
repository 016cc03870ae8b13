/*
 * Wraps the ad SDK's AdManView and AdManPage to load a banner, an interstitial and a video ad, and
 * turns each SDK callback into a call on a HandaAdBannerListener. Each show method reads placement
 * codes from the application's banner settings, choosing a Google-store set or an alternate set by
 * the store type string. It then builds an AdData and issues the request on the UI thread. Banner
 * results pass through two one-shot flags, so one success and one skip, timeout or failure are
 * reported per load, while two Handlers post the delayed skip and the 5-second timeout. Video
 * callbacks also show a MezzoVideoAdDialog and send status codes to an externally set
 * handlerClose, and removeBanner undoes what showBanner built and cancels its pending messages.
 */
package tordalix.app.ads.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mmc.common.MZDisplayUtil;
import com.mmc.man.AdListener;
import com.mmc.man.data.AdData;
import com.mmc.man.view.AdManPage;
import com.mmc.man.view.AdManView;

import tordalix.app.ads.HandaAdApplication;
import tordalix.app.ads.HandaAdBannerListener;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.ads.mezzo.MezzoVideoAdDialog;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.Util;

public class AdViewMezzo {
	
	/**AD 컨트롤 변수*/
	public Context mContext;
	/**
	 * Receives every result from the three listeners below, which call it without a null check, so
	 * it must be set before any ad callback arrives.
	 */
	public HandaAdBannerListener handaAdBannerListener;
	/**
	 * Set by showBanner and cleared by removeBanner or by a failed build; while it is non-null,
	 * showBanner skips building and requesting entirely.
	 */
	public AdManView adMezzoBanner = null;
	/**
	 * Built lazily by showInterstitial, then destroyed and nulled by the close or click event, so
	 * the next showInterstitial creates a fresh page.
	 */
	public AdManPage adMezzoInterstitial = null;
	/**
	 * Built lazily by showVideo; the failure, error, click and close callbacks destroy and null
	 * it, as does a dialog dismissal after a click, so a later showVideo builds a new one.
	 */
	public AdManView adVideoPlayer = null;
	public Context ctxForAD;
	/**
	 * Assigned outside this class; the video listener sends it empty messages with what 0 on a 200
	 * success, 2 on any other success code, failure or error, and 1 on click or close.
	 */
	public Handler handlerClose;
	public ViewGroup layoutForAD;
	
	/**
	 * The video callback casts mContext to Activity to reach the UI thread, so video ads need an
	 * Activity here.
	 */
	public AdViewMezzo(Context context, HandaAdBannerListener listener) {
		mContext = context;
		handaAdBannerListener = listener;
	}
	
	/**Banner가 Mezzo가 아닌 다른 광고사가 Charge일경우 차단*/
	public boolean isShowed = false;
	/**
	 * isShowed blocks a second success report per load, and isDestroyed blocks a second skip,
	 * timeout or failure report; showBanner resets both when it requests a new banner.
	 */
	public boolean isDestroyed = false;
	/**
	 * Runs once, after a successful banner and the configured skip delay, and reports a skip
	 * unless a failure was already reported; the no-argument Handler binds to the Looper of the
	 * thread that constructs this object.
	 */
	public Handler bannerInterval = new Handler() {
		public void handleMessage(Message msg) {
			if(!isDestroyed) {
				isDestroyed = true;
				handaAdBannerListener.onSkipBanner(3);
			}
		}
	};
	
	/**
	 * showBanner posts this 5000 ms after a new request, and any success callback removes it; if
	 * it fires first, the banner is reported as failed.
	 */
	public Handler bannerTimeOut = new Handler() {
		public void handleMessage(Message msg) {
			if(!isDestroyed) {
				isDestroyed = true;
				handaAdBannerListener.onLoadFailBanner(3);
			}
		}
	};
	//Mezzo용 변수---------------------------------------
	
	/**배너 리스너*/
    public AdListener bannerListener = new AdListener() {
		@Override
		public void onAdSuccessCode(Object viewContainer, String adMode, String type, String response, String jsonDataString) {
			HandaLog.bannerDetail("bcharge: "+"house".equals(type), 3);
			// Every success callback cancels the timeout, even one whose response is not 200,
			// which is then reported as a failure below instead.
			bannerTimeOut.removeMessages(0);
			// A banner counts as loaded only when the response is "200" and the type is not house;
			// a house type or any other response goes to the one-shot failure report.
			if("200".equals(response)){
				// charge가 house이면 실패 처리
				if("house".equals(type)){
					if (!isDestroyed) {
						isDestroyed = true;
			        	handaAdBannerListener.onLoadFailBanner(3);
					}
				} else {
					if(!isShowed){
						isShowed = true;
						handaAdBannerListener.onLoadSuccessBanner(3,-1,"0",-1);
						HandaLog.bannerDetail("skip :"+HandaAdController.getInstance().nBannerSkipinterval+"sec", 3);
						// Reads the interval from the HandaAdController singleton at this moment,
						// in seconds; for example, 15 gives a delay of 15000 ms before the skip
						// report.
						bannerInterval.sendEmptyMessageDelayed(0, HandaAdController.getInstance().nBannerSkipinterval*1000);
					}
				}
			}
			else{
				if (!isDestroyed) {
					isDestroyed = true;
		        	handaAdBannerListener.onLoadFailBanner(3);
				}
			}
		}

		@Override
		public void onAdFailCode(Object viewContainer, String adMode, String type, String response, String jsonDataString) {
			String logs1 = "onAdFailCode type : [" + type + "]" +
		  			  " onAdFailCode status : ["+response+"]"+
		  			  " onAdFailCode jsonDataString : "+jsonDataString;
			// The label only feeds the log; this callback does not notify the listener, so the
			// still-pending 5-second timeout is what reports the failure.
			String logs2 = adFailCode(viewContainer, adMode, type, response, jsonDataString);
			HandaLog.bannerDetail(logs1, 3);
			HandaLog.bannerDetail(logs2, 3);
		}

		@Override
		public void onAdErrorCode(Object viewContainer, String adMode, String type, String response, String failingUrl) {
			String logs1 = "onAdErrorCode type : [" + type + "]" +
					  " onAdErrorCode status : ["+response+"]" +
					  " onAdErrorCode failingUrl : "+failingUrl;
			// SDK errors are likewise only logged, and the pending timeout reports the failure.
			String logs2 = AdErrorCode(viewContainer, adMode, type, response, failingUrl);
			HandaLog.bannerDetail(logs1, 3);
			HandaLog.bannerDetail(logs2, 3);
		}

		@Override
		public void onAdEvent(Object viewContainer, String adMode, String type, String response, String jsonDataString) {
			try {
				// Only clicks are forwarded; a Throwable from the listener is caught so it does
				// not propagate back into the SDK callback.
				if ("click".equals(type)) {
            		handaAdBannerListener.onClickBanner(3,-1,"0",-1);
        		}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPermissionSetting(Object viewContainer, String response) {
		}
	};
	
	/**전면 리스너*/
	public AdListener interstitialListener = new AdListener() {
		@Override
		public void onAdSuccessCode(Object viewContainer, String adMode, String type, String response, String jsonDataString) {
			HandaLog.interstitialDetail("bcharge: "+"house".equals(type), 3);
			// Unlike the banner, the interstitial has no house-type filter and no timeout: any
			// "200" success is reported as loaded.
			if("200".equals(response)){
				handaAdBannerListener.onLoadSuccessInterstitial(3,-1,"0",-1);
			} else{
				handaAdBannerListener.onLoadFailInterstitial(3);
			}
		}

		@Override
		public void onAdFailCode(Object viewContainer, String adMode, String type, String response, String jsonDataString) {
			String logs1 = "onAdFailCode type : [" + type + "]" +
		  			  " onAdFailCode status : ["+response+"]"+
		  			  " onAdFailCode jsonDataString : "+jsonDataString;
			String logs2 = adFailCode(viewContainer, adMode, type, response, jsonDataString);
			
			HandaLog.interstitialDetail(logs1, 3);
			HandaLog.interstitialDetail(logs2, 3);
			
			// adFailCode returns a label for every response, so this reports a load failure.
			if(logs2 != null){
				handaAdBannerListener.onLoadFailInterstitial(3);
			} else {
				handaAdBannerListener.onLoadSuccessInterstitial(3,-1,"0",-1);
				handaAdBannerListener.onCloseInterstitial(3);
			}
		}

		@Override
		public void onAdErrorCode(Object viewContainer, String adMode, String type, String response, String failingUrl) {
			String logs1 = "onAdErrorCode type : [" + type + "]" +
					  " onAdErrorCode status : ["+response+"]" +
					  " onAdErrorCode failingUrl : "+failingUrl;
			// type is parsed as an integer here and again inside AdErrorCode; a non-numeric type
			// throws NumberFormatException out of this callback.
			int type_int = Integer.valueOf(type).intValue();
			String logs2 = AdErrorCode(viewContainer, adMode, type, response, failingUrl);
			
			HandaLog.interstitialDetail(logs1, 3);
			HandaLog.interstitialDetail(logs2, 3);
			
			// A non-zero error type reports failure; type "0" is only logged.
			if(type_int != 0){
				handaAdBannerListener.onLoadFailInterstitial(3);
			}
		}
		
		@Override
		public void onAdEvent(Object viewContainer, String adMode, String type, String response, String jsonDataString) {
			// Only a click event counts as a click.
			try {
				// Close and click both end the interstitial: the listener hears close, and the
				// page is destroyed and nulled so that showInterstitial builds a new one next
				// time.
				if ("close".equals(type)) {
					handaAdBannerListener.onCloseInterstitial(3);
					if(adMezzoInterstitial!=null) {
						HandaLog.interstitialDetail("close_MEZZOMEDIA_interstitial", 3);
						adMezzoInterstitial.onDestroy();
						adMezzoInterstitial = null;
					}
				} else if ("click".equals(type)) {
					handaAdBannerListener.onClickInterstitial(3,-1,"0",-1);
					handaAdBannerListener.onCloseInterstitial(3);
					if(adMezzoInterstitial!=null) {
						HandaLog.interstitialDetail("close_MEZZOMEDIA_interstitial", 3);
						adMezzoInterstitial.onDestroy();
						adMezzoInterstitial = null;
					}
        		}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPermissionSetting(Object viewContainer, String response) {
		}
	};
	
	/**
	 * Holds the loaded video view; it is replaced on each successful load and cancelled by the
	 * failure, error, click and close callbacks.
	 */
	public MezzoVideoAdDialog mezzoVideoAdDialog;
	/**동영상 리스너*/
	public AdListener adVideoPlayerListener = new AdListener() {
		@Override
		public void onAdSuccessCode(Object viewContainer, String adMode,
				String type, final String response, String jsonDataString) {
			HandaLog.videoDetail("onAdSuccessCode type : [" + type + "]" +
		  			  " onAdSuccessCode status : ["+response+"]"+
		  			  " onAdSuccessCode jsonDataString : "+jsonDataString, 3);
			HandaLog.videoDetail("", 3);
			
			if(handlerClose != null){
				handlerClose.sendEmptyMessage("200".equals(response) ? 0 : 2);
			}
			// Non-200 successes are reported as failures here, and the UI runnable below then does
			// nothing for them.
			if(!"200".equals(response)){
				handaAdBannerListener.onLoadFailVideo(3);
			}
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if("200".equals(response)){
						// An already-showing dialog is cancelled before a new one is made for the
						// current adVideoPlayer, so two video dialogs are never stacked.
						if(mezzoVideoAdDialog != null && mezzoVideoAdDialog.isShowing()) {
							mezzoVideoAdDialog.cancel();
						}
						mezzoVideoAdDialog = new MezzoVideoAdDialog(mContext, adVideoPlayer);
						mezzoVideoAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Reports close and destroys the player only when the dialog
								// records a click; other dismissals leave adVideoPlayer in place,
								// so the next showVideo reuses it and only requests again.
								if(mezzoVideoAdDialog.isClick()) {
									if (adVideoPlayer != null) {
						        		adVideoPlayer.onDestroy();
						        		adVideoPlayer = null;
						        	}
									handaAdBannerListener.onCloseVideo(3);
								}
							}
						});
						// If the context is not an Activity, or the Activity is finishing, the
						// dialog is created but never shown.
						if(mContext instanceof Activity) {
							if(!((Activity)mContext).isFinishing()) {
								mezzoVideoAdDialog.show();
							}
						}
					}
				}
			});
		}

		@Override
		public void onAdFailCode(Object viewContainer, String adMode,
				String type, String response, String jsonDataString) {
			// Order on failure: handlerClose gets code 2, the player is destroyed and nulled, any
			// open dialog is cancelled, and then the listener hears the failure.
			if(handlerClose != null){
				handlerClose.sendEmptyMessage(2);
			}
			if (adVideoPlayer != null) {
        		adVideoPlayer.onDestroy();
        		adVideoPlayer = null;
        	}
			String logs1 = "onAdFailCode type : [" + type + "]" +
		  			  " onAdFailCode status : ["+response+"]"+
		  			  " onAdFailCode jsonDataString : "+jsonDataString;
			String logs2 = adFailCode(viewContainer, adMode, type, response, jsonDataString);
			HandaLog.videoDetail(logs1, 3);
			HandaLog.videoDetail(logs2, 3);
			if(mezzoVideoAdDialog != null && mezzoVideoAdDialog.isShowing()) {
				mezzoVideoAdDialog.cancel();
			}
			handaAdBannerListener.onLoadFailVideo(3);
		}

		@Override
		public void onAdErrorCode(Object viewContainer, String adMode,
				String type, String response, String failingUrl) {
			// Follows the same teardown order as onAdFailCode, but with the WebView error label
			// from AdErrorCode in the log.
			if(handlerClose != null){
				handlerClose.sendEmptyMessage(2);
			}
			if (adVideoPlayer != null) {
        		adVideoPlayer.onDestroy();
        		adVideoPlayer = null;
        	}
			String logs1 = "onAdErrorCode type : [" + type + "]" +
					  " onAdErrorCode status : ["+response+"]" +
					  " onAdErrorCode failingUrl : "+failingUrl;
			int type_int = Integer.valueOf(type).intValue();
			String logs2 = AdErrorCode(viewContainer, adMode, type, response, failingUrl);
			HandaLog.videoDetail(logs1, 3);
			HandaLog.videoDetail(logs2, 3);
			if(mezzoVideoAdDialog != null && mezzoVideoAdDialog.isShowing()) {
				mezzoVideoAdDialog.cancel();
			}
			handaAdBannerListener.onLoadFailVideo(3);
		}

		@Override
		public void onAdEvent(Object viewContainer, String adMode,
				String type, String response, String jsonDataString) {
			String logs1 = "onAdEvent type : [" + type + "]" +
		  			  " onAdFailCode status : ["+response+"]"+
		  			  " onAdFailCode jsonDataString : "+jsonDataString;
			
			// Click and close end playback the same way, with handlerClose code 1, destroying the
			// player and cancelling the dialog; they differ only in which listener method is
			// called. The remaining event types listed below are accepted and ignored.
			if ("click".equals(type)) {//광고 클릭
				//1.동영상 광고 닫기
				if(handlerClose != null){
					handlerClose.sendEmptyMessage(1);
				}
				if (adVideoPlayer != null) {
	        		adVideoPlayer.onDestroy();
	        		adVideoPlayer = null;
	        	}
				if(mezzoVideoAdDialog != null && mezzoVideoAdDialog.isShowing()) {
					mezzoVideoAdDialog.cancel();
				}
				//2.리스너콜
				handaAdBannerListener.onClickVideo(3,-1,"0");
        	}
			else if ("close".equals(type)) {//광고 닫기
				//1.동영상 광고 닫기
				if(handlerClose != null){
					handlerClose.sendEmptyMessage(1);
				}
				if (adVideoPlayer != null) {
	        		adVideoPlayer.onDestroy();
	        		adVideoPlayer = null;
	        	}
				if(mezzoVideoAdDialog != null && mezzoVideoAdDialog.isShowing()) {
					mezzoVideoAdDialog.cancel();
				}
				//2.리스너콜
				handaAdBannerListener.onCloseVideo(3);
        	}
			else if ("complete".equals(type)) {
			}
			else if ("imp".equals(type)) {
				
			}
			else if ("skip".equals(type)) {
				
			}
			else if ("start".equals(type)) {
			}
			else if ("firstQ".equals(type)) {
				
			}
			else if ("midQ".equals(type)) {
				
			}
			else if ("thirdQ".equals(type)) {
				
			}
			else if ("objshow".equals(type)) {
				
			}
			else if ("objhide".equals(type)) {
				
			}
		}

		@Override
		public void onPermissionSetting(Object viewContainer, String response) {
			
		}
	};
	
	/**
	 * Maps an SDK failure response to a log label, and any response not listed falls back to
	 * "etc", so the result is never null or empty; for example, "404" gives "onAdFailCode [ 404 ]
	 * NOAD".
	 */
	private String adFailCode(Object viewContainer, String adMode, String type, String response, String jsonDataString){
		String logs2 = "";
		if ("404".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] NOAD";
		}
		else if ("408".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] TIMEOUT";
		}
		else if ("415".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] ERROR_PARSING";
		}
		else if ("498".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] DUPLICATIONCALL";
		}
		else if ("499".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] ERROR";
		}
		else if ("501".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] ERROR_NOTSUPPORT_BROWSER";
		}
		else if ("502".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] ERROR_NOTSUPPORT_IOS";
		}
		else if ("503".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] ERROR_NOTSUPPORT_ANDROID";
		}
		else if ("405".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] NEEDSYNC";
		}
		else if ("1000".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] DEVICE_NETWORK_ERROR";
		}
		else if ("408".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] DEVICE_RENDERING_TIMEOUT";
		}
		else if ("2000".equals(response)) {
			logs2 = "onAdFailCode [ " + response + " ] DEVICE_SETTING_ERROR";
		}
		else {
			logs2 = "onAdFailCode [ " + response + " ] etc";
		}
		return logs2;
	}
	
	/**
	 * Parses type as the error code and returns a label for -1 through -15; for example, "-8"
	 * gives "onAdErrorCode[ -8 ] ERROR_TIMEOUT". Any other number returns an empty string, and a
	 * non-numeric type throws NumberFormatException.
	 */
	private String AdErrorCode(Object viewContainer, String adMode, String type, String response, String failingUrl){
		int code =  Integer.valueOf(type).intValue();
		String logs2 = "";
		// WebView 오류 코드
		switch (code) {
		case -1:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_UNKNOWN";
			break;
		case -2:
			logs2 = "onAdErrorCode " + code + " ] ERROR_HOST_LOOKUP";
			break;
		case -3:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_UNSUPPORTED_AUTH_SCHEME";
			break;
		case -4:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_AUTHENTICATION";
			break;
		case -5:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_PROXY_AUTHENTICATION";
			break;
		case -6:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_CONNECT";
			break;
		case -7:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_IO";
			break;
		case -8:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_TIMEOUT";
			break;
		case -9:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_REDIRECT_LOOP";
			break;
		case -10:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_UNSUPPORTED_SCHEME";
			break;
		case -11:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_FAILED_SSL_HANDSHAKE";
			break;
		case -12:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_BAD_URL";
			break;
		case -13:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_FILE";
			break;
		case -14:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_FILE_NOT_FOUND";
			break;
		case -15:
			logs2 = "onAdErrorCode[ " + code + " ] ERROR_TOO_MANY_REQUESTS";
			break;

		default:
			break;
		}
		return logs2;
	}
	
	/**
	 * Reads the codes on the calling thread, then builds and requests on the UI thread; ctx must
	 * be an Activity whose application is a HandaAdApplication, or the casts throw.
	 */
	public void showVideo(final Context ctx) {
		String p_code = "", m_code = "", s_code = "";
		// A store type containing "google" selects the default codes; anything else selects the
		// onestore-suffixed codes.
		if (((HandaAdApplication)ctx.getApplicationContext()).getSettings().store_type().indexOf("google") != -1) {
			p_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_p_code();
			m_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_m_code();
			s_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_s_code_video();
		} else {
			p_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_p_code_onestore();
			m_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_m_code_onestore();
			s_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_s_code_video_onestore();
		}
		final String fp_code = p_code, fm_code = m_code, fs_code = s_code;
		
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The player is built once; while it exists, a repeated call only issues a new
					// request on it.
					if (adVideoPlayer == null) {
						AdData adData = new AdData();
						
						String appName = "";
						try {
							PackageManager packMgr = ctx.getPackageManager();
							// If the package lookup fails, the app label passed in AdData stays an
							// empty string.
							appName = (String)packMgr.getApplicationLabel(packMgr.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES));
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						
						int imgWidth = 320;
						int imgHeight = 150;
						// The 320 by 150 size passes through MZDisplayUtil.convertDpToPixel,
						// unlike the banner's 320 by 50, which is passed unconverted.
						imgWidth = (int)MZDisplayUtil.convertDpToPixel(ctx, imgWidth);
						imgHeight = (int)MZDisplayUtil.convertDpToPixel(ctx, imgHeight);
						// Uses a store details URL built from the package name as the unique id,
						// the same form as in the banner and interstitial requests.
						String _UNIQUE_ID_ = "https://play.google.com/store/apps/details?id="+ctx.getPackageName();

						// Integer.valueOf throws on an empty or non-numeric code; the outer catch
						// swallows it, so nothing is requested and no listener is told.
						adData.major("movie", "4", Integer.valueOf(fp_code), Integer.valueOf(fm_code), Integer.valueOf(fs_code),
								_UNIQUE_ID_, ctx.getPackageName(), appName, imgWidth, imgHeight);
						adData.setUserAgeLevel(0);
						adData.movie("1", "0", "1", "1", "1", "1", "1");
						adData.setIsCloseShow("0");
						adData.isPermission("0", "0");
						adVideoPlayer = new AdManView(ctx);
						adVideoPlayer.setData(adData, adVideoPlayerListener);
					}
					
			        if (adVideoPlayer != null) {
			        	// Each request gets a new Handler created on the UI thread.
			        	adVideoPlayer.request(new Handler());
			        }
		        } catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	};
	
	/**
	 * Codes are read and the page is built inside the UI-thread runnable; as with video, an
	 * existing page is reused and only requested again.
	 */
	public void showInterstitial(final Context ctx) {		
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String p_code = "", m_code = "", s_code = "";
				if (((HandaAdApplication)ctx.getApplicationContext()).getSettings().store_type().indexOf("google") != -1) {
					p_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_p_code();
					m_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_m_code();
					s_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_s_code_interstitial();
				} else {
					p_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_p_code_onestore();
					m_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_m_code_onestore();
					s_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_s_code_interstitial_onestore();
				}
				
				if (adMezzoInterstitial == null) {
			        AdData adData = new AdData();
			        
			        String appName = "appname";
					try {
						PackageManager packMgr = ctx.getPackageManager();
						appName = (String)packMgr.getApplicationLabel(packMgr.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					int imgWidth = 0;
					int imgHeight = 0;
					String _UNIQUE_ID_ = "https://play.google.com/store/apps/details?id="+ctx.getPackageName();
			        adData.major("Interstitial", "2", Integer.valueOf(p_code), Integer.valueOf(m_code), Integer.valueOf(s_code),
							     _UNIQUE_ID_, ctx.getPackageName(), appName, imgWidth, imgHeight);
					adData.setUserAgeLevel(0);
					adData.isPermission("0", "0");
					adData.setPopup("0");
					adData.setIsInLayout("0");
					adMezzoInterstitial = new AdManPage(ctx);
					adMezzoInterstitial.setData(adData, interstitialListener);
				}
				
				if (adMezzoInterstitial != null) {
		        	adMezzoInterstitial.request(new Handler());
		        }
				
			}
		});
	};

	/**
	 * Stores the container, then on the UI thread builds, attaches and requests a banner only if
	 * none exists; an exception from the Activity cast is caught here and ignored.
	 */
	public void showBanner(final Context ctx, final ViewGroup vg) {
		layoutForAD = vg;
		
		try {
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clears the container only when a new banner is built, so an existing banner
					// stays in place.
					if (adMezzoBanner == null) {
						// removeAllViewsInLayout clears the container without requesting a layout
						// pass, and the addView below then triggers one.
						vg.removeAllViewsInLayout();
						try {
							AdData adData = new AdData();
							String appName = "appname";
							try {
								PackageManager packMgr = ctx.getPackageManager();
								appName = (String)packMgr.getApplicationLabel(packMgr.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES));
							} catch (PackageManager.NameNotFoundException e1) {
								e1.printStackTrace();
								appName = "appname";
							}
							String p_code = "", m_code = "", s_code = "";
							if (((HandaAdApplication)ctx.getApplicationContext()).getSettings().store_type().indexOf("google") != -1) {
								p_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_p_code();
								m_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_m_code();
								s_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_s_code_banner();
							} else {
								p_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_p_code_onestore();
								m_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_m_code_onestore();
								s_code = ((HandaAdApplication)ctx.getApplicationContext()).getBannerSettings().mezzo_s_code_banner_onestore();
							}
							
							int imgWidth = 320;
							int imgHeight = 50;
							String _UNIQUE_ID_ = "https://play.google.com/store/apps/details?id="+ctx.getPackageName();
							adData.major("banner", "1", Integer.valueOf(p_code), Integer.valueOf(m_code), Integer.valueOf(s_code),
										 _UNIQUE_ID_, ctx.getPackageName(), appName, imgWidth, imgHeight);
							adData.setUserAgeLevel(0);
							adData.isPermission("0", "0");
							adMezzoBanner = new AdManView(ctx);
							adMezzoBanner.setData(adData, bannerListener);
							// Tag 345 marks this view so that removeBanner can find and remove it
							// among the container's children.
							adMezzoBanner.setTag(345);
							
							// Only LinearLayout and RelativeLayout containers are handled, each
							// giving a full-width slot 50 dp tall; for any other ViewGroup the
							// banner is dropped and never requested, yet the timeout below still
							// reports a failure after 5 seconds.
							if(vg instanceof LinearLayout){
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx(ctx, 50));
								params.gravity = Gravity.CENTER;
								((LinearLayout)vg).setGravity(Gravity.CENTER);
								adMezzoBanner.setLayoutParams(params);
								vg.addView(adMezzoBanner, vg.getChildCount());
							} else if(vg instanceof RelativeLayout){
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx(ctx, 50));
								adMezzoBanner.setLayoutParams(params);
								vg.addView(adMezzoBanner);
							} else{
								adMezzoBanner = null;
							}
							
						} catch (Throwable e) {
							adMezzoBanner = null;
							if (!isDestroyed) {//광고 콘트롤 종료 처리
								isDestroyed = true;
					        	handaAdBannerListener.onLoadFailBanner(3);
							}
							e.printStackTrace();
						}
				        
						if(adMezzoBanner!=null) {
							// The view is added hidden before its request, and this class never
							// sets it visible again.
							adMezzoBanner.setVisibility(View.GONE);
						}
				        if (adMezzoBanner != null) {
				        	adMezzoBanner.request(new Handler());
				        }
				        
				        isShowed = false;//상태 초기화
						isDestroyed = false;//상태 초기화
						
						// Posted only for a new banner, so a reused one is not reported as failed
						// 5 seconds later.
						bannerTimeOut.sendEmptyMessageDelayed(0, 5000L);//로드 타임아웃
					}
				}
			});
		} catch (Throwable e) {
		}
	};
	
	//광고 콘트롤 종료 처리
	public void removeBanner(Context context, final ViewGroup layout) {
		try {
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					// Decrementing idx after a removal re-checks the same index, because later
					// children shift left; with children [banner, other], the banner is removed at
					// index 0 and other is then examined at index 0.
					for (int idx = 0; idx < layout.getChildCount(); idx++) {
						View childView = layout.getChildAt(idx);
						Integer integer = (Integer)childView.getTag();
						if (integer != null && integer == 345) {
							HandaLog.bannerDetail(layout.getId()+"removeAdBanner:"+integer, 3);
							layout.removeView(childView);
							idx--;
						}
					}
					// Destroying and nulling the view lets the next showBanner build a fresh
					// banner, and removing both pending messages keeps a stale skip or timeout
					// from reporting against the removed banner.
					if(adMezzoBanner != null){
						adMezzoBanner.onDestroy();
						adMezzoBanner = null;
					}
					bannerInterval.removeMessages(0);
					bannerTimeOut.removeMessages(0);
					HandaLog.bannerDetail("removeAdBanner_complete", 3);
				}
			});
		} catch (Exception e) {
		}
	}
}
