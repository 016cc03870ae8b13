/*
 * Hosts a server-fetched banner inside a FrameLayout and drives its load, display and refresh
 * cycle. loadAd configures an AdViewController and fetches an AdResponse; on success the response
 * is kept in mAd and handed to HtmlBanner, which reports back through the
 * CustomEventBannerListener methods here, and onBannerLoaded sizes, attaches, scales and tracks
 * the returned view before telling the app's BannerAdListener. mAd is the shared state read by
 * sizing, scaling, tracker firing and the refresh timer. WSdk must be initialized before loadAd,
 * resume or pause, and a loaded web view is only resumed once resume is called, since the view
 * starts paused.
 */
package com.zensatia.ads.sdk.banner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.WSdk;
import com.zensatia.ads.sdk.common.AdViewController;
import com.zensatia.ads.sdk.common.BaseWebView;
import com.zensatia.ads.sdk.common.Callback;
import com.zensatia.ads.sdk.common.Preconditions;
import com.zensatia.ads.sdk.common.TargetingData;
import com.zensatia.ads.sdk.common.type.AdResponse;
import com.zensatia.ads.sdk.common.type.AdType;
import com.zensatia.ads.sdk.common.util.DeviceUtils;
import com.zensatia.ads.sdk.common.util.Dips;
import com.zensatia.ads.sdk.common.util.ObjectUtil;
import com.zensatia.ads.sdk.common.util.Timer;
import com.zensatia.ads.sdk.common.util.TrackerUtils;
import com.zensatia.ads.sdk.common.util.Visibility;

public class BannerAdView extends FrameLayout implements
        CustomEventBanner.CustomEventBannerListener, LifecycleObserver {

    public static final String TAG = BannerAdView.class.getSimpleName();

    /**
     * Callbacks for the host app; each is delivered only when a listener is set, and the view
     * passes itself so one listener can serve several banners.
     */
    public interface BannerAdListener {
        void onBannerLoaded(BannerAdView view);
        void onBannerFailed(BannerAdView view, WErrorCode e);
        void onBannerExpanded(BannerAdView view);
        void onBannerCollapsed(BannerAdView view);
        void onBannerClicked(BannerAdView view);
    }

    public Context mContext = null;
    public TargetingData mTargetingData;
    public BannerAdListener mBannerAdListener = null;
    public boolean mScaleEnabled = false;
    /**
     * Last window visibility seen; the screen-state receiver reacts to screen events only while
     * this counts as visible.
     */
    public int mScreenVisibility = View.VISIBLE;
    public BroadcastReceiver mScreenStateReceiver;
    public View mBannerView;
    public BannerVisibilityTracker mVisibilityTracker;
    public String mAppId;
    public String mAdUnitId;
    /**
     * Current ad response; null from the start of loadAd until a fetch succeeds, which the
     * tracker, click, size and refresh paths check for.
     */
    public AdResponse mAd;
    public AdViewController mAdViewController;
    public HtmlBanner mBanner;
    public Timer mTimer;
    /**
     * Starts true, so a freshly loaded web view stays paused until resume is called.
     */
    public boolean mIsPaused = true;

    public BannerAdView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttrs(attrs);

        // mContext has to be set before registerScreenStateBroadcastReceiver, which registers the
        // receiver and lifecycle observer through it.
        mContext = context;
        mScreenVisibility = getVisibility();

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        registerScreenStateBroadcastReceiver();

        mBanner = new HtmlBanner();
        mAdViewController = new AdViewController(mContext);

        mTimer = new Timer();
    }

    public BannerAdView(Context context, String appId, String adUnitId) {

        // Chains to the attribute constructor so the receiver, banner, controller and timer exist
        // before the IDs are stored.
        this(context, (AttributeSet) null);

        mAppId = appId;
        mAdUnitId = adUnitId;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On API 28 and up, the root insets current at attach time go to setWindowInsets, the same
        // hook onApplyWindowInsets feeds later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setWindowInsets(getRootWindowInsets());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setWindowInsets(insets);
        }

        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onBannerLoaded(View view) {

        LayoutParams params;

        // A negative width or height selects a layout that fills the container; otherwise both
        // sizes are converted through Dips.asIntPixels.
        if( mAd.adSizeW < 0 || mAd.adSizeH < 0 ) {
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        else {
            params = new LayoutParams(
                    Dips.asIntPixels(mAd.adSizeW, mContext),
                    Dips.asIntPixels(mAd.adSizeH, mContext));
        }

        // Centering keeps a fixed-size ad in the middle of a wider container.
        params.gravity = Gravity.CENTER;
        addView(view, params);

        mBannerView = view;

        // Only web views get the autoplay setting and a resume; while this view is paused the web
        // view is left untouched until resume runs.
        if (mBannerView instanceof BaseWebView) {
            BaseWebView adWebView = (BaseWebView) mBannerView;

            if (mAd.video) {
                adWebView.setVideoAutoPlayInWebView(WSdk.isVideoAutoPlayInWebView());
            }

            if (!mIsPaused) {
                adWebView.resume();
            }
        }

        // Scaling runs after addView and after mAd is set, since it reads both the container size
        // and the ad size.
        applyScale(view);

        // A tracker from an earlier load is destroyed before the field is overwritten, so it is
        // not left running without a reference.
        if (null != mVisibilityTracker) {
            mVisibilityTracker.destroy();
        }

        mVisibilityTracker = new BannerVisibilityTracker(mContext, this, view, 10, 10);
        mVisibilityTracker.setBannerVisibilityTrackerListener(
                new BannerVisibilityTracker.BannerVisibilityTrackerListener() {
                    @Override
                    public void onVisibilityChanged() {

                        // mAd is rechecked because loadAd clears it, so a visibility event during
                        // a reload finds no response.
                        if (null == mAd) {
                            return;
                        }

                        TrackerUtils.fireTrackers(mAd.itrackers);
                    }
                });

        // The app listener hears of success only after the view is attached, scaled and tracked.
        adLoaded();
    }

    @Override
    public void onBannerFailed(WErrorCode error) {
        adFailed(error);
    }

    @Override
    public void onBannerExpanded() {
        adPresentedOverlay();
    }

    @Override
    public void onBannerCollapsed() {
        adClosed();
    }

    @Override
    public void onBannerImpression() {

    }

    @Override
    public void onLeaveApplication() {

    }

    @Override
    public void onBannerClicked() {
        adClicked();
    }

    private void registerScreenStateBroadcastReceiver() {

        mScreenStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Screen events matter only while the view itself is visible; screen-off hides the
                // ad and unlock (USER_PRESENT) shows it again, both through setAdVisibility.
                if (com.zensatia.ads.sdk.common.util.Visibility.isScreenVisible(mScreenVisibility) && null != intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_USER_PRESENT.equals(action)) {
                        setAdVisibility(View.VISIBLE);
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        setAdVisibility(View.GONE);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        mContext.registerReceiver(mScreenStateReceiver, filter);

        try {
            // Only an AppCompatActivity context gets the lifecycle hook, so with any other context
            // the owner must call destroy to unregister the receiver and stop the timer.
            if (mContext instanceof AppCompatActivity) {
                ((AppCompatActivity) mContext).getLifecycle().addObserver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterScreenStateBroadcastReceiver() {
        try {
            // unregisterReceiver throws when the receiver is no longer registered; swallowing that
            // lets both destroy and onDestroy run without failing.
            mContext.unregisterReceiver(mScreenStateReceiver);
        } catch (Exception ignoreException) {
        }
    }

    public void setTargetingData(TargetingData targetingData) {
        mTargetingData = targetingData;
    }

    public void loadAd() {

        // Fails fast unless WSdk.init has run.
        Preconditions.checkState(WSdk.isActive());

        try {
            // Clearing mAd first means trackers and click handling from the old ad see no response
            // while the new fetch is in flight.
            mAd = null;
            mBanner.onInvalidate();

        } catch (Exception e) {
        }

        // The controller is reconfigured on every call, so changes made through the setters take
        // effect on the next load, including timer-driven reloads.
        mAdViewController.setAdUnitId(mAdUnitId);
        mAdViewController.setAppId(mAppId);
        mAdViewController.setAdType(AdType.BANNER);
        mAdViewController.setUserAgent(DeviceUtils.getUserAgent());
        mAdViewController.setTargetingData(mTargetingData);
        mAdViewController.fetchAd(new Callback<AdResponse>() {
            @Override
            public void onResult(AdResponse response, WErrorCode e) {

                if (e != WErrorCode.SUCCESS) {
                    String message = "fetchAd error! e=" + e;
                    // loadAd already cleared mAd, so scheduleAutoRefresh returns at once here and
                    // any running timer is left as it was.
                    scheduleAutoRefresh();
                    onBannerFailed(e);
                    return;
                }

                // mAd must be set before loadBanner, because onBannerLoaded reads its size, video
                // flag and trackers.
                mAd = response;
                mBanner.loadBanner(mContext, response, BannerAdView.this);

                scheduleAutoRefresh();
            }
        });
    }

    public void destroy() {

        // Unlike onDestroy, this does not remove the lifecycle observer, but it does drop the
        // child views.
        unregisterScreenStateBroadcastReceiver();
        removeAllViews();

        mTimer.stop();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {

        // Only reported changes are recorded, so the screen receiver checks the latest window
        // visibility.
        if (com.zensatia.ads.sdk.common.util.Visibility.hasScreenVisibilityChanged(mScreenVisibility, visibility)) {
            mScreenVisibility = visibility;

            setAdVisibility(visibility);
        }
    }

    private void setAdVisibility(int visibility) {

        com.zensatia.ads.sdk.common.util.Visibility.isScreenVisible(visibility);
    }

    public void adLoaded() {
        if (null != mBannerAdListener) {
            mBannerAdListener.onBannerLoaded(this);
        }
    }

    public void adFailed(WErrorCode error) {
        if (null != mBannerAdListener) {
            mBannerAdListener.onBannerFailed(this, error);
        }
    }

    public void adPresentedOverlay() {
        if (null != mBannerAdListener) {
            mBannerAdListener.onBannerExpanded(this);
        }
    }

    public void adClosed() {
        if (null != mBannerAdListener) {
            mBannerAdListener.onBannerCollapsed(this);
        }
    }

    public void adClicked() {
        // Click trackers fire before the app listener, and only while an ad response is held.
        if (null != mAd) {
            TrackerUtils.fireTrackers(mAd.ctrackers);
        }

        if (null != mBannerAdListener) {
            mBannerAdListener.onBannerClicked(this);
        }
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppid() {
        return mAppId;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Returns 0 with no ad; a negative size passes through and means the fill-container layout.
     */
    public int getAdWidth(){
        if (ObjectUtil.isEmpty(mAd)) {
            return 0;
        }
        return mAd.adSizeW;
    }

    public int getAdHeight(){
        if (ObjectUtil.isEmpty(mAd)) {
            return 0;
        }
        return mAd.adSizeH;
    }

    public Activity getActivity() {
        // Casts mContext, so a context that is not an Activity throws ClassCastException.
        return (Activity) mContext;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public BannerAdListener getBannerAdListener() {
        return mBannerAdListener;
    }

    public void setTesting(boolean test) {
        mAdViewController.setTest(test);
    }

    public void setAdaptive(boolean enableAdapt) {
        // Takes effect at the next onBannerLoaded; the current view is not rescaled.
        mScaleEnabled = enableAdapt;
    }

    private void applyScale(View adView) {

        if (!mScaleEnabled) {
            return;
        }

        // A fill-parent ad already fills the container and is not scaled.
        if (mAd.adSizeW < 0 || mAd.adSizeH < 0) {
            return;
        }

        // Scaling
        float currentWidthDip = getMeasuredWidth();
        // getMeasuredWidth is in pixels, so the scale is container pixels over ad pixels: if Dips
        // turns a width of 320 into 960 and the container measures 1080, the scale is 1.125 and
        // the minimum width becomes 1080. Before the container is measured, width and scale are
        // both 0.
        float scale = currentWidthDip / Dips.asFloatPixels(mAd.adSizeW, mContext);

        adView.setScaleX(scale);
        adView.setScaleY(scale);
        // The minimum size follows the scaled ad so the container reserves room for it.
        setMinimumWidth((int) (Dips.asFloatPixels(mAd.adSizeW, mContext) * scale));
        setMinimumHeight((int) (Dips.asFloatPixels(mAd.adSizeH, mContext) * scale));
    }

    private void loadAttrs(AttributeSet attrs) {
    }

    /**
     * Runs only when registered as an observer in registerScreenStateBroadcastReceiver; it undoes
     * that registration and stops the refresh timer, leaving child views in place.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

        unregisterScreenStateBroadcastReceiver();
        if (mContext instanceof AppCompatActivity) {
            ((AppCompatActivity) mContext).getLifecycle().removeObserver(this);
        }

        mTimer.stop();
    }

    public void pause() {

        // The mIsPaused guard keeps repeated calls from pausing the SDK or the web view twice.
        if (mIsPaused) {
            return;
        }

        mIsPaused = true;

        // Throws IllegalStateException if the SDK is not initialized, after mIsPaused is already
        // set.
        WSdk.pause(mContext);
        mTimer.stop();

        if (mBannerView instanceof BaseWebView) {
            ((BaseWebView) mBannerView).pause();
        }
    }

    public void resume() {

        if (!mIsPaused) {
            return;
        }

        mIsPaused = false;

        WSdk.resume(mContext);
        // Reschedules from the held ad's refresh time; with no ad held nothing is scheduled.
        scheduleAutoRefresh();

        if (mBannerView instanceof BaseWebView) {
            // The autoplay flag is reapplied for video ads so a change made while paused takes
            // effect.
            if (mAd != null && mAd.video) {
                ((BaseWebView) mBannerView).setVideoAutoPlayInWebView(WSdk.isVideoAutoPlayInWebView());
            }
            ((BaseWebView) mBannerView).resume();
        }
    }

    private void scheduleAutoRefresh() {

        // No ad means no refresh, so a failed fetch schedules nothing new.
        if (ObjectUtil.isEmpty(mAd)) {
            return;
        }

        int autoRefreshSec = mAd.autoRefreshTimeSec;

        // Zero or negative disables refresh; below 30 s is raised to 30 s, so 10 gives 30000 ms
        // and 45 gives 45000 ms.
        if (autoRefreshSec > 0) {

            long refreshTimeMillis;

            if (autoRefreshSec < 30) {
                refreshTimeMillis = 30 * 1000;
            } else {
                refreshTimeMillis = autoRefreshSec * 1000;
            }

            // Stopped before setInterval so a reschedule starts from the newest ad's interval.
            mTimer.stop();
            mTimer.setInterval(new Runnable() {
                @Override
                public void run() {
                    // Each tick calls loadAd, which fetches a new ad and reschedules from that
                    // response.
                    loadAd();
                }
            }, refreshTimeMillis);
        }
    }

    public void setWindowInsets(@NonNull WindowInsets insets) {

    }
}
