/*
 * Drives two BannerAdView slots for one ad SDK: a banner of 50 or 100 dp, and a separate 250 dp
 * slot that is reported to the listener as a native ad. Each show method builds its view once on
 * the UI thread, attaches it to the given LinearLayout or RelativeLayout and starts a load. A
 * 5-second timeout handler reports failure if no callback arrives first. The two slots keep
 * separate flag pairs, isShowed/isDestroyed and isNativeShowed/isNativeDestroyed, so each load
 * reports success once and reports only the first of failure, timeout or skip. Banner events use
 * id 10022 when the size equals the controller's nPlatFormAdSize100 and 10009 otherwise; native
 * events use 10028.
 */
package tordalix.app.ads.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import tordalix.app.ads.HandaAdApplication;
import tordalix.app.ads.HandaAdBannerListener;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.Util;

public class AdviewAdfit{
    public BannerAdView adView = null;
    public BannerAdView adViewNative = null;
    public HandaAdBannerListener handaAdBannerListener;
    /**
     * Kept from the constructor, but the show and remove methods use the context passed to them,
     * whose parameter shadows this field inside their runnables.
     */
    public Context mContext;
    public String strClassNameBanner = "";
    public ViewGroup layoutForAD;



    public boolean  isShowed = false;
    public boolean  isNativeShowed = false;
    public boolean  isDestroyed = false;
    public boolean  isNativeDestroyed = false;

    /**
     * Compared against the controller's nPlatFormAdSize100 to choose the 100 dp banner and its id;
     * any other value gives the 50 dp banner.
     */
    public int nAdHeightSize = 100;

    public AdviewAdfit(Context mContext, int nAdSize, HandaAdBannerListener handaAdBannerListener) {
        this.mContext = mContext;
        this.nAdHeightSize = nAdSize;
        this.handaAdBannerListener = handaAdBannerListener;
    }

    /**
     * Uses 100 as the size, which selects the larger banner only if that equals
     * nPlatFormAdSize100.
     */
    public AdviewAdfit(Context mContext, HandaAdBannerListener handaAdBannerListener) {
        this.mContext = mContext;
        this.nAdHeightSize = 100;
        this.handaAdBannerListener = handaAdBannerListener;
    }


    /**
     * Destroys the native view and drops the reference, so the next showAdNative builds and loads
     * a new one.
     */
    public void clearAdfitNative()
    {

        if (adViewNative != null) {
            adViewNative.destroy();
            adViewNative = null;
        }
    }

    public void showAdNative(Context mContext, ViewGroup layoutForAD) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a newly built native view is loaded; when one already exists, the call
                // loads nothing and only arms the timeout.
                if (adViewNative == null) {
                    adViewNative = new BannerAdView(mContext);
                    String sClientId = ((HandaAdApplication) mContext.getApplicationContext()).getBannerSettings().adfit_banner_250();
                    adViewNative.setClientId(sClientId);
                    adViewNative.setAdListener(adNativeListener);

                    adViewNative.setTag(345);//내배너다

                      if(layoutForAD instanceof LinearLayout) {
                        // The native slot has a fixed 250 dp height in either layout type; a
                        // RelativeLayout also pins it to the bottom.
                        LinearLayout.LayoutParams lpRL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, 250));
                        adViewNative.setLayoutParams(lpRL);
                        layoutForAD.addView(adViewNative, layoutForAD.getChildCount());
                    } else if(layoutForAD instanceof RelativeLayout) {

                        RelativeLayout.LayoutParams lpRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, 250));
                        lpRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        adViewNative.setLayoutParams(lpRL);
                        layoutForAD.addView(adViewNative);
                    } else
                    {
                        // For any other container type the view is discarded, so adViewNative
                        // stays null and no load starts.
                        adViewNative.destroy();
                        adViewNative = null;
                    }
                    if(adViewNative!=null)
                    {
                        adViewNative.loadAd();
                        isNativeShowed = false;
                        isNativeDestroyed = false;
                    }
                }
                // Armed on every call, even when nothing was loaded; it reports a native failure
                // after 5000 ms unless a callback cancels it.
                bannerAdNativeTimeOut.sendEmptyMessageDelayed(0,5000);
            }


        });
    }

    /**
     * Timeout path for the native slot; the isNativeDestroyed check keeps it from reporting when
     * onAdFailed already has.
     */
    public Handler bannerAdNativeTimeOut = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if(!isNativeDestroyed)
            {
                isNativeDestroyed = true;

                handaAdBannerListener.onLoadFailNativeAd(10028);
            }
        }
    };

    /**
     * Listener for the native slot only; the banner uses adListener, so the two slots never share
     * flags or ids.
     */
    public AdListener adNativeListener = new AdListener() {
        @Override
        public void onAdLoaded() {

            bannerAdNativeTimeOut.removeMessages(0);
            if(!isNativeShowed)
            {
                isNativeShowed = true;

                handaAdBannerListener.onLoadSuccessNativeAd(10028, -1, "0", -1);
            }
        }

        @Override
        public void onAdFailed(int i) {

            // Cancelling first keeps the timeout from later sending a second failure for the same
            // load.
            bannerAdNativeTimeOut.removeMessages(0);


            // Each listed failure code is logged with its message before the single failure report
            // below; other codes are reported without a log line.
            if(i==201)
            {
                HandaLog.nativeAdDetail("There's no client id in your app. Please provide a valid 'clientId' attribute in the 'com.kakao.adfit.ads.ba.BannerAdView' tag of layout XML. For example, clientId=\\\"yourClientId\\\". Or you can use setClientId() method.", 10009);
            }
            if(i==202)
            {
                HandaLog.nativeAdDetail("Http failed", 10028);
            }
            if(i==301)
            {
                HandaLog.nativeAdDetail("invalid ad", 10028);
            }
            if(i==302)
            {
                HandaLog.nativeAdDetail("no received ad", 10028);
            }
            if(i==501)
            {
                HandaLog.nativeAdDetail("fail to draw ad", 10028);
            }
            if(i==601)
            {
                HandaLog.nativeAdDetail("SDK exception", 10028);
            }



            if(!isNativeDestroyed)
            {
                isNativeDestroyed = true;
                handaAdBannerListener.onLoadFailNativeAd(10028);
            }
        }

        @Override
        public void onAdClicked() {


            handaAdBannerListener.onClickNativeAd(10028, -1, "0", -1);
        }
    };


    public void showBanner(Context mContext, ViewGroup layoutForAD, final String strClassNameBanner)
    {
        this.layoutForAD = layoutForAD;
        this.strClassNameBanner = strClassNameBanner;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adView==null)
                {
                    adView = new BannerAdView(mContext);
                    // Starts with the 50 dp client id and height; when nAdHeightSize equals the
                    // controller's size-100 value, both switch to adfit_banner_100 and a height of
                    // 100.
                    String sClientId = ((HandaAdApplication) mContext.getApplicationContext()).getBannerSettings().adfit_banner_50();
                    int nADHeight = 50;
                    if(nAdHeightSize ==  HandaAdController.getInstance().nPlatFormAdSize100)
                    {
                        sClientId = ((HandaAdApplication) mContext.getApplicationContext()).getBannerSettings().adfit_banner_100();
                        nADHeight = 100;
                    }
                    adView.setClientId(sClientId);
                    adView.setAdListener(adListener);

                    adView.setTag(345);//내배너다

                    if(layoutForAD instanceof LinearLayout) {


                        // The chosen height is in dp and is converted with Util.dpToPx for either
                        // layout type.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, nADHeight));
                        adView.setLayoutParams(lp);
                        layoutForAD.addView(adView, layoutForAD.getChildCount());

                    } else if(layoutForAD instanceof RelativeLayout) {


                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, nADHeight));
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        adView.setLayoutParams(lp);
                        layoutForAD.addView(adView);
                    } else
                    {
                        // A container other than LinearLayout or RelativeLayout is not handled:
                        // the view is destroyed and left null.
                        adView.destroy();
                        adView = null;
                    }
                    if(adView!=null)
                    {
                        // The flags are reset only for a new view; a reused view keeps the outcome
                        // of its earlier load.
                        adView.loadAd();
                        isShowed = false;
                        isDestroyed = false;
                    }
                }
                if(adView!=null) {
                    // The view is hidden on every call, whether it was just created or reused.
                    adView.setVisibility(View.GONE);
                }
                // The timeout is armed when no view could be attached or the current load has not
                // yet reported success; an already shown banner gets no new timeout.
                if (adView == null || !isShowed) {
                    bannerTimeOut.sendEmptyMessageDelayed(0,5000);
                }
            }
        });
    }

    /**
     * Maps the banner size to its event id, 10022 when nAdHeightSize equals nPlatFormAdSize100 and
     * 10009 otherwise; the two handlers below repeat the same choice inline.
     */
    private int getAdfitId()
    {
        int nAd = 10009;
        if(nAdHeightSize ==  HandaAdController.getInstance().nPlatFormAdSize100)
        {
            nAd = 10022;

        }
        return nAd;
    }
    /**
     * Posted by onAdLoaded after the skip interval; reports a skip unless a failure was already
     * reported for this load.
     */
    public Handler bannerInterval = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if(!isDestroyed)
            {
                isDestroyed = true;
                int nAd = 10009;
                if(nAdHeightSize ==  HandaAdController.getInstance().nPlatFormAdSize100)
                {
                    nAd = 10022;

                }

                handaAdBannerListener.onSkipBanner(nAd);
            }
        }
    };

    /**
     * Armed by showBanner; if no load callback cancels it within 5000 ms, it reports a banner
     * failure.
     */
    public Handler bannerTimeOut = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if(!isDestroyed)
            {
                isDestroyed = true;
                int nAd = 10009;
                if(nAdHeightSize ==  HandaAdController.getInstance().nPlatFormAdSize100)
                {
                    nAd = 10022;

                }
                handaAdBannerListener.onLoadFailBanner(nAd);
            }
        }
    };

    public AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {


            bannerTimeOut.removeMessages(0);
            if(!isShowed) {
                isShowed = true;
                handaAdBannerListener.onLoadSuccessBanner(getAdfitId(), -1, "0", -1);
                HandaLog.bannerDetail("skip :" + HandaAdController.getInstance().nBannerSkipinterval + "sec", getAdfitId());
                // The skip interval is given in seconds and converted to ms, so 15 becomes 15000.
                bannerInterval.sendEmptyMessageDelayed(0, HandaAdController.getInstance().nBannerSkipinterval * 1000);
            }
        }

        @Override
        public void onAdFailed(int i) {

            // Cancelling first keeps the timeout from later sending a second failure for the same
            // load.
            bannerTimeOut.removeMessages(0);
            if(i==201)
            {
                HandaLog.bannerDetail("There's no client id in your app. Please provide a valid 'clientId' attribute in the 'com.kakao.adfit.ads.ba.BannerAdView' tag of layout XML. For example, clientId=\\\"yourClientId\\\". Or you can use setClientId() method.", 10009);
            }
            if(i==202)
            {
                HandaLog.bannerDetail("Http failed", getAdfitId());
            }
            if(i==301)
            {
                HandaLog.bannerDetail("invalid ad", getAdfitId());
            }
            if(i==302)
            {
                HandaLog.bannerDetail("no received ad", getAdfitId());
            }
            if(i==501)
            {
                HandaLog.bannerDetail("fail to draw ad", getAdfitId());
            }
            if(i==601)
            {
                HandaLog.bannerDetail("SDK exception", getAdfitId());
            }



            if(!isDestroyed)
            {
                isDestroyed = true;
                handaAdBannerListener.onLoadFailBanner(getAdfitId());
            }
        }

        @Override
        public void onAdClicked() {

            handaAdBannerListener.onClickBanner(getAdfitId(), -1, "0", -1);
        }
    };

    public void removeBanner(Context context, ViewGroup layoutForAD) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adView != null) {

                        ViewGroup parent = (ViewGroup) adView.getParent();

                        // Scans the target layout for children tagged 345; the native view carries
                        // the same tag, so a native view in that layout matches as well.
                        for (int i = 0; i < layoutForAD.getChildCount(); i++) {
                            View v = layoutForAD.getChildAt(i);
                            Integer nT = (Integer) v.getTag();
                            if (nT != null && nT.intValue() == 345) {
                                HandaLog.bannerDetail(layoutForAD.getId() + "removeAdBanner:" + nT, getAdfitId());
                                parent.removeView(v);
                                // Stepping back keeps the next child, shifted into this index by
                                // the removal, from being skipped.
                                i--;
                            }
                        }

                        if (adView != null) {
                            // The pending skip and timeout messages are cancelled here, after the
                            // views are detached, so neither reports for a removed banner.
                            bannerInterval.removeMessages(0);
                            bannerTimeOut.removeMessages(0);
                            adView.destroy();
                            adView = null;
                        }
                        HandaLog.bannerDetail("removeAdBanner_complete", getAdfitId());
                    }
                }

            });
        }
        catch (Exception e)
        {

        }
    }

}
