/*
 * Creates and drives one Fennera banner, one interstitial dialog and a native-ad controller for a
 * host screen, and forwards every outcome to the HandaAdBannerListener given at construction. A
 * banner is built and loaded on the UI thread but is not attached right away. The banner callback
 * attaches it to the stored container at 50 or 100 dp once the SDK reports success. Three Handlers
 * act as timers: a 5000 ms load timeout, a skip timer started after a banner is attached, and a
 * native timeout handed to the native controller. The isDestroyed flag lets at most one banner
 * failure or skip reach the listener per load, and isNativeDestory does the same for native
 * failures. The interstitial dialog is built once in the constructor, so showInterstitial only
 * starts its load and the load callback shows it.
 */
package tordalix.app.ads.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennera.sdk.InterstitialDialog;
import com.fennera.sdk.Key;
import com.fennera.sdk.FenneraSDK;
import com.fennera.sdk.RectBannerView;
import com.fennera.sdk.callback.iFenneraBannerCallback;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;

import tordalix.app.ads.HandaAdApplication;
import tordalix.app.ads.HandaAdBannerListener;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.ads.fennera.FenneraNativeAdController;
import tordalix.app.ads.ads.fennera.FenneraNativeAdListener;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.Util;

/**
 * Wraps the Fennera SDK banner, interstitial and native ads. Every event is reported under the
 * number from getAdEnvironment, which depends on the banner height.
 */
public class AdViewFennera implements FenneraNativeAdListener
{
	/**
	 * Used for dp conversion and the native controller, and cast to Activity in showInterstitial,
	 * so it must be an Activity for that call.
	 */
	public Context mContext = null;
	
	/**
	 * The current banner, or null when there is none; while it is non-null, showBanner makes no
	 * new one.
	 */
	public RectBannerView adFenneraBanner = null;
	public FenneraNativeAdController fenneraNativeAdController = null;
	
	/**
	 * Captured by showBanner because the banner callback attaches the view to it later, outside
	 * that call.
	 */
	public ViewGroup layoutForAD;

	public String strClassNameBanner = "";
	/**
	 * Compared with the controller's nPlatFormAdSize100 to choose the unit code, the banner size
	 * string, the layout height and the reported number.
	 */
	public int nAdHeightSize = 100;

	public HandaAdBannerListener 	handaAdBannerListener 	= null;
	/**
	 * Set once the current banner has been attached, so a repeated success callback does not
	 * attach it again.
	 */
	public boolean isShowed = false;
	/**
	 * Set once a failure or skip has been reported for the current load, so timeout, failure and
	 * skip together report at most once; showBanner resets it.
	 */
	public boolean isDestroyed = false;
	public boolean isNativeDestory = false;
	
	/**
	 * Skip timer with no-argument Handlers bound to the looper of the constructing thread; it
	 * fires nBannerSkipinterval seconds after a banner is attached.
	 */
	public Handler bannerInterval = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if ( isDestroyed == false )
			{
				isDestroyed = true;

				int nFenneraAdNO = getAdEnvironment();
				
				handaAdBannerListener.onSkipBanner(nFenneraAdNO);
			}
		}
	};

	/**
	 * Fires only if neither success nor failure arrives first, because both outcomes remove
	 * message 0 before it is due.
	 */
	public Handler bannerTimeOut = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if ( isDestroyed == false )
			{
				isDestroyed = true;

				int nFenneraAdNO = getAdEnvironment();

				handaAdBannerListener.onLoadFailBanner(nFenneraAdNO);
			}
		}
	};
	
	/**
	 * Passed to the native controller's RequestAD; when its message is handled it reports a native
	 * failure once per request, since showNativeAd resets isNativeDestory.
	 */
	public Handler bannerNativeTimeOut = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if ( isNativeDestory == false )
			{
				isNativeDestory = true;

				int nFenneraAdNO = getAdEnvironment();
				handaAdBannerListener.onLoadFailNativeAd(nFenneraAdNO);
			}
		}
	};
	

    /**
     * 전면 을 선언합니다
     */
    public InterstitialDialog mInterstitialDialog;
    public FenneraSDK mFenneraSdk;

    /**
     * The application context is cast to HandaAdApplication here and in the banner and
     * interstitial setup, so the app must be of that type.
     */
    public AdViewFennera(Context context, int adHeight, HandaAdBannerListener listener)
	{
		mContext = context;
		nAdHeightSize = adHeight;
		handaAdBannerListener = listener;
		
        mFenneraSdk = new FenneraSDK(context, ((HandaAdApplication)context.getApplicationContext()).getBannerSettings().fennera_media_code());
        setInterstitial(context);
	}
    
    // 100 크기 배너면 10023, 그 외에는 10018
    private int getAdEnvironment()
    {
    	int nFenneraAdNO = 10018;
    	
    	if ( nAdHeightSize == HandaAdController.getInstance().nPlatFormAdSize100 )
    	{
    		nFenneraAdNO = 10023;
    	}
    	
    	return nFenneraAdNO;
    }
    
    /**
     * With no banner, the call throws NullPointerException and the catch only prints it; timers
     * and flags are left as they are.
     */
    public void clear()
    {
		try
		{
			 adFenneraBanner.destroyAd();
			 adFenneraBanner = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    public void showNativeAd(final Context mContext1, final ViewGroup layoutForAD)
    {
    	// The container is emptied before every request, even when the request then fails at once.
    	layoutForAD.removeAllViews();

		// The controller is created once and reused by later calls; it needs the SDK object from
		// the constructor.
		if ( mFenneraSdk != null && fenneraNativeAdController == null )
		{
			fenneraNativeAdController = new FenneraNativeAdController(mContext, mFenneraSdk);
			fenneraNativeAdController.SetListener( this );

		}

		if ( fenneraNativeAdController != null )
		{
			// Reset before each request so the native timeout can report again for this one.
			isNativeDestory = false;
			fenneraNativeAdController.RequestAD(layoutForAD, bannerNativeTimeOut);
		}
		else
		{
			handaAdBannerListener.onLoadFailNativeAd(getAdEnvironment());
		}
    }

    /**
     * 전면 set 합니다
     */
    private void setInterstitial(Context context) 
    {
        // The unit id comes from the application's banner settings; the dialog is built once and
        // reused by every showInterstitial call.
        String unitKey = ((HandaAdApplication)context.getApplicationContext()).getBannerSettings().fennera_interstitial_unit_code();
        mInterstitialDialog = new InterstitialDialog(context).setType(Key.INTERSTITIAL_TYPE.NORMAL).setUnitId(unitKey).build();
        mInterstitialDialog.setAdListener(iFenneraInterstitialAdCallback);
    }
    
    public iFenneraInterstitialAdCallback iFenneraInterstitialAdCallback = new iFenneraInterstitialAdCallback() 
    {
        @Override
        public void onOpened()
        {
            //FENNERA SDK 전면 열림 콜백
        }

        @Override
        public void onLoadedAdInfo(final boolean isSuccess, final String msg)
        {
        	// Computed before posting and captured as final so the posted Runnable reports under
        	// the same number.
        	final int fennera_id = getAdEnvironment();
        	
            if (isSuccess)
            {
                // Both outcomes are posted to the main looper, so showing the dialog and calling
                // the listener run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mInterstitialDialog != null)
                        {
                            mInterstitialDialog.show();
                        }
                        else
                        {
                        	handaAdBannerListener.onLoadFailInterstitial(fennera_id);
                        }
                    }
                });
            }
            else
            {
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	handaAdBannerListener.onLoadFailInterstitial(fennera_id);
                    	
                    	// The SDK text "No fill" is logged as AD_NO_FILL; any other message is
                    	// logged as received.
                    	if ( msg.equals("No fill") )
            			{
                    		HandaLog.interstitialDetail("AD_NO_FILL", fennera_id);	
            			}
            			else
            			{		
            				HandaLog.interstitialDetail(msg, fennera_id);
            			}
                    }
                });
            }
        }

        @Override
        public void onClosed() 
        {
        	int nFenneraID = getAdEnvironment();
        	
        	HandaLog.interstitialDetail("close_FENNERA_interstitial1", nFenneraID);

        	handaAdBannerListener.onCloseInterstitial(nFenneraID);
        }

        @Override
        public void onClickEvent(Key.INTERSTITIAL_KEYCODE keyCode) 
        {
        	int nFenneraID = getAdEnvironment();

            // A click reports the click, closes the dialog itself and then reports a close, so the
            // listener sees a click followed by a close.
            if (keyCode.equals(Key.INTERSTITIAL_KEYCODE.CLOSE)) 
            {
            	//FENNERA SDK 전면 닫기 콜백
            	handaAdBannerListener.onCloseInterstitial(nFenneraID);
            }
            else if (keyCode.equals(Key.INTERSTITIAL_KEYCODE.ADCLICK)) 
            {
                //FENNERA SDK 전면 클릭 콜백
            	handaAdBannerListener.onClickInterstitial(nFenneraID, -1, "0", -1);
                // Any Throwable from closing is caught and printed; if close throws, the close
                // report below is skipped.
                try 
                {
                    if (mFenneraSdk != null)
                    {
                    	HandaLog.interstitialDetail("close_FENNERA_interstitial", nFenneraID);
                    	
                    	if (mInterstitialDialog != null)
                    	{
                    		mInterstitialDialog.close();
                    	}
                    }
                    
                    handaAdBannerListener.onCloseInterstitial(nFenneraID);
                } 
                catch (Throwable throwable) 
                {
                    throwable.printStackTrace();
                }
            }
        }
    };
    
    //전면광고 띄우기
 	public void showInterstitial() 
 	{
 		((Activity)mContext).runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Only starts the load; the dialog appears when onLoadedAdInfo reports success.
				mInterstitialDialog.loadAd();
			}
		});
 	}
    
	//배너 동적으로 생성하기..
	public void showBanner(Context mContext1, ViewGroup layoutForAD1, String strAdCode, String strClassNameBanner1)
	{
		// Stored before posting, so the banner callback uses the container from the latest call.
		strClassNameBanner = strClassNameBanner1;
		layoutForAD = layoutForAD1;
		
		((Activity)mContext1).runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// If a banner already exists, no new load is made and the flags keep their values.
				if ( adFenneraBanner == null )
				{
					// The 50-height unit code and size are the default; a height equal to
					// nPlatFormAdSize100 switches both to the 100 variants.
					String strBannerKey = ((HandaAdApplication)mContext1.getApplicationContext()).getBannerSettings().fennera_banner_unit_code_50();
			        String strBannerSize = "BANNER_320x50";
			        
			        if ( nAdHeightSize == HandaAdController.getInstance().nPlatFormAdSize100 )
			        {
			        	strBannerKey = ((HandaAdApplication)mContext1.getApplicationContext()).getBannerSettings().fennera_banner_unit_code_100();
			        	strBannerSize = "BANNER_320x100";
			        }
			        
			        adFenneraBanner = new RectBannerView(mContext1, strBannerSize);
			        adFenneraBanner.setBannerUnitId(strBannerKey);

			        adFenneraBanner.setAdType(strBannerSize);

			        adFenneraBanner.setScaleType("FIT");
			        adFenneraBanner.setAdListener(pFenneraAdCallback);

			        if ( adFenneraBanner != null )
			        {					
						// Created hidden and not yet in any container; the success callback
						// attaches it.
						adFenneraBanner.setVisibility( View.GONE );
					}
	
					if ( adFenneraBanner != null )
					{
						adFenneraBanner.loadAd();
						
						// Both flags are reset only when a new banner starts loading.
						isShowed = false;
						isDestroyed =false;
					}
					
					// Armed for each new banner, so its load gets a 5000 ms limit.
					bannerTimeOut.sendEmptyMessageDelayed(0, 5000);
				}
			}
		});
	}
	
	
	public iFenneraBannerCallback pFenneraAdCallback = new iFenneraBannerCallback()
    {
        @Override
        public void onLoadedAdInfo(final boolean isSuccess, String failReason)
        {
        	// Layout height is 50 dp by default, or 100 dp when the height matches
        	// nPlatFormAdSize100, the same rule as the unit choice.
        	int nh = Util.dpToPx(mContext, 50);
    		int nFenneraAdNO = getAdEnvironment();
    		
    		if ( nAdHeightSize == HandaAdController.getInstance().nPlatFormAdSize100 )
    		{
    			nh = Util.dpToPx(mContext, 100);
    		}
			
    		if (isSuccess)
            {
    			// Success cancels the load timeout before anything else.
    			bannerTimeOut.removeMessages(0);
    			
									// A success that arrives after a failure or skip was reported,
									// or after the banner was already attached, changes nothing.
									if ( isShowed == false && isDestroyed == false )
									{
										layoutForAD.removeAllViews();
										// Tag 345 marks the view so removeBanner can find it among
										// the container's children.
										adFenneraBanner.setTag(345);
										
										if ( layoutForAD instanceof LinearLayout )
										{
											LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, nh) ;
											adFenneraBanner.setLayoutParams(params);
											layoutForAD.addView(adFenneraBanner, layoutForAD.getChildCount());					
										}
										else if (layoutForAD instanceof RelativeLayout)
										{
											RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, nh) ;
											adFenneraBanner.setLayoutParams(params);
											layoutForAD.addView(adFenneraBanner);					
										}
										else
										{
											// For any other container type the banner is destroyed
											// and dropped, yet the steps below still mark it shown
											// and report success.
											adFenneraBanner.destroyAd();
											adFenneraBanner = null;
										}
										
										isShowed = true;
	
										handaAdBannerListener.onLoadSuccessBanner(nFenneraAdNO, -1, "0", -1);
										// The skip interval is in seconds, so a setting of 30
										// posts the skip message 30000 ms later.
										HandaLog.bannerDetail("skip :" + HandaAdController.getInstance().nBannerSkipinterval + "sec", nFenneraAdNO);
										// skip 처리
										bannerInterval.sendEmptyMessageDelayed(0, HandaAdController.getInstance().nBannerSkipinterval * 1000);
									}
            }
            else
            {
            	// Failure cancels the timeout, then reports at most once per load through the
            	// shared isDestroyed flag.
            	bannerTimeOut.removeMessages(0);

            	if ( isDestroyed == false )
				{
					isDestroyed = true;
					
					handaAdBannerListener.onLoadFailBanner(nFenneraAdNO);
				}
            	
            	if ( failReason.equals("No fill") )
            	{
            		HandaLog.bannerDetail("AD_NO_FILL", nFenneraAdNO);	
            	}
            	else
            	{		
            		HandaLog.bannerDetail(failReason, nFenneraAdNO);
            	}
            }
        }

        @Override
        public void onAdClicked()
        {
        	int nFenneraAdNO = getAdEnvironment();
        	handaAdBannerListener.onClickBanner(nFenneraAdNO, -1, "0", -1);
        }
    };
    
    
    /**
     * Removal runs on the UI thread; the try only covers the cast and posting, not the Runnable.
     */
    public void removeBanner(Context mContext, final ViewGroup layoutForAD) 
	{
		try
		{
			((Activity)mContext).runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					int nFenneraAdNO = getAdEnvironment();
					
					for(int i=0; i<layoutForAD.getChildCount(); i++)
					{
						View v = layoutForAD.getChildAt(i);
						Integer tag = (Integer)v.getTag();
						
						if ( tag != null && tag.intValue() == 345 )
						{
							HandaLog.bannerDetail(layoutForAD.getId() + "removeAdBanner:" + tag, nFenneraAdNO);
							layoutForAD.removeView(v);
							// Removing a view shifts later children down by one, so the index
							// steps back to check the child that moved into this slot.
							i--;
						}
					}
	
					if ( adFenneraBanner != null )
					{
						adFenneraBanner.destroyAd();
						adFenneraBanner = null;
					}

					// Both banner timers are cancelled, but the flags are left for the next
					// showBanner to reset.
					bannerInterval.removeMessages(0);
					bannerTimeOut.removeMessages(0);
					HandaLog.bannerDetail("removeAdBanner_complete", nFenneraAdNO);
				}
			});
			
		}catch(Exception e)
		{
			
		}
	}

	@Override
	public void onLoadSuccessNativeAd(ViewGroup nnviewForAD) 
	{
		int nFenneraAdNO = getAdEnvironment();
		handaAdBannerListener.onLoadSuccessNativeAd(nFenneraAdNO, -1, "0", -1);
		// The listener is told first, then the controller shows the ad in the view it loaded.
		fenneraNativeAdController.ShowNativeAD( nnviewForAD );
	}

	@Override
	public void onLoadFailNativeAd(int errorcode, ViewGroup nnviewForAD) 
	{
		int nFenneraAdNO = getAdEnvironment();
		handaAdBannerListener.onLoadFailNativeAd(nFenneraAdNO);
	}

	@Override
	public void onClickADNativeAd( ViewGroup nnviewForAD ) 
	{
		int nFenneraAdNO = getAdEnvironment();		
		handaAdBannerListener.onClickNativeAd(nFenneraAdNO, -1, "0", -1);
	}
	
	
	
	@Override
	public void onClosedNativeAd( ViewGroup nnviewForAD )
	{
		int nFenneraAdNO = getAdEnvironment();
		handaAdBannerListener.onCloseNativeAd(nFenneraAdNO);
	}
	

	
}
