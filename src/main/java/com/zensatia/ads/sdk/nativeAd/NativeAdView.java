/*
 * Shows one loaded native ad inside a FrameLayout whose single child is inflated from the layout
 * named by the NativeAd's view binder. The constructor looks up the bound child views and
 * registers a screen on/off receiver. onAdLoaded then starts a visibility tracker and fills the
 * bound views from the response's asset list. Clicks on the whole layout or on the call-to-action
 * notify the NativeAd and open the ad link. Screen state, window visibility and the host
 * activity's ON_DESTROY event drive mScreenVisibility and the receiver's lifetime.
 */
package com.zensatia.ads.sdk.nativeAd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.Glide;
import com.zensatia.ads.sdk.common.type.AdResponse;
import com.zensatia.ads.sdk.common.type.AdResponseNativeAd;
import com.zensatia.ads.sdk.common.type.AssetType;
import com.zensatia.ads.sdk.common.util.BrowserUtils;
import com.zensatia.ads.sdk.common.util.ObjectUtil;
import com.zensatia.ads.sdk.common.util.TrackerUtils;

/**
 *  This class is a UI container to display a {@link NativeAd} native ad.
 *
 */
public class NativeAdView extends FrameLayout implements LifecycleObserver {

    public static final String TAG = "NativeAdView";

    public NativeAdViewBinder mViewBinder;
    public Context mContext;
    public NativeAd mNativeAd;
    public AdResponse mAd;
    public boolean mClicked = false;

    public BroadcastReceiver mScreenStateReceiver;
    public int mScreenVisibility;

    public NativeAdVisibilityTracker mVisibilityTracker;

    public TextView mTitleView;
    public TextView mDescView;
    public MainAdView mImageView;
    public ImageView mIconView;
    public ImageView mOptoutImageView;
    public TextView mSponsoredTextView;
    public Button mCallToActionView;

    /**
     * mContext must be assigned before registerScreenStateBroadcastReceiver and loadLayout,
     * because both use it.
     */
    public NativeAdView(Context context, NativeAd nativeAd) {
        super(context, null);
        mViewBinder = nativeAd.getViewBinder();

        
        mNativeAd = nativeAd;
        mContext = context;

        // Seeds the last known visibility, which both the screen receiver and
        // onWindowVisibilityChanged compare against.
        mScreenVisibility = getVisibility();

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        registerScreenStateBroadcastReceiver();

        loadLayout();
    }

    private void loadLayout() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout is inflated with a null root, so the root element's layout_ attributes from
        // the XML are not applied.
        View view = inflater.inflate(mViewBinder.getLayoutResId(), null);

        // Any tap on the inflated layout counts as an ad click, unless a child with its own
        // listener takes the touch.
        view.setClickable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });

        // Keeps the inflated layout as this container's only child.
        this.removeAllViews();
        this.addView(view);

        // Each lookup is guarded on its own. A binder id that was never set makes its getter throw
        // when the null Integer is unboxed, and a view of the wrong type throws
        // ClassCastException. Either way only that one field stays null.
        try {
            mTitleView = (TextView) view.findViewById(mViewBinder.getTitleResId());
        }
        catch (Exception e) { }

        try {
            mDescView = (TextView) view.findViewById(mViewBinder.getDescResId());
        }
        catch (Exception e) { }

        try {
            mImageView = (MainAdView) view.findViewById(mViewBinder.getMainImageResId());
        }
        catch (Exception e) { }

        try {
            mIconView = (ImageView) view.findViewById(mViewBinder.getIconImageResId());
        }
        catch (Exception e) { }

        try {
            mOptoutImageView = (ImageView) view.findViewById(mViewBinder.getOptoutResId());
        }
        catch (Exception e) { }

        try {
            mSponsoredTextView = (TextView) view.findViewById(mViewBinder.getSponsoredResId());
        }
        catch (Exception e) { }

        try {
            mCallToActionView = (Button) view.findViewById(mViewBinder.getCtaResId());
        }
        catch (Exception e) { }
    }

    private void loadAttrs(AttributeSet attributeSet) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Current insets are passed to setWindowInsets only on API 28 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setWindowInsets(getRootWindowInsets());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets withWindowInsets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setWindowInsets(withWindowInsets);
        }
        return super.onApplyWindowInsets(withWindowInsets);
    }

    public void setWindowInsets(@NonNull WindowInsets insets) {
    }

    public void onAdLoaded(AdResponse response) {

        // Destroys any tracker left from an earlier load, so a reload does not leave two trackers
        // reporting visibility.
        if (mVisibilityTracker != null) mVisibilityTracker.destroy();

        mVisibilityTracker = new NativeAdVisibilityTracker(mContext, this, 10, 10);
        mVisibilityTracker.setBannerVisibilityTrackerListener(new NativeAdVisibilityTracker.NativeAdVisibilityTrackerListener() {
            @Override
            public void onVisibilityChanged() {
                // mAd is set only at the end of loadAdData, so a visibility change before that
                // fires no itrackers and sends no shown callback.
                if (mAd != null) {
                    TrackerUtils.fireTrackers(mAd.itrackers);
                    mNativeAd.notifyAdShown();
                }
            }
        });

        loadAdData(response);
    }

    /**
     * Only the assets listed in the response are applied. The try around each one means an unbound
     * (null) view or a bad image URI skips that asset alone.
     */
    private void loadAdData(AdResponse ad) {
        AdResponseNativeAd nativeAd = ad.nativeAd;

        //display assets
        for (AssetType anAsset : nativeAd.assetTypes) {
            try {
                switch (anAsset) {
                    case TITLE:
                        mTitleView.setText(nativeAd.title);
                        break;

                    case ICON_IMAGE:
                        Glide.with(mContext).load(Uri.parse(nativeAd.img_icon)).into(mIconView);
                        break;

                    case MAIN_IMAGE:
                        Glide.with(mContext).load(Uri.parse(nativeAd.img_main)).into(mImageView);
                        break;

                    // The call-to-action button gets its own listener, so taps on it reach
                    // onCallToActionClicked rather than the layout-wide onAdClicked.
                    case CTA:
                        mCallToActionView.setText(nativeAd.cta);
                        mCallToActionView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onCallToActionClicked();
                            }
                        });
                        break;

                    case DESC:
                        mDescView.setText(nativeAd.desc);
                        break;

                    case SPONSORED:
                        mSponsoredTextView.setText(nativeAd.sponsored);
                        break;
                }
            }
            catch (Exception e) {

            }
        }

        //check if there's an optout image and a view to show it in
        if (ObjectUtil.isNotEmpty(nativeAd.optoutimg) && mOptoutImageView != null) {
            // The optout image is handled apart from the asset list and needs both a non-empty
            // image URL and a bound view.
            Glide.with(mContext).load(Uri.parse(nativeAd.optoutimg)).into(mOptoutImageView);
            mOptoutImageView.setClickable(true);

            mOptoutImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptoutImageClicked(nativeAd.optouturl);
                }
            });
        }

        // Assigned last, so the click handlers and the visibility listener stay inert until every
        // asset has been applied.
        mAd = ad;
    }

    /**
     * Every click notifies the listener and opens the link. Because mClicked is only set after the
     * first click, the ctrackers fire once per loaded view.
     */
    private void onCallToActionClicked() {
        if ((mAd == null) || (mNativeAd == null)) return;
        mNativeAd.notifyAdClicked();
        if (mClicked == false) TrackerUtils.fireTrackers(mAd.ctrackers);

        String url = mAd.nativeAd.link;
        handleUrl(url);

        mClicked = true;
    }

    /**
     * Behaves the same as onCallToActionClicked and shares the same mClicked flag, so a layout
     * click followed by a CTA click fires the trackers only once.
     */
    private void onAdClicked() {
        if ((mAd == null) || (mNativeAd == null)) return;
        mNativeAd.notifyAdClicked();
        if (mClicked == false) TrackerUtils.fireTrackers(mAd.ctrackers);

        String url = mAd.nativeAd.link;
        handleUrl(url);

        mClicked = true;
    }

    private void handleUrl(String url) {
        // The fixed name list is passed to BrowserUtils.launch along with the URL.
        String[] browsers = {"sec", "chrome", "google"};
        BrowserUtils.launch(mContext, url, browsers);
    }


    /**
     * Opening the optout URL sends no listener callback and fires no trackers.
     */
    private void onOptoutImageClicked(String url) {
        if (mAd == null) return;
        handleUrl(url);
    }

    private void registerScreenStateBroadcastReceiver() {

        mScreenStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {

                // Broadcasts are ignored while the last recorded window visibility is not a
                // visible state.
                if (com.zensatia.ads.sdk.common.util.Visibility.isScreenVisible(mScreenVisibility) == false) return;

                if (intent == null) return;
                String action = intent.getAction();

                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    setAdVisibility(View.VISIBLE);
                }
                else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    setAdVisibility(View.GONE);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // The receiver is registered on the given context. A lifecycle observer is added only for
        // an AppCompatActivity, so with any other context only destroy() unregisters the receiver.
        mContext.registerReceiver(mScreenStateReceiver, filter);

        //register lifecycle hook
        if (mContext instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) mContext;
            activity.getLifecycle().addObserver(this);
        }
    }

    private void unregisterScreenStateBroadcastReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Swallowing it lets destroy() and onDestroy() both run without failing.
            mContext.unregisterReceiver(mScreenStateReceiver);
        }
        catch (Exception e) {
            // ignore
        }
    }

    /**
     * NativeAd calls this before each reload and from its own destroy.
     */
    public void destroy() {
        unregisterScreenStateBroadcastReceiver();
        removeAllViews();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        int oldVisibility = mScreenVisibility;
        int newVisibility = visibility;

        // Only a change that Visibility counts as a screen-visibility change is recorded.
        if (com.zensatia.ads.sdk.common.util.Visibility.hasScreenVisibilityChanged(oldVisibility, newVisibility) == false) return;

        // persists for screen/window visibility.
        // for example, lockscreen/app visibility
        mScreenVisibility = newVisibility;

        setAdVisibility(newVisibility);
    }

    private void setAdVisibility(int visibility) {
        com.zensatia.ads.sdk.common.util.Visibility.isScreenVisible(visibility);
    }

    public Activity getActivity() {
        // Throws ClassCastException when the view was built with a context that is not an
        // Activity.
        return (Activity) mContext;
    }

    /**
     * Runs on the host activity's ON_DESTROY, so the receiver is released even if destroy() is
     * never called.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unregisterScreenStateBroadcastReceiver();
        if (mContext instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) mContext;
            activity.getLifecycle().removeObserver(this);
        }

    }

}
