/*
 * Wraps one ad SDK's banner and interstitial for the app's ad controller and reports every outcome
 * to a HandaAdBannerListener under the id 10024. showBanner builds the banner once, attaches it to
 * the given layout, loads it and arms a 5-second timeout. The SDK callbacks cancel that timeout
 * and report success or failure. After a success, bannerInterval fires once the controller's skip
 * interval has passed and reports a skip. isShowed and isDestroyed are shared by the handlers and
 * callbacks, so each load reports success at most once and reports only the first of fail, timeout
 * or skip. removeBanner detaches the view and cancels both pending messages, while
 * showInterstitial loads an interstitial that is shown as soon as it loads.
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

import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.WSdk;
import com.zensatia.ads.sdk.banner.BannerAdView;
import com.zensatia.ads.sdk.interstitial.WInterstitial;

import tordalix.app.ads.HandaAdApplication;
import tordalix.app.ads.HandaAdBannerListener;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.Util;

public class AdViewWad implements BannerAdView.BannerAdListener, WInterstitial.InterstitialAdListener {
    public BannerAdView banner = null;
    public WInterstitial interstitial = null;
    public HandaAdBannerListener handaAdBannerListener;
    /**
     * Set once the current load has been reported as a success, and reset on each showBanner load
     * so the next onBannerLoaded reports again.
     */
    public boolean  isShowed = false;
    /**
     * Set once a fail, timeout or skip has been reported for the current load; all three paths
     * check it, so the listener hears only the first of them.
     */
    public boolean  isDestroyed = false;


    public AdViewWad(Context mContext, HandaAdBannerListener handaAdBannerListener) {
        this.handaAdBannerListener = handaAdBannerListener;
        // The SDK gets the publisher id before any banner or interstitial is built; the
        // application context must be a HandaAdApplication or the cast throws.
        WSdk.init(mContext, ((HandaAdApplication) mContext.getApplicationContext()).getBannerSettings().wad_publisher_id());
    }

    public void showBanner(Context mContext, ViewGroup layoutForAD)
    {
        try
        {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The banner view is created and attached only on the first call; later calls
                    // reuse it and only reload.
                    if(banner==null)
                    {
                        banner = new BannerAdView(mContext);
                        banner.setAppId(((HandaAdApplication) mContext.getApplicationContext()).getBannerSettings().wad_app_id());
                        banner.setAdUnitId(((HandaAdApplication) mContext.getApplicationContext()).getBannerSettings().wad_banner_id());
                        banner.setAdaptive(true);;

                        // removeBanner finds the views to detach by this tag value, so it must
                        // stay equal to the 345 checked there.
                        banner.setTag(345);//내배너다
                        banner.setBannerAdListener(AdViewWad.this);

                        if(layoutForAD instanceof LinearLayout) {


                            // In a LinearLayout the banner is appended after the existing children
                            // and takes its own adaptive height.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            banner.setLayoutParams(lp);
                            layoutForAD.addView(banner, layoutForAD.getChildCount());

                        } else if(layoutForAD instanceof RelativeLayout) {


                            // In a RelativeLayout it gets a fixed 50 dp height and is pinned to
                            // the bottom of the parent.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, 50));
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                            banner.setLayoutParams(lp);
                            layoutForAD.addView(banner);
                        } else
                        {
                            // Any other container type is not handled: the view is destroyed and
                            // no load starts, though the timeout below is still armed.
                            banner.destroy();
                            banner = null;
                        }
                    }
                    if(banner!=null) {
                        // Cancels a skip left over from an earlier load so it cannot fire against
                        // this new one.
                        bannerInterval.removeMessages(0);
                        banner.loadAd();
                        isShowed = false;
                        isDestroyed = false;
                    }

                    // If neither load callback arrives within 5000 ms, bannerTimeOut reports a
                    // load failure.
                    bannerTimeOut.sendEmptyMessageDelayed(0,5000);

                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void removeBanner(Context context, ViewGroup layoutForAD) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (banner != null) {

                        // Both pending messages are cancelled first, so no skip or timeout is
                        // reported after removal.
                        bannerInterval.removeMessages(0);
                        bannerTimeOut.removeMessages(0);
                        ViewGroup parent = (ViewGroup) banner.getParent();

                        for (int i = 0; i < layoutForAD.getChildCount(); i++) {
                            View v = layoutForAD.getChildAt(i);
                            Integer nT = (Integer) v.getTag();
                            if (nT != null && nT.intValue() == 345) {
                                HandaLog.bannerDetail(layoutForAD.getId() + "removeAdBanner:" + nT, 10024);

                                parent.removeView(v);
                                // Removing a child shifts the later ones down, so the index steps
                                // back to examine the child now at the same position.
                                i--;
                            }
                        }

                        if (banner != null) {
                            banner.destroy();
                            banner = null;
                        }
                        HandaLog.bannerDetail("removeAdBanner_complete", 10024);
                    }
                }

            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posted only by onBannerLoaded; when it fires after the skip interval it tells the listener
     * to skip this banner, unless a failure was already reported.
     */
    public Handler bannerInterval = new Handler()
    {
        public void handleMessage(Message msg)
        {

            if(!isDestroyed)
            {
                isDestroyed = true;
                handaAdBannerListener.onSkipBanner(10024);
            }
        }
    };

    public void onBannerLoaded(BannerAdView bannerAdView) {


        bannerTimeOut.removeMessages(0);
        if(!isShowed) {
            isShowed = true;
            handaAdBannerListener.onLoadSuccessBanner(10024, -1, "0", -1);
            HandaLog.bannerDetail("skip :" + HandaAdController.getInstance().nBannerSkipinterval + "sec", 10024);

            // The interval is in seconds, so 30 becomes a 30000 ms delay.
            bannerInterval.sendEmptyMessageDelayed(0, HandaAdController.getInstance().nBannerSkipinterval * 1000);
        }

    }

    public void onBannerFailed(BannerAdView bannerAdView, WErrorCode wErrorCode) {

        bannerTimeOut.removeMessages(0);

        HandaLog.bannerDetail("onBannerFailed. errcode:" + wErrorCode, 10024);

        if(!isDestroyed)
        {
            isDestroyed = true;
            handaAdBannerListener.onLoadFailBanner(10024);
        }
    }


    /**
     * Armed by showBanner and cancelled by either load callback; if it fires, the SDK stayed
     * silent for 5 seconds and this counts as a failure.
     */
    public Handler bannerTimeOut = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onLoadFailBanner(10024);
            }
        }
    };

    public void onBannerExpanded(BannerAdView bannerAdView) {

    }

    public void onBannerCollapsed(BannerAdView bannerAdView) {

    }

    public void onBannerClicked(BannerAdView bannerAdView) {

        handaAdBannerListener.onClickBanner(10024, -1, "0", -1);
    }

	public void showInterstitial(Context mContext) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The interstitial is built once and reused; each call sets the listener again and
                // starts a new load.
                if (interstitial == null) {
                    interstitial = new WInterstitial((Activity) mContext, ((HandaAdApplication) mContext.getApplicationContext()).getBannerSettings().wad_app_id(), ((HandaAdApplication) mContext.getApplicationContext()).getBannerSettings().wad_interstitial_id());
                }
             
                interstitial.setInterstitialAdListener(AdViewWad.this);
                interstitial.load();

                
            }
        });
    }

	@Override
	public void onInterstitialLoaded(WInterstitial interstitial) {
        HandaLog.interstitialDetail("Interstitial AD loaded. show() called.", 10024);
        // Display happens as soon as the ad loads, so success is reported later from
        // onInterstitialShown rather than here.
        interstitial.show();

    }

	@Override
	public void onInterstitialFailed(WInterstitial interstitial, WErrorCode errorCode) {
        HandaLog.interstitialDetail("onInterstitialFailed. errcode:" + errorCode, 10024);
        handaAdBannerListener.onLoadFailInterstitial(10024);
    }

	@Override
	public void onInterstitialShown(WInterstitial interstitial) {
        HandaLog.interstitialDetail("Interstitial AD shown", 10024);
        handaAdBannerListener.onLoadSuccessInterstitial(10024, -1, "0", -1);
    }

	@Override
	public void onInterstitialClicked(WInterstitial interstitial) {
        handaAdBannerListener.onClickInterstitial(10024, -1, "0", -1);
    }

	@Override
	public void onInterstitialDismissed(WInterstitial interstitial) {
        handaAdBannerListener.onCloseInterstitial(10024);
    }
}
