/*
 * Drives in-house banner, native and interstitial views and reports each event to
 * HandaAdBannerListener under the fixed number 10000. Banner and native views are created on the
 * UI thread, tagged 345, and added to a LinearLayout or RelativeLayout at 50 dp or 250 dp height.
 * The house views call back into this object through the House listener interfaces. After a banner
 * loads, a skip timer fires after nBannerSkipinterval seconds. The isShowed and isDestroyed flags
 * limit each banner cycle to one success report and one failure-or-skip report. Ad numbers arrive
 * as strings and are read with Integer.parseInt, so non-numeric text throws NumberFormatException.
 */
package tordalix.app.ads.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tordalix.app.ads.HandaAdBannerListener;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.house.HouseBannerListener;
import tordalix.app.ads.house.HouseBannerNativeView;
import tordalix.app.ads.house.HouseBannerView;
import tordalix.app.ads.house.HouseInterstitialController;
import tordalix.app.ads.house.HouseInterstitialListener;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.Util;

public class AdViewHouse implements HouseInterstitialListener, HouseBannerListener
{
	public Context mContext = null;
	
	/**
	 * Kept across showBanner calls and restarted each time, until removeBanner drops it.
	 */
	public HouseBannerView adHouseBanner = null;
	/**
	 * Kept once created; showNative does nothing while it is set, and clearNativeAD drops it.
	 */
	public HouseBannerNativeView adHouseBannerNative = null;
	public HouseInterstitialController adHouseInterstitial = null;
	public ViewGroup layoutForAD;

	public HandaAdBannerListener 	handaAdBannerListener 	= null;
	
	public int nAdHeightSize = 100;
	
	public boolean isDestroyed = false;
	public boolean isShowed = false;

	/**
	 * Bound to the constructing thread's looper; it reports a skip unless a failure was already
	 * reported in this cycle.
	 */
	public Handler bannerInterval = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if ( isDestroyed == false )
			{
				isDestroyed = true;
				
				handaAdBannerListener.onSkipBanner(10000);
			}
		}
	};
	
	public AdViewHouse(Context context, HandaAdBannerListener listener)
	{
		mContext = context;
		
		handaAdBannerListener = listener;
		
		// The interstitial controller is created here, so showInterstitial can run right after
		// construction.
		setInterstitial(context);
	}
	
	/**
	 * 전면광고 인스턴스 생성
	 */
	private void setInterstitial(Context context) 
	{
		if(adHouseInterstitial == null) 
		{
			adHouseInterstitial = new HouseInterstitialController(context);
			adHouseInterstitial.SetListener(this);
		}
	}
	
	//전면광고 띄우기
	public void showInterstitial() 
	{
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				// The result comes back through onLoadSuccessInterstitial_House or
				// onLoadFailInterstitial_House.
				adHouseInterstitial.RequestAD();
			}
		});
	}
	
	//배너 동적으로 생성하기..
	public void showBanner(Context mContext1, ViewGroup layoutForAD1, String strAdCode)
	{
		layoutForAD = layoutForAD1;
		
		((Activity)mContext1).runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if ( adHouseBanner == null )
				{
					adHouseBanner = new HouseBannerView(mContext1);
					adHouseBanner.SetListener(AdViewHouse.this);
					adHouseBanner.setTag(345);
					
					if ( layoutForAD instanceof LinearLayout )
					{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext1, 50 )) ;
						adHouseBanner.setLayoutParams(params);
						layoutForAD.addView(adHouseBanner, layoutForAD.getChildCount());					
					}
					else if ( layoutForAD instanceof RelativeLayout )
					{
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext1, 50 )) ;
						adHouseBanner.setLayoutParams(params);
						layoutForAD.addView(adHouseBanner);					
					}
					else
					{
						// For any other container type no banner is kept, so nothing below starts.
						adHouseBanner = null;
					}
				}
				
				if ( adHouseBanner != null )
				{					
					// The view is hidden on every call, including a restart of an existing banner.
					adHouseBanner.setVisibility( View.GONE );
				}

				if ( adHouseBanner != null )
				{
					// A skip still pending from an earlier cycle is cancelled so it cannot end
					// this new load.
					bannerInterval.removeMessages(0);
					adHouseBanner.Start();
					
					// Both flags are reset per cycle so this load can report success and then a
					// failure or skip.
					isShowed = false;
					isDestroyed =false;
				}
			}
		});
	}

	
	//배너 광고 닫기
	public void removeBanner(Context mContext1, final ViewGroup layoutForAD) 
	{
		try
		{
			((Activity)mContext1).runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					for(int i=0; i<layoutForAD.getChildCount(); i++)
					{
						View v = layoutForAD.getChildAt(i);
						Integer tag = (Integer)v.getTag();
						
						if ( tag != null && tag.intValue() == 345 )
						{
							HandaLog.bannerDetail(layoutForAD.getId() + "removeAdBanner:" + tag, 10000);
							layoutForAD.removeView(v);
							// Removing a view shifts later children down, so the index steps back
							// to recheck this slot.
							i--;
						}
					}
	
					// Dropping the reference makes the next showBanner build and attach a fresh
					// view.
					adHouseBanner = null;

					HandaLog.bannerDetail("removeAdBanner_complete", 10000);
				}
			});
			
		}catch(Exception e)
		{
			
		}
	}

	@Override
	public void onLoadSuccessInterstitial_House(String strAdNo, Integer nBannerAnimataion) 
	{
		handaAdBannerListener.onLoadSuccessInterstitial(10000, Integer.parseInt(strAdNo), "0", nBannerAnimataion);
		
		// The success is reported before the ad is shown.
		adHouseInterstitial.ShowAD();
	}
	
	//광고 요청 실패시 리턴
	@Override
	public void onLoadFailInterstitial_House(int reason)
	{
		// Codes -1, -2 and -99 get a log entry; any other code logs nothing but still reports
		// failure.
		switch ( reason )
		{
			case -1:
				HandaLog.interstitialDetail("Not Exist AD", 10000);
				break;
				
			case -2:
				HandaLog.interstitialDetail("Not Exist Image", 10000);
				break;
				
			case -99:
				HandaLog.interstitialDetail("AD Error", 10000);
				break;
		}
		
		handaAdBannerListener.onLoadFailInterstitial(10000);
	}
	
	@Override
	public void onClosedInterstitial_House() 
	{
		handaAdBannerListener.onCloseInterstitial(10000);
	}

	@Override
	public void onClickADInterstitial_House(String strAdno, Integer nBannerAnimataion) 
	{
		// The ad number is passed both parsed and as the original string, while the other reports
		// pass "0".
		handaAdBannerListener.onClickInterstitial(10000, Integer.parseInt(strAdno), strAdno, nBannerAnimataion);
	}
	
	
	
	//광고 로드 성공 시 리턴
	@Override
	public void onLoadSuccess_House(String strAdno, Integer nBannerAnimataion) 
	{
		// Only the first success in a cycle reports and starts the skip timer.
		if ( isShowed == false )
		{
			isShowed = true;
			
			handaAdBannerListener.onLoadSuccessBanner(10000, Integer.parseInt(strAdno), "0", nBannerAnimataion);
			HandaLog.bannerDetail("skip :" + HandaAdController.getInstance().nBannerSkipinterval + "sec", 10000);
			
			// skip 처리
			bannerInterval.sendEmptyMessageDelayed(0, HandaAdController.getInstance().nBannerSkipinterval * 1000);
		}
	}

	@Override
	public void onLoadFail_House() 
	{
		// This shares isDestroyed with the skip timer, so a cycle reports a failure or a skip,
		// never both.
		if ( isDestroyed == false )
		{
			isDestroyed = true;
			
			handaAdBannerListener.onLoadFailBanner(10000);
		}
	}

	@Override
	public void onClickAD_House(String strAdno, Integer nBannerAnimataion) 
	{
		handaAdBannerListener.onClickBanner(10000, Integer.parseInt(strAdno), "0", nBannerAnimataion);
	}
	
	public void clearNativeAD()
	{
		// The view is not removed from its container here; only the reference is dropped so
		// showNative can create a new one.
		adHouseBannerNative = null;
	}

	//네이티브 광고 띄우기..
	public void showNative(final Context mContext1, final ViewGroup layoutForAD)
	{
		((Activity)mContext1).runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// While a native view exists, the call neither adds nor restarts anything.
				if ( adHouseBannerNative == null )
				{
	
					adHouseBannerNative = new HouseBannerNativeView(mContext1);
					adHouseBannerNative.SetListener(AdViewHouse.this);
					adHouseBannerNative.setTag(345);
					
					if ( layoutForAD instanceof LinearLayout )
					{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext1, 250 )) ;
						adHouseBannerNative.setLayoutParams(params);
						layoutForAD.addView(adHouseBannerNative, layoutForAD.getChildCount());
					}
					else if ( layoutForAD instanceof RelativeLayout )
					{
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext1, 250 )) ;
						adHouseBannerNative.setLayoutParams(params);
						layoutForAD.addView(adHouseBannerNative);
					}
					else
					{
						adHouseBannerNative = null;
					}
	
					if ( adHouseBannerNative != null )
					{
						adHouseBannerNative.Start();
					}
				}
			}
		});
	}
	
	
	@Override
	public void onLoadSuccessNative_House(String strAdno, Integer nBannerAnimataion) 
	{
		// Unlike the interstitial, a native success is only reported; the view shows itself after
		// Start.
		handaAdBannerListener.onLoadSuccessNativeAd(10000, Integer.parseInt(strAdno), "0", nBannerAnimataion);
	}

	@Override
	public void onLoadFailNative_House() 
	{
		handaAdBannerListener.onLoadFailNativeAd(10000);
	}

	@Override
	public void onClickADNative_House(String strAdno, Integer nBannerAnimataion) 
	{
		handaAdBannerListener.onClickNativeAd(10000, Integer.parseInt(strAdno), "0", nBannerAnimataion);		
	}
	
	
	

}
