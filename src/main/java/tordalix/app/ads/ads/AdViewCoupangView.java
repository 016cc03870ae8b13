/*
 * Connects web-view ads of three kinds to a shared HandaAdBannerListener: banners, native ads and
 * an interstitial dialog. The class implements the three web listener interfaces, so each view's
 * callbacks come back here and go on to the listener with the fixed code 10033. showBanner and
 * showNative build a view on the UI thread, size it for a LinearLayout or RelativeLayout container
 * and start it, and removeBanner takes the tagged banner views back out. Banner state is kept in
 * isShowed and isDestroyed: the first load success after showBanner is reported once and schedules
 * a delayed skip, and whichever of that skip or a load failure comes first sets isDestroyed, so
 * the listener hears only one of them. Every method casts its Context to Activity, so callers must
 * pass an Activity.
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
import tordalix.app.ads.coupang.CoupangBannerWebView;
import tordalix.app.ads.coupang.CoupangInterstitialDialog;
import tordalix.app.ads.coupang.CoupangInterstitialListener;
import tordalix.app.ads.coupang.HandaCoupangNativeWebView;
import tordalix.app.ads.coupang.WebBannerListener;
import tordalix.app.ads.coupang.WebNativeListener;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.Util;

public class AdViewCoupangView implements WebNativeListener, WebBannerListener, CoupangInterstitialListener {

    /**
     * Used by showInterstitial, which casts it to Activity, and for the dp conversion of native
     * views.
     */
    public Context mContext = null;
    /**
     * Kept by showNative so that onFailNativeAd can hide the same container later.
     */
    public ViewGroup llayoutForNativeAd;



    /**
     * showInterstitial replaces this with a new dialog on every call.
     */
    public CoupangInterstitialDialog coupangInterstitialDialog;

    public HandaAdBannerListener handaAdBannerListener;
    /**
     * Reset to false when a banner starts. The first onLoadSuccess sets it, so later success
     * callbacks for the same banner are ignored.
     */
    public boolean isShowed = false;

    //배너 사이즈
    public int nAdHeightSize = 100;

    /*Native AD */
    public HandaCoupangNativeWebView handaCoupangNativeWebView;
    public CoupangBannerWebView coupangBannerWebView;

    /**
     * Set by the first of a skip timeout or a load failure, so the listener hears only one.
     * showBanner clears it again when a new banner starts.
     */
    public boolean isDestroyed = false;
    public ViewGroup layoutForAD;

    /**
     * This Handler has no Looper argument, so it binds to the looper of the thread that builds
     * this object, and its delayed message is handled there.
     */
    public Handler bannerInterval = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed == false) {
                isDestroyed = true;
                handaAdBannerListener.onSkipBanner(10033);
            }
        }
    };

    public void clearNativeAD() {
        handaCoupangNativeWebView =null;
    }


    /**
     * Only the two container types handled below receive a banner. The view's height comes from
     * nAdHeightSize, compared with the controller's platform size.
     */
    public void showBanner(Context context, ViewGroup layoutForAD, String adDeviceKey) {
        this.layoutForAD = layoutForAD;
        // Runs on the caller's thread before the UI runnable, so the container is emptied before
        // the banner view is built.
        layoutForAD.removeAllViews();

        int viewHeight;
        // For example, if nAdHeightSize equals nPlatFormAdSize100, the view is 100 dp tall. Any
        // other value, including the default 100 when the platform value differs, gives 50 dp.
        if (nAdHeightSize == HandaAdController.getInstance().nPlatFormAdSize100) {
            viewHeight = 100;
        } else {
            viewHeight = 50;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

            // A view kept from an earlier call was removed with the container's children, so a
            // new one is built and added.
            coupangBannerWebView = null;
            if (coupangBannerWebView == null) {
                coupangBannerWebView = new CoupangBannerWebView(context);
                coupangBannerWebView.setListener(AdViewCoupangView.this);
                // Tag 345 marks the view so that removeBanner can pick it out among the
                // container's other children.
                coupangBannerWebView.setTag(345);
                if (layoutForAD instanceof LinearLayout) {
                    // Full width, and viewHeight in dp converted to pixels by Util.dpToPx. The
                    // params class matches the container type.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(context, viewHeight));
                    coupangBannerWebView.setLayoutParams(params);
                    layoutForAD.addView(coupangBannerWebView, layoutForAD.getChildCount());
                } else if (layoutForAD instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(context, viewHeight));
                    coupangBannerWebView.setLayoutParams(params);
                    layoutForAD.addView(coupangBannerWebView);
                } else {
                    // Any other container type gets no banner, so the null check below skips start
                    // and leaves both flags unchanged.
                    coupangBannerWebView = null;
                }
            }

            if(coupangBannerWebView!=null){
                coupangBannerWebView.start(layoutForAD,viewHeight);
                // The view stays hidden after start. Both flags are cleared so the new banner's
                // first success and its single fail-or-skip are reported again.
                coupangBannerWebView.setVisibility(View.GONE);
                isShowed = false;
                isDestroyed = false;
            }
            }});

    }


    /**
     * A new dialog is built for each call, with this object as its listener. It is shown only
     * while the Activity is not finishing, so no window opens for a closing screen.
     */
    public void showInterstitial() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coupangInterstitialDialog = new CoupangInterstitialDialog(mContext, AdViewCoupangView.this);

                if (!((Activity) mContext).isFinishing()){
                    coupangInterstitialDialog.show();
                }
            }
        });
    }

    /**
     * The context must be an Activity, because showInterstitial casts it.
     */
    public AdViewCoupangView(Context context, HandaAdBannerListener listener) {
        mContext = context;
        handaAdBannerListener = listener;
    }

    /**
     * Removes every child tagged 345 on the UI thread, then drops the banner reference so the next
     * showBanner builds a fresh view.
     */
    public void removeBanner(Context context, final ViewGroup layoutForAD) {

        // runOnUiThread runs the task at once when called on the UI thread, so its exceptions
        // reach this catch. From another thread the task is posted and runs outside it. A
        // ClassCastException from a non-Activity context is also swallowed here.
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing a child shifts later children down, so i steps back after a removal
                    // and the view that moves into the freed slot is checked too.
                    for (int i = 0; i < layoutForAD.getChildCount(); i++) {
                        View child = layoutForAD.getChildAt(i);
                        Integer tag = (Integer) child.getTag();
                        if (tag != null && tag == 345) {
                            HandaLog.bannerDetail(layoutForAD.getId() + "removeAdBanner:" + tag,10033);
                            layoutForAD.removeView(child);
                            i--;
                        }
                    }

                    if (coupangBannerWebView != null) {
                        coupangBannerWebView = null;
                    }

                    HandaLog.bannerDetail("removeAdBanner_complete",10033);
                }
            });
        } catch (Exception exception) {

        }

    }

    /**
     * Empties the container and makes it visible right away, then builds a new 250 dp native view
     * on the UI thread each time. A previous view is not reused.
     */
    public void showNative(final Context context, ViewGroup layoutForAd2) {
        layoutForAd2.removeAllViews();
        llayoutForNativeAd = layoutForAd2;

        llayoutForNativeAd.setVisibility(View.VISIBLE);

        final ViewGroup layoutForAd = layoutForAd2;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handaCoupangNativeWebView = new HandaCoupangNativeWebView(context);
                handaCoupangNativeWebView.setListener(AdViewCoupangView.this);

                if (layoutForAd instanceof LinearLayout) {
                    // The height uses mContext rather than the context passed in, so dp conversion
                    // follows the constructor's context.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, 250));
                    handaCoupangNativeWebView.setLayoutParams(params);
                    layoutForAd.addView(handaCoupangNativeWebView, layoutForAd.getChildCount());
                } else if (layoutForAd instanceof RelativeLayout) {

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(mContext, 250));
                    handaCoupangNativeWebView.setLayoutParams(params);
                    layoutForAd.addView(handaCoupangNativeWebView);
                } else {
                    // An unsupported container leaves no native view, and start is skipped.
                    handaCoupangNativeWebView = null;
                }

                if (handaCoupangNativeWebView != null) {
                    handaCoupangNativeWebView.start(layoutForAd);
                }
            }
        });

    }


    @Override
    public void onClickNativeAd(int topIndex, int subIndex, String adInfo, Integer adType) {
        // Only topIndex is passed on. The sub index, ad info and type are replaced by -1, "0" and
        // -1.
        handaAdBannerListener.onClickNativeAd(topIndex, -1, "0", -1);
    }


    @Override
    public void onFailNativeAd(int errorCode) {
        // Hides the container kept by showNative, so the empty 250 dp slot does not stay on
        // screen.
        llayoutForNativeAd.setVisibility(View.GONE);
        handaAdBannerListener.onLoadFailNativeAd(errorCode);
    }

    @Override
    public void onSuccessNativeAd(int topIndex) {
        handaAdBannerListener.onLoadSuccessNativeAd(topIndex, -1, "0", -1);
    }


    @Override
    public void onLoadSuccess(int topIndex) {
        // For example, two success callbacks for one banner cause a single onLoadSuccessBanner and
        // a single skip timer.
        if (isShowed == false) {
            isShowed = true;
            handaAdBannerListener.onLoadSuccessBanner(10033, -1, "0", -1);
            HandaLog.bannerDetail("skip :" + HandaAdController.getInstance().nBannerSkipinterval + "sec",topIndex);
            // nBannerSkipinterval is in seconds: a value of 5 gives a delay of 5000 ms.
            bannerInterval.sendEmptyMessageDelayed(0, HandaAdController.getInstance().nBannerSkipinterval * 1000);
        }
    }

    @Override
    public void onLoadFailBanner(int errorCode) {
        // Shares the isDestroyed guard with the skip timer, so after a skip a later failure is not
        // reported, and the other way round.
        if (isDestroyed == false) {
            isDestroyed = true;
            handaAdBannerListener.onLoadFailBanner(10033);
        }
    }

    @Override
    public void onClickBanner(int topIndxe) {
        handaAdBannerListener.onClickBanner(10033, -1, "0", -1);
    }

    @Override
    public void onLoadSuccessInterstitial(int topIndex) {
        // Passes an empty string for ad info, where the banner and native callbacks pass "0".
        handaAdBannerListener.onLoadSuccessInterstitial(10033, -1, "", -1);
    }

    @Override
    public void onLoadFailInterstitial(int errorCode) {
        HandaLog.interstitialDetail("AD Error",10033);
        handaAdBannerListener.onLoadFailInterstitial(10033);
    }

    @Override
    public void onClosedInterstitial() {
        handaAdBannerListener.onCloseInterstitial(10033);
    }

    @Override
    public void onClickADInterstitial(int topIndex, int subIndex, String adInfo, Integer adType) {
        // Of the dialog's values only adInfo is forwarded. The indices and type become -1.
        handaAdBannerListener.onClickInterstitial(10033, -1, adInfo, -1);
    }
}
