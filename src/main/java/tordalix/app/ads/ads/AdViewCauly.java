/*
 * Wraps Cauly banner and interstitial ads and turns the SDK callbacks into HandaAdBannerListener
 * events, always passing 1. The constructor prepares an interstitial, and showInterstitial
 * requests it on the UI thread; it is shown only when the ad is chargeable. showBanner adds one
 * hidden 50dp banner tagged 345 and arms a 5-second timeout, and the banner callbacks cancel that
 * timeout. removeBanner takes tagged views away and clears pending timers. isDestroyed allows at
 * most one fail-or-skip event per showBanner, and isShowed allows one success.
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

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

import tordalix.app.ads.HandaAdApplication;
import tordalix.app.ads.HandaAdBannerListener;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.Util;
import tordalix.app.ads.widget.CaulyCustomBanner;

public class AdViewCauly implements CaulyInterstitialAdListener, CaulyAdViewListener {
    public Context mContext = null;
    public HandaAdBannerListener handaAdBannerListener;
    public CaulyInterstitialAd interstitial;
    public ViewGroup layoutForAD;

    public AdViewCauly(Context context, HandaAdBannerListener listener) {
        mContext = context;
        handaAdBannerListener = listener;
        setInterstitial(context);
    }

    /**
     * The context's application must be a HandaAdApplication. A store type containing "google"
     * uses the cauly() key; any other store type uses cauly_onestore().
     */
    private void setInterstitial(Context context) {
        CaulyAdInfoBuilder builder;

        if (((HandaAdApplication) context.getApplicationContext()).getSettings().store_type().indexOf("google") != -1) {
            builder = new CaulyAdInfoBuilder(((HandaAdApplication)context.getApplicationContext()).getBannerSettings().cauly());
        } else {
            builder = new CaulyAdInfoBuilder(((HandaAdApplication)context.getApplicationContext()).getBannerSettings().cauly_onestore());
        }

        CaulyAdInfo adInfo = builder.build();

        interstitial = new CaulyInterstitialAd();
        interstitial.setInterstialAdListener(this);

        interstitial.setAdInfo(adInfo);

    }

    /**
     * The context must be an Activity. The request runs on its UI thread, and the result arrives
     * in onReceiveInterstitialAd or onFailedToReceiveInterstitialAd.
     */
    public void showInterstitial(final Context mContext) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                interstitial.requestInterstitialAd((Activity) mContext);
            }
        });
    }

    /**
     * Only one banner exists at a time. showBanner does nothing while it is non-null, until
     * removeBanner clears it.
     */
    public CaulyCustomBanner banner = null;
    /**
     * isShowed blocks repeat success reports. isDestroyed blocks repeat fail or skip reports; both
     * are reset on each new banner.
     */
    public boolean isShowed = false;
    public boolean isDestroyed = false;

    public void showBanner(final Context mContext, final ViewGroup layoutForAD) {
        this.layoutForAD = layoutForAD;

        try {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // All work runs on the UI thread because it builds and attaches views.
                    if (banner == null) {

                        CaulyAdInfoBuilder builder;

                        if (((HandaAdApplication) mContext.getApplicationContext()).getSettings().store_type().indexOf("google") != -1) {
                            builder = new CaulyAdInfoBuilder(((HandaAdApplication)mContext.getApplicationContext()).getBannerSettings().cauly());
                        } else {
                            builder = new CaulyAdInfoBuilder(((HandaAdApplication)mContext.getApplicationContext()).getBannerSettings().cauly_onestore());
                        }

                        CaulyAdInfo adInfo = builder
                                .bannerHeight("Fixed_50")
                                .enableLock(true)
                                .build();
                        banner = new CaulyCustomBanner(mContext, handaAdBannerListener);
                        banner.setAdInfo(adInfo);

                        banner.setAdViewListener(AdViewCauly.this);
                        // Tag 345 is how removeBanner finds the banner views among the container's
                        // children.
                        banner.setTag(345);

                        // In a LinearLayout the banner is appended last. In a RelativeLayout it is
                        // added with no position rules. Any other container gets no banner, but
                        // the timeout below is still armed, so the listener receives
                        // onLoadFailBanner after 5 seconds.
                        if (layoutForAD instanceof LinearLayout) {
                            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, 50));
                            banner.setLayoutParams(lp2);
                            layoutForAD.addView(banner, layoutForAD.getChildCount());
                        } else if (layoutForAD instanceof RelativeLayout) {
                            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, 50));
                            banner.setLayoutParams(lp2);
                            layoutForAD.addView(banner);
                        } else {
                            banner.destroy();
                            banner = null;
                        }

                        if (banner != null)
                            banner.setVisibility(View.GONE);
                        isShowed = false;
                        isDestroyed = false;
                        // Both flags are reset before the timeout is armed, so the first terminal
                        // event of this attempt always reaches the listener.
                        bannerTimeOut.sendEmptyMessageDelayed(0, 5000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every child tagged 345, including ones from earlier calls, destroys the current
     * banner and cancels both timers so no late fail or skip event fires. Exceptions are
     * swallowed.
     */
    public void removeBanner(final Context context, final ViewGroup layoutForAD) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Integer num;
                    for (int i = 0; i < layoutForAD.getChildCount(); i++) {
                        View v = layoutForAD.getChildAt(i);
                        num = (Integer) v.getTag();
                        if (num != null && num == 345) {
                            HandaLog.bannerDetail(layoutForAD.getId() + "removeAdBanner:" + num.intValue(), 1);
                            layoutForAD.removeView(v);
                            // After a removal the later children shift left, so the same index is
                            // checked again; e.g. removing index 2 moves the old index 3 into slot
                            // 2.
                            i--;
                        }
                    }

                    if (banner != null) {
                        banner.destroy();
                        banner = null;
                    }
                    bannerInterval.removeMessages(0);
                    bannerTimeOut.removeMessages(0);
                    HandaLog.bannerDetail("removeAdBanner_complete", 1);

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Armed in onReceiveAd after a successful banner. When it fires, skip is reported unless a
     * terminal event already came.
     */
    public Handler bannerInterval = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onSkipBanner(1);
            }
        }
    };

    // 5초 안에 배너 응답이 없으면 실패로 처리
    public Handler bannerTimeOut = new Handler() {
        // If onReceiveAd or onFailedToReceiveAd arrives first, it cancels this message. The
        // isDestroyed check also drops it when a fail or skip was already reported.
        @Override
        public void handleMessage(Message msg) {

            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onLoadFailBanner(1);
            }
        }
    };

    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {

        if (!isChargeableAd) {
            HandaLog.interstitialDetail("free Interstitial AD received", 1);
            handaAdBannerListener.onLoadFailInterstitial(1);
        } else {

            HandaLog.interstitialDetail("normal Interstitial AD received", 1);
            handaAdBannerListener.onLoadSuccessInterstitial(1, -1, "0", -1);
            caulyInterstitialAd.show();
        }
    }

    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int errorCode, String errorMsg) {
        if (errorCode == 100) {
            HandaLog.interstitialDetail("Non-chargeable ad is supplied", 1);
        }
        if (errorCode == 200) {
            HandaLog.interstitialDetail("No filled AD", 1);
        }
        if (errorCode == 400) {
            HandaLog.interstitialDetail("The app code is invalid", 1);
        }
        if (errorCode == 500) {
            HandaLog.interstitialDetail("Server error", 1);
        }
        if (errorCode == -100) {
            HandaLog.interstitialDetail("SDK error", 1);
        }
        if (errorCode == -200) {
            HandaLog.interstitialDetail("under minimum interval", 1);
        }
        handaAdBannerListener.onLoadFailInterstitial(1);
    }

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
        handaAdBannerListener.onCloseInterstitial(1);
    }

    /**
     * Leaving the interstitial counts as a click. The ad is then closed and cancelled, and any
     * error the SDK throws while doing so is caught and printed.
     */
    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
        handaAdBannerListener.onClickInterstitial(1, -1, "0", -1);

        try {
            if (interstitial != null) {
                HandaLog.interstitialDetail("close_CAULY_interstitial", 1);

                interstitial.onInterstitialAdClosed();

                interstitial.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
        bannerTimeOut.removeMessages(0);

        if (!isChargeableAd) {
            HandaLog.bannerDetail("free banner AD received", 1);
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onLoadFailBanner(1);
            }
        } else {
            HandaLog.bannerDetail("normal banner AD received", 1);
            if (!isShowed) {
                isShowed = true;

                handaAdBannerListener.onLoadSuccessBanner(1, -1, "0", -1);

                HandaLog.bannerDetail("skip :" + HandaAdController.getInstance().nBannerSkipinterval + "sec", 1);
                // The delay is in milliseconds, e.g. a skip interval of 30 seconds gives 30000 ms
                // before bannerInterval reports skip.
                bannerInterval.sendEmptyMessageDelayed(0, HandaAdController.getInstance().nBannerSkipinterval * 1000);
            }
        }
    }

    @Override
    public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
        bannerTimeOut.removeMessages(0);


        if (errorCode == 100) {
            HandaLog.bannerDetail("Non-chargeable ad is supplied", 1);
        }
        if (errorCode == 200) {
            HandaLog.bannerDetail("No filled AD", 1);
        }
        if (errorCode == 400) {
            HandaLog.bannerDetail("The app code is invalid", 1);
        }
        if (errorCode == 500) {
            HandaLog.bannerDetail("Server error", 1);
        }
        if (errorCode == -100) {
            HandaLog.bannerDetail("SDK error", 1);
        }
        if (errorCode == -200) {
            HandaLog.bannerDetail("under minimum interval", 1);
        }
        if (!isDestroyed) {

            isDestroyed = true;
            handaAdBannerListener.onLoadFailBanner(1);
        }
    }

    @Override
    public void onShowLandingScreen(CaulyAdView adView) {
        handaAdBannerListener.onClickBanner(1, -1, "0", -1);
    }

    @Override
    public void onCloseLandingScreen(CaulyAdView adView) {
        HandaLog.bannerDetail("onCloseLandingScreen", 1);
    }
}
