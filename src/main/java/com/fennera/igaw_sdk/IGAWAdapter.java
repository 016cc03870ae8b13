/*
 * Wraps the IgawSSP ad SDK so callers drive banner, interstitial and "ending" interstitial ads
 * through one object chosen by an integer ad type. The expected order is: construct, call
 * init(key, type) to build the ad object, call setAdListener, loadAd, then isLoaded/show, and
 * finally close or destroy. Shared state is mAdType plus the three ad fields: every later method
 * checks the type and a non-null ad object before acting. SDK events reach a single
 * View.OnClickListener as a View whose tag is a JSONObject holding a numeric "code" and, for
 * errors, a "msg".
 */
package com.fennera.igaw_sdk;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.IgawSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.IgawBannerAd;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;
import com.igaworks.ssp.part.interstitial.InterstitialAd;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialLoadEventCallbackListener;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialShowEventCallbackListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IGAWAdapter {
	public static final String TAG = "Fennera_IGAWAdapter";
	
	/**
	 * Holds the type after init's remapping, so 212, 213 and 214 are stored as 203; 203 selects
	 * mInterstitialAd, 205 selects mEndingAd, and other types use mBannerAdView.
	 */
	public int mAdType;
	public boolean isLog;
	public boolean isTestMode;
	public boolean isInterstitialLoaded;
	public boolean isInterstitialError;
	public Context mContext;
	/**
	 * Placement id given to whichever ad object init builds.
	 */
	public String PLACEMENT_PARAMETER;
	
	public View.OnClickListener mInterstitialListener;
	
	public IgawBannerAd mBannerAdView;

	public InterstitialAd mInterstitialAd;
	
	
	public InterstitialAd mEndingAd;
	public View.OnClickListener mEndingListener; 
	
	/**
	 * Starts the SDK only if it is not already running, so several adapters can share one SDK
	 * instance.
	 */
	public IGAWAdapter(Context context){
		this.mContext = context;
		
		if(!IgawSSP.isInitialized(context))
			IgawSSP.init(mContext);
	}
	
	/**
	 * Does the same setup as the one-argument constructor; googlePlayKey is not stored.
	 */
	public IGAWAdapter(Context context,String googlePlayKey){
		this.mContext = context;
		
		if(!IgawSSP.isInitialized(context))
			IgawSSP.init(mContext);
	}
	
	public void setLog(boolean _bool){
		this.isLog= _bool;
	}
	
	public void setTestMode(boolean _bool){
		this.isTestMode = _bool;
	}
	
	/**
	 * Calls destroy() on both interstitial objects but keeps the field references and leaves the
	 * banner and the SDK running, unlike destroy().
	 */
	public void close(){ 
		if(this.isLog) System.out.println("Fennera_IGAWAdapter : IGAWORK CLOSE EVENT ");
		if(this.mInterstitialAd!=null) this.mInterstitialAd.destroy();
		if(this.mEndingAd!=null) this.mEndingAd.destroy();
	}
	
	/**
	 * Example: init("abc", 213) remaps the type to 203, so an InterstitialAd with placement "abc"
	 * is built and no banner is created.
	 */
	public void init(String key, int adtype){
		
		// Runs first so earlier ad objects are released before new ones are built. It also calls
		// IgawSSP.destroy(), so the SDK is started again here.
		destroy();
		if(!IgawSSP.isInitialized(mContext))
			IgawSSP.init(mContext);
		
		this.PLACEMENT_PARAMETER = key;
		this.mAdType = adtype;
				
		// Ad types 212, 213 and 214 are served as interstitials
		if (this.mAdType == 212 || this.mAdType == 213 || this.mAdType == 214) {
			this.mAdType = 203;
		}
	
		if(this.isLog) System.out.println("Fennera_IGAWAdapter : init   key : "+key+" : adtype : "+mAdType);
		
		switch (mAdType)
		{
		// Each banner case sets the SDK ad size and a layout of the same size in dp, so the view
		// matches the creative.
		case 200:
			mBannerAdView = new IgawBannerAd(mContext);

			mBannerAdView.setPlacementId(PLACEMENT_PARAMETER);
			mBannerAdView.setAdSize(AdSize.BANNER_320x50);
			
			setBannerLayoutParams(320, 50);
			
			break;
			
		case 201:
			mBannerAdView = new IgawBannerAd(mContext);

			mBannerAdView.setPlacementId(PLACEMENT_PARAMETER);
			mBannerAdView.setAdSize(AdSize.BANNER_320x100);
			
			setBannerLayoutParams(320, 100);
			
			break;
			
		case 202:
			mBannerAdView = new IgawBannerAd(mContext);
			mBannerAdView.setPlacementId(PLACEMENT_PARAMETER);
			mBannerAdView.setAdSize(AdSize.BANNER_300x250);
			
			setBannerLayoutParams(300, 250);
			
			break;
		
		case 203:
			mInterstitialAd = new InterstitialAd(mContext);
			mInterstitialAd.setPlacementId(PLACEMENT_PARAMETER);
			
			break;
			
		// These types build no ad object, so isLoaded and show return false for them.
		case 204:
		case 206:
			
			break;

		// Builds an interstitial whose custom extras mark it as an ending ad and place its close
		// button.
		case 205:
			mEndingAd = new InterstitialAd(mContext);
			mEndingAd.setPlacementId(PLACEMENT_PARAMETER);
			HashMap<String, Object> customExtraMap = new HashMap<String, Object>();
			customExtraMap.put("isEndingAd", true);
			customExtraMap.put("closeBtnLeftMargin", 0);
			customExtraMap.put("closeBtnRightMargin",50);
			customExtraMap.put("closeBtnTopMargin", 50);
			customExtraMap.put("closeBtnBottomMargin", 0);
			customExtraMap.put("closeBtnGravityFromEdge", false);				
			// Keys set a second time replace the earlier values, so the map sent holds left margin
			// -28, right 50, top 50, bottom 0.
			customExtraMap.put("closeBtnGravityFromEdge", false);
			customExtraMap.put("closeBtnLeftMargin", -28);
			customExtraMap.put("closeBtnRightMargin", 50);
			customExtraMap.put("closeBtnTopMargin", 50);
			customExtraMap.put("closeBtnBottomMargin", 0);
			
			mEndingAd.setCustomExtras(customExtraMap);
			
			break;
		// Any other type gets the same 320x50 banner as type 200.
		default:
			mBannerAdView = new IgawBannerAd(mContext);
			mBannerAdView.setPlacementId(PLACEMENT_PARAMETER);
			mBannerAdView.setAdSize(AdSize.BANNER_320x50);
			setBannerLayoutParams(320, 50);
			
			break;
		}
	}

	/**
	 * Returns Object, so callers must cast; it is null unless init built a banner.
	 */
	public Object getBannerView(){
		return mBannerAdView;
	}

	public Object getInterstitialView(){
		return mInterstitialAd;
	}

	/**
	 * Returns the ending ad, or null when init did not build one or a failure callback released
	 * it.
	 */
	public Object geEndingView(){
		if(mEndingAd!=null){
			return mEndingAd;
		}
		return null;
	}
	
	/* setAdListener
	 * 	CODE 100: onError
	 	CODE 101: onLoad
	 	CODE 102: onClick
	 	CODE 105: onClose
	 	CODE 110: onOpen
	 	*/
	 	
		
	public void setAdListener(View.OnClickListener _listner){
		// One View is reused for every event and its tag is replaced each time, so the listener
		// must read the tag inside onClick rather than keep the View.
		final View view = new View(mContext);

		// Applies only when init chose type 203, so this method has to run after init; otherwise
		// no callbacks are attached.
		if(mAdType == 203 && mInterstitialAd!=null){
			
			mInterstitialListener = _listner;
			mInterstitialAd.setInterstitialLoadEventCallbackListener(new IInterstitialLoadEventCallbackListener() {
				@Override
				public void OnInterstitialLoaded() {
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 101);
						
						view.setTag(obj);
						_listner.onClick(view);
					
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void OnInterstitialReceiveFailed(SSPErrorCode errorCode) {
					String errorMsg = "Banner ad failed to load with error: " + errorCode.getErrorMessage();
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 100); 
						obj.put("msg", errorCode.getErrorMessage());
						view.setTag(obj);
						_listner.onClick(view);
						
						// After the error is reported the interstitial is destroyed and cleared,
						// so isLoaded and show return false until init builds a new one.
						mInterstitialAd.destroy();
						mInterstitialAd = null;
						isInterstitialError = false;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});

			mInterstitialAd.setInterstitialShowEventCallbackListener(new IInterstitialShowEventCallbackListener() {

				@Override
				public void OnInterstitialOpened() {
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 110);
						view.setTag(obj);
						_listner.onClick(view);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void OnInterstitialOpenFailed(SSPErrorCode errorCode) {
					String errorMsg = "Banner ad failed to open with error: " + errorCode.getErrorMessage();
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 100); 
						obj.put("msg", errorCode.getErrorMessage());
						view.setTag(obj);
						_listner.onClick(view);
						
						mInterstitialAd.destroy();
						mInterstitialAd = null;
						isInterstitialError = false;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void OnInterstitialClosed(int closeEvent) {
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 105);
						view.setTag(obj);
						_listner.onClick(view);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void OnInterstitialClicked() {
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 102);
						view.setTag(obj);
						_listner.onClick(view);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			});
			
			
			return;
		}
		
		// The ending ad reports the same codes as the interstitial and is released the same way on
		// failure.
		if(mAdType == 205 && mEndingAd!=null){
			mEndingListener = _listner;
			
			mEndingAd.setInterstitialLoadEventCallbackListener(new IInterstitialLoadEventCallbackListener() {

				@Override
				public void OnInterstitialLoaded() {
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 101);
						
						view.setTag(obj);
						_listner.onClick(view);
					
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void OnInterstitialReceiveFailed(SSPErrorCode errorCode) {
					String errorMsg = "Banner ad failed to load with error: " + errorCode.getErrorMessage();
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 100); 
						obj.put("msg", errorCode.getErrorMessage());
						view.setTag(obj);
						_listner.onClick(view);
						
						mEndingAd.destroy();
						mEndingAd = null;
						isInterstitialError = false;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});

			mEndingAd.setInterstitialShowEventCallbackListener(new IInterstitialShowEventCallbackListener() {

				@Override
				public void OnInterstitialOpened() {
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 110);
						view.setTag(obj);
						_listner.onClick(view);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void OnInterstitialOpenFailed(SSPErrorCode errorCode) {
					String errorMsg = "Banner ad failed to open with error: " + errorCode.getErrorMessage();
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 100); 
						obj.put("msg", errorCode.getErrorMessage());
						view.setTag(obj);
						_listner.onClick(view);
						
						mEndingAd.destroy();
						mEndingAd = null;
						isInterstitialError = false;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void OnInterstitialClosed(int closeEvent) {
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 105);
						view.setTag(obj);
						_listner.onClick(view);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void OnInterstitialClicked() {
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 102);
						view.setTag(obj);
						_listner.onClick(view);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			});

			return;
		}
		
		// Banners report only click (102), failure (100) and success (101); they send no open or
		// close codes.
		if(mBannerAdView!=null){
			mBannerAdView.setBannerEventCallbackListener(new IBannerEventCallbackListener() {

				@Override
				public void OnBannerAdClicked() {
					if (isLog)
						System.out.println("Fennera_IGAWAdapter" + "Banner ad onAdClicked  : ");    
					
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 102);
						view.setTag(obj);
						_listner.onClick(view);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void OnBannerAdReceiveFailed(SSPErrorCode errorCode) {
					if (isLog)
			             System.out.println("Fennera_IGAWAdapter" + "Banner ad failed to load with error  : " + errorCode.getErrorMessage());
					
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 100); 
						obj.put("msg", errorCode.getErrorMessage());
						view.setTag(obj);
						_listner.onClick(view);
						
						// Stops the banner after the listener has been told of the failure.
						mBannerAdView.stopAd();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				

				@Override
				public void OnBannerAdReceiveSuccess() {
					if (isLog)
			             System.out.println("Fennera_IGAWAdapter" + " Banner ad onAdLoadSucceeded  : ");    
					
					try {
						JSONObject obj = new JSONObject();
						obj.put("code", 101);
						view.setTag(obj);
						_listner.onClick(view);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Loads whichever ad object matches the current type; any exception is caught and printed even
	 * when logging is off, so callers never see it.
	 */
	public void loadAd(){
		if(isLog) System.out.println("Fennera_IGAWAdapter"+"loadAd() call");    

		try{

			if(mAdType == 203 && mInterstitialAd!=null){
				mInterstitialAd.loadAd();
	
			}else if (mAdType == 205 && mEndingAd != null){
				mEndingAd.loadAd();
			}else if(mBannerAdView!=null){
				mBannerAdView.loadAd();
			}
		}catch(Exception e){
			System.out.println("igaw loadAd : "+e.getMessage());
		}
		
	}

 
	/**
	 * Banners always give false here; only the interstitial and ending ad report their load state.
	 */
	public boolean isLoaded(){

		if(isLog) System.out.println("Fennera_IGAWAdapter"+"isLoaded() call");    
		
		if(mAdType == 203 && mInterstitialAd!=null){
			return mInterstitialAd.isLoaded();
		}
		
		if(mAdType == 205 && mEndingAd!=null){
			return mEndingAd.isLoaded();
		}
		
		return false;
	}

	/**
	 * Returns true only when the ad for the current type has loaded and showAd was called; banners
	 * and unloaded ads give false.
	 */
	public boolean show(){
	
		if(isLog) System.out.println("Fennera_IGAWAdapter"+"show() call"); 
		  
		if(mAdType == 203 && mInterstitialAd!=null){
			if(mInterstitialAd.isLoaded()){
				mInterstitialAd.showAd();
				return true;
			}
		}
		
		if(mAdType == 205 && mEndingAd!=null){
			if(mEndingAd.isLoaded()){
				mEndingAd.showAd();
				return true;
			}
		}
		 
		return false;
	}
	
	/**
	 * Stops the banner and drops both interstitial references, then shuts down the whole SDK,
	 * which is why init starts it again before building new ads.
	 */
	public void destroy(){
		if(isLog) System.out.println("Fennera_IGAWAdapter"+"destory() call");    
		
		if(mBannerAdView!=null){
			mBannerAdView.stopAd();
		}
		
		if(mInterstitialAd!=null){
			mInterstitialAd = null;
		}
	 		
		if(mEndingAd!=null){
			mEndingAd = null;
		}
		
		IgawSSP.destroy();
		
	}
	
	/**
	 * Prints the adapter version even when logging is off; nothing is returned.
	 */
	public void getVersion(){
		System.out.println("Fennera_IGAWAdapter"+":"+"0.9.0");    
	}

	/**
	 * Converts the dp size to pixels and applies it to mBannerAdView, so it may be called only
	 * after the banner has been created.
	 */
	private void setBannerLayoutParams(int bannerWidth, int bannerHeight) {
		if(isLog) System.out.println("Fennera_IGAWAdapter"+"setBannerLayoutParams() call"); 
		
		int width = toPixelUnits(bannerWidth);
        int height = toPixelUnits(bannerHeight);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		// 12 and 14 are RelativeLayout.ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL, which pin the
		// banner to the bottom centre of its parent.
		layoutParams.addRule(12);
		layoutParams.addRule(14);
		
		mBannerAdView.setLayoutParams(layoutParams);
	}
	
	/**
	 * Multiplies by the screen density and rounds to the nearest pixel; for example 50 dp at
	 * density 2.625 gives 131.25, returned as 131.
	 */
	private int toPixelUnits(int dipUnit) {
		float mDensity = mContext.getResources().getDisplayMetrics().density; 
        float fRetVal = dipUnit * mDensity;
        return Math.round(fRetVal);
    }
}
