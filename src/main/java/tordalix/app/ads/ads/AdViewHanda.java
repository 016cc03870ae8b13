/*
 * Routes the events of three ad views to a HandaAdBannerListener with the fixed code 9999: a
 * banner view, a native banner view and an interstitial controller. The callbacks' string indices
 * are parsed to int on the way. The interstitial controller is built in the constructor, and its
 * load success shows the ad at once. The banner is built on the UI thread by showBanner, placed by
 * updateBannerHeight and placed again whenever the view reports a measured height. The banner
 * flags work as in the other adapter: isShowed lets the first load success through and schedules a
 * skip message, and isDestroyed lets only the first of a skip or a failure reach the listener.
 * removeBanner also cancels a pending skip.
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
import tordalix.app.ads.handa.HandaBannerListener;
import tordalix.app.ads.handa.HandaBannerNativeView;
import tordalix.app.ads.handa.HandaBannerView;
import tordalix.app.ads.handa.HandaInterstitialController;
import tordalix.app.ads.handa.HandaInterstitialListener;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.Util;

public class AdViewHanda implements HandaInterstitialListener, HandaBannerListener {

    /**
     * Used by showInterstitial and updateBannerHeight, and must be an Activity for the cast in
     * showInterstitial.
     */
    public Context mContext = null;

    /*Banner*/
    public HandaBannerView adHandaBanner = null;
    /*NativeBanner*/
    public HandaBannerNativeView adHandaBannerNative = null;
    /*Interstitial*/
    public HandaInterstitialController adHandaInterstitial = null;

    //배너 광고 사이즈
    public int nAdHeightSize = 100;

    //배너 제거 완료
    public boolean isDestroyed = false;
    /**
     * Cleared when the banner starts. The first onLoadSuccess sets it, and later successes are
     * then ignored.
     */
    public boolean isShowed = false;

    /**
     * Receives every event with the code 9999.
     */
    public HandaAdBannerListener handaAdBannerListener;

    /**
     * This Handler binds to the looper of the thread that builds this object. removeBanner cancels
     * its message 0.
     */
    public Handler bannerInterval = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A banner that already failed or was skipped does not report a skip again.
            if (isDestroyed == false) {
                isDestroyed = true;
                handaAdBannerListener.onSkipBanner(9999);
            }
        }
    };

    /**
     * Set by showBanner, and read by updateBannerHeight both when the banner is built and on each
     * measured height.
     */
    public ViewGroup layoutForAD;

    /**
     * Builds the interstitial controller here, so showInterstitial can request an ad with no setup
     * step.
     */
    public AdViewHanda(Context context, HandaAdBannerListener handaAdBannerListener) {
        this.mContext = context;
        this.handaAdBannerListener = handaAdBannerListener;

        setInterstitial(context);
    }

    private void setInterstitial(Context context) {

        // The null check builds the controller only once per instance.
        if (adHandaInterstitial == null) {
            adHandaInterstitial = new HandaInterstitialController(context);
            adHandaInterstitial.SetListener(AdViewHanda.this);
        }
    }


    /**
     * Only requests the ad. The ad is shown later, when onLoadSuccessInterstitial calls ShowAD.
     */
    public void showInterstitial() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adHandaInterstitial.RequestAD();
            }
        });
    }

    /**
     * Clears every child of the container, not only the banner, then adds the banner back as its
     * only view at full width. For example, a measured height of 90 gives Util.dpToPx(mContext,
     * 90) pixels.
     */
    private void updateBannerHeight(int height) {
        layoutForAD.removeAllViews();
        String sizeMessage = "b_ad_size, height : " + height;
                if (layoutForAD instanceof LinearLayout) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, height));
                    adHandaBanner.setLayoutParams(params);
                    layoutForAD.addView(adHandaBanner);
                } else if (layoutForAD instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, height));
                    adHandaBanner.setLayoutParams(params);
                    layoutForAD.addView(adHandaBanner);
                } else {
                    // For other container types the banner reference is dropped, so showBanner
                    // skips Start.
                    adHandaBanner = null;
                }
    }


    /**
     * An existing banner is reused: only the first call, or the first call after removeBanner,
     * builds and places a new view. Later calls restart the same view.
     */
    public void showBanner(Context context, final ViewGroup layoutForAD, String adDeviceKey) {
        this.layoutForAD = layoutForAD;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adHandaBanner == null) {
                    adHandaBanner = new HandaBannerView(context);
                    adHandaBanner.SetListener(AdViewHanda.this);
                    adHandaBanner.setTag(345);
                    // Places the view at the default height first. onBannerSizeMeasure may resize
                    // it later.
                    updateBannerHeight(nAdHeightSize);
                }

                if(adHandaBanner!=null){
                    // Hidden before Start. Nothing in this class makes it visible again.
                    adHandaBanner.setVisibility(View.GONE);
                }

                if (adHandaBanner != null) {
                    adHandaBanner.Start();
                    // Reset for each start, so the next success and the next fail-or-skip are
                    // reported.
                    isShowed = false;
                    isDestroyed = false;
                }
            }
        });
    }

    /*NativeBanner*/
    public void clearNativeAD() {
        // Lets the next showNative build and start a new native view.
        adHandaBannerNative = null;
    }


    /*NativeBanner*/
    public void showNative(Context context, final ViewGroup layoutForAd) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // A native view is built, added and started only when none exists yet. Repeat
                // calls before clearNativeAD do nothing, and the container is not emptied here.
                if (adHandaBannerNative == null) {
                    adHandaBannerNative = new HandaBannerNativeView(context);
                    adHandaBannerNative.SetListener(AdViewHanda.this);
                    adHandaBannerNative.setTag(345);
                    if (layoutForAd instanceof LinearLayout) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(context, 250));
                        adHandaBannerNative.setLayoutParams(params);
                        // Added last in a LinearLayout, at full width and 250 dp tall.
                        layoutForAd.addView(adHandaBannerNative, layoutForAd.getChildCount());
                    } else if (layoutForAd instanceof RelativeLayout) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(context, 250));
                        adHandaBannerNative.setLayoutParams(params);
                        layoutForAd.addView(adHandaBannerNative);
                    } else {
                        // Any other container type gets no native view.
                        adHandaBannerNative = null;
                    }


                    if (adHandaBannerNative != null) {
                        adHandaBannerNative.Start();
                    }

                }
            }
        });

    }

    /**
     * Removes children tagged 345, forgets the banner and cancels a pending skip message. A
     * removed banner therefore cannot report onSkipBanner later.
     */
    public void removeBanner(Context context, final ViewGroup layoutForAD) {

        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After a removal i steps back so the view that moves into the freed slot is
                    // checked too.
                    for (int i = 0; i < layoutForAD.getChildCount(); i++) {


                        View child = layoutForAD.getChildAt(i);
                        Integer tag = (Integer) child.getTag();
                        if (tag != null && tag == 345) {
                            HandaLog.bannerDetail(layoutForAD.getId() + "removeAdBanner:" + tag, 9999);
                            layoutForAD.removeView(child);
                            i--;
                        }
                    }

                    // Set to null without a check, so the next showBanner builds a new view.
                    adHandaBanner = null;

                    bannerInterval.removeMessages(0);
                    HandaLog.bannerDetail("removeAdBanner_complete", 9999);

                }
            });
        } catch (Exception exception) {

        }


    }

    @Override
    public void onLoadSuccessInterstitial(String topIndex, String adInfo, Integer adType) {
        // topIndex must parse as an int, or Integer.parseInt throws NumberFormatException before
        // the ad is shown. The listener is told first, then ShowAD displays the ad.
        handaAdBannerListener.onLoadSuccessInterstitial(9999, Integer.parseInt(topIndex), adInfo, adType);
        adHandaInterstitial.ShowAD();
    }

    @Override
    public void onLoadFailInterstitial(int errorCode) {
        // Only the codes -99, -1 and -2 are logged. Any other code skips logging, but the listener
        // is still notified below.
        switch (errorCode) {
            case -99:
                HandaLog.interstitialDetail("AD Error", 9999);
                break;
            case -1:
                HandaLog.interstitialDetail("Not Exist AD", 9999);
                break;
            case -2:
                HandaLog.interstitialDetail("Not Exist Image", 9999);
                break;
        }

        handaAdBannerListener.onLoadFailInterstitial(9999);

    }

    @Override
    public void onClosedInterstitial() {
        handaAdBannerListener.onCloseInterstitial(9999);
    }

    @Override
    public void onClickADInterstitial(String topIndex, String adInfo, Integer adType) {
        handaAdBannerListener.onClickInterstitial(9999, Integer.parseInt(topIndex), adInfo, adType);
    }

    @Override
    public void onLoadSuccess(String topIndex, String adInfo, Integer adType) {
        // For example, two successes after one start give one onLoadSuccessBanner and one skip
        // timer.
        if (isShowed == false) {
            isShowed = true;
            handaAdBannerListener.onLoadSuccessBanner(9999, Integer.parseInt(topIndex), adInfo, adType);
            HandaLog.bannerDetail("skip :" + HandaAdController.getInstance().nBannerSkipinterval + "sec", 9999);
            // The delay is nBannerSkipinterval seconds in milliseconds, for example 3 gives 3000
            // ms.
            bannerInterval.sendEmptyMessageDelayed(0, HandaAdController.getInstance().nBannerSkipinterval * 1000);
        }
    }

    @Override
    public void onLoadFail() {
        // Shares the isDestroyed guard with the skip handler, so only the first of a failure or a
        // skip reaches the listener.
        if (isDestroyed == false) {
            isDestroyed = true;
            handaAdBannerListener.onLoadFailBanner(9999);
        }
    }


    @Override
    public void onClickAD(String topIndex, String adInfo, Integer adType) {
        handaAdBannerListener.onClickBanner(9999, Integer.parseInt(topIndex), adInfo, adType);
    }

    @Override
    public void onLoadSuccessNative(String topIndex, String adInfo, Integer adType) {
        // Native events are not guarded by flags: each callback is forwarded.
        handaAdBannerListener.onLoadSuccessNativeAd(9999, Integer.parseInt(topIndex), adInfo, adType);
    }

    @Override
    public void onLoadFailNative() {
        handaAdBannerListener.onLoadFailNativeAd(9999);
    }

    @Override
    public void onClickADNative(String topIndex, String adInfo, Integer adType) {
        handaAdBannerListener.onClickNativeAd(9999, Integer.parseInt(topIndex), adInfo, adType);
    }

    @Override
    public void onBannerSizeMeasure(int height) {
        // The banner reports its measured height, and the container is rebuilt at that height
        // through the same path used when the banner is created.
        updateBannerHeight(height);
    }
}
