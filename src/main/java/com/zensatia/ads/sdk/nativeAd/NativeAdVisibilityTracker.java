/*
 * Reports, once, that a view has been on screen long enough. The constructor hooks a pre-draw
 * listener onto the view tree of the topmost view. Each frame about to be drawn calls
 * scheduleVisibilityCheck, which posts BannerVisibilityRunnable after 100 ms unless a run is
 * already pending. Each run asks NativeAdVisibilityChecker whether enough area is showing and
 * records the first visible moment. Once the minimum time has passed since then, it calls the
 * listener and stops rescheduling; destroy drops pending work, the pre-draw listener and the
 * listener reference.
 */
package com.zensatia.ads.sdk.nativeAd;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zensatia.ads.sdk.common.Preconditions;
import com.zensatia.ads.sdk.common.util.Dips;
import com.zensatia.ads.sdk.common.util.Views;

import java.lang.ref.WeakReference;

public class NativeAdVisibilityTracker {
    /**
     * Delay before each check; pre-draw callbacks that arrive inside this window collapse into one
     * run because of mIsVisibilityScheduled.
     */
    public static final int VISIBILITY_THROTTLE_MILLIS = 100;
    public static final String TAG = "NAdVisibilityTracker";

    @NonNull
    public final NativeAdVisibilityChecker mVisibilityChecker;
    @NonNull
    public final View mTrackedView;
    @NonNull
    public final Handler mVisibilityHandler;
    @NonNull
    public final BannerVisibilityRunnable mVisibilityRunnable;
    @NonNull
    public final ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;
    @NonNull
    public WeakReference<ViewTreeObserver> mWeakViewTreeObserver;

    @Nullable
    public NativeAdVisibilityTrackerListener mNativeAdVisibilityTrackerListener;
    /**
     * True while a run is posted and not yet started; blocks further posts.
     */
    public boolean mIsVisibilityScheduled;
    /**
     * Set once the listener has been called; after that, runs return at once without clearing
     * mIsVisibilityScheduled, so scheduling stays blocked.
     */
    public boolean mIsImpTrackerFired;

    public NativeAdVisibilityTracker(@NonNull final Context context, @NonNull final View trackedView,
                              int minVisibleDips, int minVisibleTimeMs) {
        Preconditions.checkNotNull(trackedView);
        mTrackedView = trackedView;
        mVisibilityChecker = new NativeAdVisibilityChecker(minVisibleDips, minVisibleTimeMs);
        // The no-argument Handler binds to the constructing thread's Looper, so the tracker must
        // be built on a thread with a Looper and the checks run there.
        mVisibilityHandler = new Handler();
        mVisibilityRunnable = new BannerVisibilityRunnable();
        mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scheduleVisibilityCheck();
                return true;
            }
        };

        // Starts as an empty reference so setViewTreeObserver can call get() without a null check.
        mWeakViewTreeObserver = new WeakReference<ViewTreeObserver>(null);
        setViewTreeObserver(context, mTrackedView);
    }

    /**
     * Registers the pre-draw listener at most once per live observer; if no topmost view is found
     * or its observer is dead, nothing is registered and drawing never schedules checks.
     */
    private void setViewTreeObserver(@Nullable final Context context, @Nullable final View rootView) {
        final ViewTreeObserver possibleObserver = mWeakViewTreeObserver.get();
        /**
         *  이미 등록된 리스너가 있으면 종료
         */
        if (possibleObserver != null && possibleObserver.isAlive()) {
            return;
        }

        /**
         * 가장 바깥에 있는 View를 그려야할 Drawing Pipe Line 콜백을 등록
         */
        final View topmostView = Views.getTopmostView(context, rootView);
        if (topmostView == null) {
            return;
        }

        final ViewTreeObserver observer = topmostView.getViewTreeObserver();
        if (!observer.isAlive()) {
            return;
        }

        mWeakViewTreeObserver = new WeakReference<ViewTreeObserver>(observer);
        observer.addOnPreDrawListener(mOnPreDrawListener);
    }

    /**
     * View Tracker 리스너 반환
     */
    @Deprecated
    @Nullable
    public NativeAdVisibilityTrackerListener getBannerVisibilityTrackerListener() {
        return mNativeAdVisibilityTrackerListener;
    }

    public void setBannerVisibilityTrackerListener(@Nullable final NativeAdVisibilityTrackerListener listener) {
        mNativeAdVisibilityTrackerListener = listener;
    }

    /**
     * Unhooks from the observer only if it is still alive; mIsImpTrackerFired is left unchanged.
     */
    public void destroy() {
        mVisibilityHandler.removeMessages(0);
        mIsVisibilityScheduled = false;

        /**
         *  View PreDraw 콜백 제거
         */
        final ViewTreeObserver viewTreeObserver = mWeakViewTreeObserver.get();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(mOnPreDrawListener);
        }
        mWeakViewTreeObserver.clear();
        mNativeAdVisibilityTrackerListener = null;
    }

    /**
     * View 스캔 시작
     */
    public void scheduleVisibilityCheck() {
        // Can also be called directly to start checking before the next draw; repeated calls while
        // a run is pending do nothing.
        if (mIsVisibilityScheduled) {
            return;
        }

        mIsVisibilityScheduled = true;
        mVisibilityHandler.postDelayed(mVisibilityRunnable, VISIBILITY_THROTTLE_MILLIS);
    }

    @Deprecated
    @NonNull
    public NativeAdVisibilityChecker getVisibilityChecker() {
        return mVisibilityChecker;
    }

    @Deprecated
    @NonNull
    public Handler getVisibilityHandler() {
        return mVisibilityHandler;
    }

    @Deprecated
    public boolean isVisibilityScheduled() {
        return mIsVisibilityScheduled;
    }

    @Deprecated
    public boolean isImpTrackerFired() {
        return mIsImpTrackerFired;
    }

    public class BannerVisibilityRunnable implements Runnable {
        @Override
        public void run() {
            if (mIsImpTrackerFired) {
                return;
            }

            // 스케쥴이 끝났다.
            mIsVisibilityScheduled = false;

            // 엑티브 가시성 체크
            if (mVisibilityChecker.isVisible(mTrackedView)) {

                // 가시성 체크 시작하지 않았음
                if (!mVisibilityChecker.hasBeenVisibleYet()) {
                    // The start time is set only on the first visible run and is never reset if
                    // the view later hides, so the required time counts from first sight, not from
                    // continuous showing.
                    mVisibilityChecker.setStartTimeMillis();
                }

                // 뷰가 사라지지 않고 계속 노출되고 있음
                if (mVisibilityChecker.hasRequiredTimeElapsed()) {
                    // With no listener set, the impression is not marked fired and checking goes
                    // on every 100 ms until one is.
                    if (mNativeAdVisibilityTrackerListener != null) {
                        mNativeAdVisibilityTrackerListener.onVisibilityChanged();
                        mIsImpTrackerFired = true;
                    }
                }

            }

            if (!mIsImpTrackerFired) {
                // 다음 스캔을 등록
                scheduleVisibilityCheck();
            }
        }
    }

    public interface NativeAdVisibilityTrackerListener {
        void onVisibilityChanged();
    }

    /**
     * 가시성 체크
     */
    public static class NativeAdVisibilityChecker {

        public int mMinVisibleDips;
        public int mMinVisibleMillis;
        /**
         * Long.MIN_VALUE marks "not yet visible", the value hasBeenVisibleYet compares against.
         */
        public long mStartTimeMillis = Long.MIN_VALUE;

        /**
         * Reused by every isVisible call; getGlobalVisibleRect overwrites it each time.
         */
        public final Rect mClipRect = new Rect();

        public NativeAdVisibilityChecker(int minVisibleDips, int minVisibleMillis) {
            mMinVisibleDips = minVisibleDips;
            mMinVisibleMillis = minVisibleMillis;
        }

        public boolean hasBeenVisibleYet() {
            return mStartTimeMillis != Long.MIN_VALUE;
        }

        public void setStartTimeMillis() {
            mStartTimeMillis = SystemClock.uptimeMillis();
        }

        /**
         * 일정 시간 동안 View Element가 노출 되었는 지 체크
         */
        public boolean hasRequiredTimeElapsed() {
            if (!hasBeenVisibleYet()) {
                return false;
            }
            // Example: minimum 1000 ms, start at uptime 5000; at 5900 the elapsed time is 900 and
            // this returns false, at 6000 it returns true.
            final long elapsedTimeMillis = SystemClock.uptimeMillis() - mStartTimeMillis;
            return elapsedTimeMillis >= mMinVisibleMillis;
        }

        /**
         * Rejects a null, non-VISIBLE or zero-sized view, or one with no on-screen part, then
         * compares the clipped area in square dips against mMinVisibleDips, which acts as an area
         * threshold.
         */
        public boolean isVisible(@Nullable final View view) {
            if (view == null) {
                return false;
            }
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
            final int width = view.getWidth();
            final int height = view.getHeight();
            if (width <= 0 || height <= 0) {
                return false;
            }
            boolean hasClip = view.getGlobalVisibleRect(mClipRect);
            if (!hasClip) {
                return false;
            }

            // Check to see if a minimum area (in dips) of the view is showing
            final long adArea = (long) (Dips.pixelsToIntDips(mClipRect.width(), view.getContext()) *
                    Dips.pixelsToIntDips(mClipRect.height(), view.getContext()));
            // Example: a clipped rect of 150 by 75 dips gives 11250, which passes a threshold of
            // 10000 and fails 20000.
            return adArea >= mMinVisibleDips;
        }
    }
}
