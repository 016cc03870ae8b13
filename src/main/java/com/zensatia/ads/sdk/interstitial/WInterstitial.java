/*
 * Drives one interstitial ad through a state machine: IDLE, LOADING, READY, SHOWING, DESTROYED.
 * load() moves IDLE to LOADING, which configures AdViewController and fetches an ad. A successful
 * fetch stores mAd and moves to READY. That step schedules a two-minute expiration, passes the ad
 * to HtmlInterstitial and notifies the app's listener. show() moves READY to SHOWING.
 * HtmlInterstitial reports back through the CustomEventInterstitialListener methods, which forward
 * to the onCustomEvent* handlers, fire the ad's tracker lists and call InterstitialAdListener.
 * Every change goes through the synchronized attemptStateTransition, and DESTROYED is terminal.
 */
package com.zensatia.ads.sdk.interstitial;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.WSdk;
import com.zensatia.ads.sdk.common.AdViewController;
import com.zensatia.ads.sdk.common.Callback;
import com.zensatia.ads.sdk.common.Preconditions;
import com.zensatia.ads.sdk.common.TargetingData;
import com.zensatia.ads.sdk.common.type.AdResponse;
import com.zensatia.ads.sdk.common.type.AdType;
import com.zensatia.ads.sdk.common.util.DeviceUtils;
import com.zensatia.ads.sdk.common.util.ObjectUtil;
import com.zensatia.ads.sdk.common.util.TrackerUtils;

public class WInterstitial implements CustomEventInterstitial.CustomEventInterstitialListener {
    public static final String TAG = "WInterstitial";
    /**
     * Created with the no-argument Handler constructor, so it binds to the constructing thread's
     * Looper; the expiration runnable runs on that thread.
     */
    @NonNull
    public Handler mHandler;

    /**
     * Posted for 120000 ms (two minutes) on entering READY, and removed on show, on an immediate
     * drop to IDLE and on destroy.
     */
    @NonNull
    public final Runnable mAdExpiration;
    /**
     * Volatile so that isReady and isDestroyed, which read it without the lock, see the latest
     * value written inside attemptStateTransition.
     */
    @NonNull
    public volatile InterstitialState mCurrentInterstitialState;
    @NonNull
    public Activity mActivity;
    public String mAppId;
    public String mAdUnitId;
    public String mUA;
    public AdViewController mAdViewController;
    /**
     * Set by the fetch callback before the READY transition; the shown and clicked callbacks read
     * its tracker lists.
     */
    public AdResponse mAd;
    public TargetingData mTargetingData;
    public String mKeywords;
    /**
     * Created once in the constructor; loadInterstitial is called on entering READY and
     * showInterstitial on entering SHOWING.
     */
    public HtmlInterstitial mInterstitial;

    @Nullable
    public InterstitialAdListener mInterstitialAdListener;


    public enum InterstitialState {
        IDLE,
        LOADING,
        READY,
        SHOWING,
        DESTROYED,
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(final WInterstitial interstitial);

        void onInterstitialFailed(final WInterstitial interstitial, final WErrorCode errorCode);

        void onInterstitialShown(WInterstitial interstitial);

        void onInterstitialClicked(final WInterstitial interstitial);

        void onInterstitialDismissed(final WInterstitial interstitial);
    }




    public WInterstitial(@NonNull final Activity activity, @NonNull String appId, @NonNull String adUnitId) {
        this.mActivity = activity;
        this.mAppId = appId;
        this.mAdUnitId = adUnitId;
        this.mUA = DeviceUtils.getUserAgent();
        mCurrentInterstitialState = InterstitialState.IDLE;

        mHandler = new Handler();

        // The IDLE attempt passes immediate=true, which succeeds only from READY or LOADING. From
        // SHOWING the immediate flag makes it fail, so an ad that is on screen is not dropped.
        mAdExpiration = new Runnable() {
            @Override
            public void run() {
                // If an ad has stayed READY until the expiration timeout, drop it back to IDLE.
                attemptStateTransition(InterstitialState.IDLE, true);

                if (InterstitialState.SHOWING.equals(mCurrentInterstitialState)) {
                    invalidateInterstitialAdapter();
                } else if (InterstitialState.DESTROYED.equals(mCurrentInterstitialState)) {
                    invalidateInterstitialAdapter();
                }
            }
        };

        mAdViewController = new AdViewController(activity);
        mInterstitial = new HtmlInterstitial();

    }

    /**
     * Attempts to transition the ad between various states including the {@link
     * InterstitialState#LOADING},
     * {@link InterstitialState#READY}, {@link InterstitialState#SHOWING}, and {@link
     * InterstitialState#DESTROYED} states.
     *
     * @param nextState The state to which the interstitial should change.
     * @return `true` if the state change was successful and `false` otherwise.
     */
    private boolean attemptStateTransition(@NonNull final InterstitialState nextState) {
        return attemptStateTransition(nextState, false);
    }

    /**
     * Returns true when the state changed, with one exception: READY to LOADING returns false but
     * still re-notifies the listener. The immediate flag matters only when leaving READY for IDLE
     * (it must be true) and when leaving SHOWING for IDLE (it must be false). Example:
     * forceRefresh from SHOWING fails at both steps and leaves the state unchanged.
     */
    public synchronized boolean attemptStateTransition(@NonNull final InterstitialState nextState, final boolean immediate) {
        Preconditions.checkNotNull(nextState);
        final InterstitialState oldState = mCurrentInterstitialState;


        switch (oldState) {
            case IDLE:
                switch (nextState) {
                    case LOADING:
                        invalidateInterstitialAdapter();
                        // LOADING is set before fetchAd, so a callback that completes on this same
                        // thread re-enters the lock, sees LOADING, and the READY transition
                        // succeeds.
                        mCurrentInterstitialState = InterstitialState.LOADING;
                        updatedInsets();
                        if (immediate) {
                            fetchAd();
                        } else {
                            fetchAd();
                        }
                        return true;
                    case READY:
                        return false;
                    case SHOWING:
                        return false;
                    case DESTROYED:
                        setInterstitialStateDestroyed();
                        return true;
                    default:
                        return false;
                }
            case LOADING:
                switch (nextState) {
                    case IDLE:
                        invalidateInterstitialAdapter();
                        mCurrentInterstitialState = InterstitialState.IDLE;
                        return true;
                    case LOADING:
                        return false;
                    case READY:
                        // READY is set before the listener runs, so isReady() returns true inside
                        // onInterstitialLoaded.
                        mCurrentInterstitialState = InterstitialState.READY;
                        // AdView does not notify impression and expiration explicitly, thus we need
                        // to manage them using timeouts.
                        mHandler.postDelayed(mAdExpiration, 120000L);

                        if (mInterstitial != null) {
                            mInterstitial.loadInterstitial(mActivity, mAd, WInterstitial.this);
                        }

                        if (mInterstitialAdListener != null) mInterstitialAdListener.onInterstitialLoaded(this);
                        return true;
                    case SHOWING:
                        return false;
                    case DESTROYED:
                        setInterstitialStateDestroyed();
                        return true;
                    default:
                        return false;
                }
            case READY:
                switch (nextState) {
                    case IDLE:
                        // Only immediate requests (the expiration runnable, forceRefresh, a
                        // failure while READY) can discard a ready ad; the non-immediate call from
                        // onCustomEventInterstitialDismissed is ignored here.
                        if (immediate) {
                            invalidateInterstitialAdapter();
                            mHandler.removeCallbacks(mAdExpiration);
                            mCurrentInterstitialState = InterstitialState.IDLE;
                            return true;
                        } else {
                            return false;
                        }
                    // A second load() while READY does not fetch again; it only repeats the loaded
                    // callback.
                    case LOADING:
                        // Notify users of the interstitial being ready. Warn them to check
                        // isReady() before calling show().
                        if (mInterstitialAdListener != null) mInterstitialAdListener.onInterstitialLoaded(this);
                        return false;
                    case READY:
                        return false;
                    case SHOWING:
                        // Cancelling the expiration here keeps the two-minute timer from acting
                        // while the ad is on screen.
                        showCustomEventInterstitial();
                        mCurrentInterstitialState = InterstitialState.SHOWING;
                        mHandler.removeCallbacks(mAdExpiration);
                        return true;
                    case DESTROYED:
                        setInterstitialStateDestroyed();
                        return true;
                    default:
                        return false;
                }
            case SHOWING:
                switch (nextState) {
                    case IDLE:
                        // Only the non-immediate path from dismissal or a failure ends a showing
                        // ad; the expiration runnable's immediate request is refused.
                        if (immediate) {
                            return false;
                        } else {
                            invalidateInterstitialAdapter();
                            mCurrentInterstitialState = InterstitialState.IDLE;
                            return true;
                        }
                    case LOADING:
                        return false;
                    case READY:
                        return false;
                    case SHOWING:
                        return false;
                    case DESTROYED:
                        setInterstitialStateDestroyed();
                        return true;
                    default:
                        return false;
                }
            // Once destroyed, every transition is refused, so load, show and forceRefresh have no
            // effect.
            case DESTROYED:
                return false;
        }

        return false;
    }

    /**
     * Clearing the listener and the pending expiration means no app callbacks or timed transitions
     * fire after destroy.
     */
    private void setInterstitialStateDestroyed() {
        invalidateInterstitialAdapter();
        mInterstitialAdListener = null;
        mHandler.removeCallbacks(mAdExpiration);
        mCurrentInterstitialState = InterstitialState.DESTROYED;
    }

    private void invalidateInterstitialAdapter() {
    }

    /**
     * Reads the root window insets on API 28 and above; nothing is done with them yet.
     */
    private void updatedInsets() {
        final int VERSION_CODE_P = 28;
        if (Build.VERSION.SDK_INT >= VERSION_CODE_P) {
            final Window window = mActivity.getWindow();
            if (window == null) {
                return;
            }

            final View rootView = window.getDecorView();
            final WindowInsets rootWindowInsets = rootView.getRootWindowInsets();
            if (rootWindowInsets == null) {
                return;
            }
        }
    }

    public void setTargetingData(@Nullable TargetingData targetingData) {
        this.mTargetingData = targetingData;
    }

    /*
    * Public APIs
    */
    public void load() {
        Preconditions.checkState(WSdk.isActive());
        attemptStateTransition(InterstitialState.LOADING);
    }

    /**
     * Returns true only when the current state is READY; the ad is then shown through
     * HtmlInterstitial.
     */
    public boolean show() {
        Preconditions.checkState(WSdk.isActive());
        return attemptStateTransition(InterstitialState.SHOWING);
    }

    /**
     * The first call uses immediate=true, so a READY ad is discarded. Example from READY: the
     * state becomes IDLE and then LOADING with a new fetch. From IDLE the first call fails and the
     * second fetches.
     */
    public void forceRefresh() {
        attemptStateTransition(InterstitialState.IDLE, true);
        attemptStateTransition(InterstitialState.LOADING, true);
    }

    public boolean isReady() {
        return mCurrentInterstitialState == InterstitialState.READY;
    }

    public boolean isDestroyed() {
        return mCurrentInterstitialState == InterstitialState.DESTROYED;
    }

    private void showCustomEventInterstitial() {
        if (mInterstitial != null) {
            mInterstitial.showInterstitial();
        }
    }

    @NonNull
    public Activity getActivity() {
        return mActivity;
    }

    public void destroy() {
        attemptStateTransition(InterstitialState.DESTROYED);
    }

    public void setInterstitialAdListener(@Nullable final InterstitialAdListener interstitialAdListener) {
        mInterstitialAdListener = interstitialAdListener;
    }

    @Nullable
    public InterstitialAdListener getInterstitialAdListener() {
        return mInterstitialAdListener;
    }

    /**
     * 테스트모드는 릴리즈버전 상용모드에서는 절대 사용하면 안됨.
     */
    public void setTesting(boolean testMode) {
        mAdViewController.setTest(testMode);
    }

    /**
     * 테스트모드는 릴리즈버전 상용모드에서는 절대 사용하면 안됨.
     */
    public boolean getTesting() {
        return mAdViewController.getTest();
    }

    public void pause() {
        // Delegates to the SDK with the host activity, and resume below does the same.
        WSdk.pause(mActivity);
    }
    public void resume() {
        WSdk.resume(mActivity);
    }

    /*
     * CEI API
     */
    public void onCustomEventInterstitialLoaded() {
        // Moves LOADING to READY; from any other state the transition is refused.
        if (isDestroyed()) {
            return;
        }

        attemptStateTransition(InterstitialState.READY);
    }

    public void onCustomEventInterstitialFailed(@NonNull final WErrorCode errorCode) {
        if (isDestroyed()) {
            return;
        }

        if (mCurrentInterstitialState == InterstitialState.LOADING) {
            String error = "LOAD FAILED e="+errorCode;
        } else if (mCurrentInterstitialState == InterstitialState.SHOWING) {
            String error = "SHOW_FAILED e="+errorCode;
        }

        // The listener is told before the state changes, and any exception it throws is swallowed
        // so the transition below still runs.
        try {
            if (mInterstitialAdListener != null) {
                mInterstitialAdListener.onInterstitialFailed(this, errorCode);
            }
        } catch (Exception e) {
        }

        // The immediate flag is true only in READY, the one state that needs it to reach IDLE.
        // Example: a failure in SHOWING passes false, which SHOWING to IDLE requires.
        attemptStateTransition(InterstitialState.IDLE, InterstitialState.READY.equals(mCurrentInterstitialState));
    }

    public void onCustomEventInterstitialShown() {
        if (isDestroyed()) {
            return;
        }

        if (mInterstitialAdListener != null) {
            try {
                mInterstitialAdListener.onInterstitialShown(this);
            } catch (Exception e) {

            }
        }
    }

    public void onCustomEventInterstitialClicked() {
        if (isDestroyed()) {
            return;
        }

        if (mInterstitialAdListener != null) {
            try {
                mInterstitialAdListener.onInterstitialClicked(this);
            } catch (Exception e) {

            }
        }
    }

    public void onCustomEventInterstitialImpression() {
        if (isDestroyed()) {
            return;
        }
    }

    public void onCustomEventInterstitialDismissed() {
        if (isDestroyed()) {
            return;
        }

        // The state moves to IDLE before the listener runs, so the app may call load() from inside
        // onInterstitialDismissed.
        attemptStateTransition(InterstitialState.IDLE);

        if (mInterstitialAdListener != null) {
            try {
                mInterstitialAdListener.onInterstitialDismissed(this);
            } catch (Exception e) {

            }
        }
    }

    /*
     * Internal methods
     */

    private void fetchAd() {
        // The controller is reconfigured on every fetch, so a setTargetingData call takes effect
        // on the next load.
        mAdViewController.setAppId(mAppId);
        mAdViewController.setAdUnitId(mAdUnitId);
        mAdViewController.setAdType(AdType.INTERSTITIAL);
        mAdViewController.setUserAgent(mUA);
        mAdViewController.setTargetingData(mTargetingData);

        mAdViewController.fetchAd(new Callback<AdResponse>() {
            @Override
            public void onResult(@Nullable AdResponse data, WErrorCode error) {
                // Only WErrorCode.SUCCESS counts as a load; any other code goes to the failure
                // path, which returns LOADING to IDLE.
                if (error == WErrorCode.SUCCESS) {
                    mAd = data;
                    onCustomEventInterstitialLoaded();
                } else {
                    onHandleError(error);
                }
            }
        });
    }

    private void onHandleError(WErrorCode error) {
        onCustomEventInterstitialFailed(error);
    }

    /*
     * CustomEventInterstitialListener
     */
    @Override
    public void onInterstitialLoaded() {
        if (isDestroyed()) {
            return;
        }

        // do nothing..
    }

    @Override
    public void onInterstitialFailed(final WErrorCode errorCode) {
        if (isDestroyed()) {
            return;
        }

        onCustomEventInterstitialFailed(errorCode);
    }

    @Override
    public void onInterstitialShown() {
        if (isDestroyed()) {
            return;
        }

        onCustomEventInterstitialShown();

        // Impression trackers fire after the app listener has been told the ad was shown, and only
        // when mAd is not empty.
        if (ObjectUtil.isNotEmpty(mAd)) {
            TrackerUtils.fireTrackers(mAd.itrackers);
        }
    }

    @Override
    public void onInterstitialClicked() {
        if (isDestroyed()) {
            return;
        }

        onCustomEventInterstitialClicked();

        // Click trackers fire the same way, after the app listener's click callback.
        if (ObjectUtil.isNotEmpty(mAd)) {
            TrackerUtils.fireTrackers(mAd.ctrackers);
        }
    }

    @Override
    public void onInterstitialImpression() {
        if (isDestroyed()) {
            return;
        }
        onCustomEventInterstitialImpression();
    }

    @Override
    public void onLeaveApplication() {
        if (isDestroyed()) {
            return;
        }
    }

    @Override
    public void onInterstitialDismissed() {
        if (isDestroyed()) {
            return;
        }

        // Forwarding moves a SHOWING ad back to IDLE, ready for the next load.
        onCustomEventInterstitialDismissed();
    }

}
