/*
 * Wraps the Google Mobile Ads SDK to load and show a banner, plain and video interstitials, and
 * native ads for one host screen, and forwards each outcome to a HandaAdBannerListener. The public
 * show methods cast the given context to Activity, move to its UI thread, pick an ad unit ID from
 * the HandaAdApplication settings and start an asynchronous load. The SDK callbacks then report
 * back through the listener. The banner path shares the isShowed and isDestroyed flags with two
 * delayed handlers, a load timeout and a skip interval. Interstitials are shown as soon as they
 * finish loading, and native ads are either rendered into a layout or handed to HandaAdController
 * for other code to render.
 */
package tordalix.app.ads.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import tordalix.app.ads.HandaAdApplication;
import tordalix.app.ads.HandaAdBannerListener;
import tordalix.app.ads.HandaAdController;
import tordalix.app.ads.R;
import tordalix.app.ads.util.HandaLog;
import tordalix.app.ads.util.Util;

public class AdViewAdmob {

    /**
     * The current banner view. showBanner creates a banner only while this is null, and
     * removeBanner and clear destroy it and set it back to null, so a non-null value blocks any
     * new banner request.
     */
    public AdView adAdmobBanner = null;
    /**
     * Set by admobInterstitialListener when a load succeeds and shown right away; clear sets it
     * back to null.
     */
    public InterstitialAd adAdmobInterstitial = null;
    public InterstitialAd adAdmobVideoInterstitial = null;
    public Context mContext;

    /**
     * Holds the constructor's height argument; showBanner chooses its size from its own
     * adheightsize parameter instead.
     */
    public int nAdHeightSize = 100;
    /**
     * Reset to false when showBanner starts a load and set true on the first onAdLoaded, so later
     * onAdLoaded calls for the same banner neither repeat the success callback nor post another
     * skip interval.
     */
    public boolean isShowed = false;
    /**
     * Reset to false when showBanner starts a load. Whichever comes first of the timeout, a load
     * failure or the skip interval sets it true and reports, and the others then stay silent, so
     * each run reports at most one failure or skip.
     */
    public boolean isDestroyed = false;

    /**
     * Set through setSendHandler; the Handler-taking showNative uses its own parameter, which
     * shadows this field inside that method.
     */
    public Handler sendHandler;

    public Handler getSendHandler() {
        return sendHandler;
    }

    public void setSendHandler(Handler sendHandler) {
        this.sendHandler = sendHandler;
    }

    public HandaAdBannerListener handaAdBannerListener;
    /**
     * Posted by onAdLoaded with a delay of nBannerSkipinterval seconds. If removeBanner has not
     * cancelled it first, it reports a skip, unless a failure was already reported for this run.
     */
    @SuppressLint("HandlerLeak")
    public Handler bannerInterval = new Handler() {
        public void handleMessage(Message msg) {
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onSkipBanner(8);
            }
        }
    };


    /**
     * Posted 5000 ms after each showBanner run that creates a banner. onAdLoaded and onAdFailedToLoad remove it, so it
     * only reports a failure when AdMob has answered neither way in time.
     */
    @SuppressLint("HandlerLeak")
    public Handler bannerTimeOut = new Handler() {
        public void handleMessage(Message msg) {
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onLoadFailBanner(8);
            }
        }
    };

    /**
     * Both banner handlers are created with the no-argument Handler constructor during field
     * initialisation, so this object must be constructed on a thread that has a Looper, such as
     * the main thread. MobileAds.initialize is started with an empty callback, and later loads do
     * not wait for it to finish.
     */
    public AdViewAdmob(Context context, int nAdHeightSize, HandaAdBannerListener handaAdBannerListener1) {
        mContext = context;
        this.nAdHeightSize = nAdHeightSize;
        handaAdBannerListener = handaAdBannerListener1;
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {}
        });
    }

    /**
     * Destroys the banner without removing it from its parent or cancelling the banner handlers.
     * If there is no banner, destroy throws, the exception is printed, and adAdmobInterstitial
     * keeps its value.
     */
    public void clear() {
        try {
            adAdmobBanner.destroy();
            adAdmobBanner = null;
            adAdmobInterstitial = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One shared callback for every plain interstitial load. On failure it logs the name of the
     * error code when the code is one of the four listed, logs nothing for other codes, and always
     * reports onLoadFailInterstitial. On success it shows the ad at once and maps show failure,
     * show and dismiss events to the listener.
     */
    public InterstitialAdLoadCallback admobInterstitialListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                HandaLog.interstitialDetail("ERROR_CODE_INTERNAL_ERROR", 8);
            }
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                HandaLog.interstitialDetail("ERROR_CODE_INVALID_REQUEST", 8);
            }
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                HandaLog.interstitialDetail("ERROR_CODE_NETWORK_ERROR", 8);
            }
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                HandaLog.interstitialDetail("ERROR_CODE_NO_FILL", 8);
            }
            handaAdBannerListener.onLoadFailInterstitial(8);
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            adAdmobInterstitial = interstitialAd;
            HandaLog.interstitialDetail("onAdLoaded", 8);

            if (adAdmobInterstitial != null) {
                // mContext must be an Activity here; any other Context makes this cast throw.
                adAdmobInterstitial.show(((Activity)mContext));
            }
            adAdmobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if (adError.getCode() == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                        HandaLog.interstitialDetail("ERROR_CODE_INTERNAL_ERROR", 8);
                    }
                    if (adError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        HandaLog.interstitialDetail("ERROR_CODE_INVALID_REQUEST", 8);
                    }
                    if (adError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HandaLog.interstitialDetail("ERROR_CODE_NETWORK_ERROR", 8);
                    }
                    if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                        HandaLog.interstitialDetail("ERROR_CODE_NO_FILL", 8);
                    }
                    handaAdBannerListener.onLoadFailInterstitial(8);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // Reported when the ad is actually on screen, not when it finishes loading.
                    handaAdBannerListener.onLoadSuccessInterstitial(8, -1, "0", -1);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    handaAdBannerListener.onCloseInterstitial(8);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    HandaLog.interstitialDetail("onAdImpression", 8);
                }
            });
        }
    };

    /**
     * Chooses the ad unit ID by store type using a case-sensitive substring test. For example,
     * "google" selects admob_interstitial, while "onestore" or "Google" selects
     * admob_interstitial_onestore. The application context must be a HandaAdApplication.
     */
    private void setInterstitial(Context context) {

        String id;
        AdRequest adRequest = new AdRequest.Builder().build();
        if (((HandaAdApplication)context.getApplicationContext()).getSettings().store_type().indexOf("google") != -1) {
            id = ((HandaAdApplication) context.getApplicationContext()).getBannerSettings().admob_interstitial();
        } else {
            id = ((HandaAdApplication) context.getApplicationContext()).getBannerSettings().admob_interstitial_onestore();
        }
        // Returns right away; the result arrives later in admobInterstitialListener.
        InterstitialAd.load(context,id, adRequest, admobInterstitialListener);
    }

    /**
     * Works like admobInterstitialListener but reports load failure, show and close through the
     * video callbacks. A failure to show still goes to onLoadFailInterstitial.
     */
    public InterstitialAdLoadCallback admobVideoInterstitialListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                HandaLog.interstitialDetail("ERROR_CODE_INTERNAL_ERROR", 8);
            }
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                HandaLog.interstitialDetail("ERROR_CODE_INVALID_REQUEST", 8);
            }
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                HandaLog.interstitialDetail("ERROR_CODE_NETWORK_ERROR", 8);
            }
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                HandaLog.interstitialDetail("ERROR_CODE_NO_FILL", 8);
            }
            handaAdBannerListener.onLoadFailVideo(8);
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            adAdmobVideoInterstitial = interstitialAd;
            HandaLog.interstitialDetail("onAdLoaded", 8);

            AdRequest adRequest = new AdRequest.Builder().build();
            if (adAdmobVideoInterstitial != null) {
                adAdmobVideoInterstitial.show(((Activity)mContext));
            }
            adAdmobVideoInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if (adError.getCode() == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                        HandaLog.interstitialDetail("ERROR_CODE_INTERNAL_ERROR", 8);
                    }
                    if (adError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        HandaLog.interstitialDetail("ERROR_CODE_INVALID_REQUEST", 8);
                    }
                    if (adError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HandaLog.interstitialDetail("ERROR_CODE_NETWORK_ERROR", 8);
                    }
                    if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                        HandaLog.interstitialDetail("ERROR_CODE_NO_FILL", 8);
                    }
                    handaAdBannerListener.onLoadFailInterstitial(8);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    handaAdBannerListener.onLoadSuccessVideo(8, -1, "0");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    handaAdBannerListener.onCloseVideo(8);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    HandaLog.videoDetail("onAdImpression", 8);
                }

            });
        }
    };

    /**
     * Uses the same store-type rule to choose between admob_video and admob_video_onestore, and
     * loads the result as an ordinary InterstitialAd.
     */
    private void setVideoAd(Context context) {
        String id;
        AdRequest adRequest = new AdRequest.Builder().build();
        if (((HandaAdApplication)context.getApplicationContext()).getSettings().store_type().indexOf("google") != -1) {
            id = ((HandaAdApplication) context.getApplicationContext()).getBannerSettings().admob_video();
        } else {
            id = ((HandaAdApplication)context.getApplicationContext()).getBannerSettings().admob_video_onestore();
        }
        InterstitialAd.load(context, id,
                adRequest, admobVideoInterstitialListener);
    }

    /**
     * Each call starts a new load with no cached ad, so the ad appears only after the network
     * round trip, and a second call made before the first finishes starts a second load and show.
     */
    public void showInterstitial() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setInterstitial(mContext);
            }
        });

    }

    public void showVideoInterstitial() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVideoAd(mContext);
            }
        });
    }


    /**
     * The most recently loaded native ad, written by both showNative overloads; destoryNativeAD
     * releases it.
     */
    public NativeAd nativeAd;
    public AdLoader adLoader;
    /**
     * Read when the ad arrives rather than when showNative is called, so a later call moves a
     * pending ad into the newer layout.
     */
    public ViewGroup laoutForNative;
    /**
     * Does nothing when no ad is held, so it can be called before every load.
     */
    public void destoryNativeAD() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }



    /**
     * Renders a native ad into layout. The earlier ad is destroyed on the calling thread before
     * the UI-thread hop, so the null check below normally passes. The native ad unit ID is used
     * whatever the store type. Failures report onLoadFailNativeAd and clicks report
     * onClickNativeAd.
     */
    public void showNative(final Context context, ViewGroup layout) {
        this.laoutForNative = layout;
        destoryNativeAD();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAd == null) {
                    String ca_puv_id = ((HandaAdApplication)context.getApplicationContext()).getBannerSettings().admob_native();
                    AdLoader.Builder builder = new AdLoader.Builder(context, ca_puv_id);
                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                            nativeAd = unifiedNativeAd;
                            displayUnifiedNativeAd(laoutForNative, nativeAd);
                            // Success is reported here, and displayUnifiedNativeAd reports it
                            // again once the view is built or, for a video ad, when the video
                            // ends.
                            handaAdBannerListener.onLoadSuccessNativeAd(8, -1, "0", -1);
                        }
                    });


                    // The opened, loaded, impression and closed overrides only call super; only
                    // failure and click reach the listener.
                    adLoader = builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            handaAdBannerListener.onLoadFailNativeAd(8);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            handaAdBannerListener.onClickNativeAd(8, -1, "0", -1);
                        }
                    }).build();
                    if (adLoader != null) {
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
        });

    }

    /**
     * Loads a native ad without displaying it. A loaded ad is stored in
     * HandaAdController.getInstance().unifiedNativeAd, and a failure sets that field to null and
     * sends empty message 0 to the given handler when it is non-null. Unlike the layout overload,
     * this one does not destroy the previous ad first.
     */
    public void showNative(final Context context, Handler sendHandler) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String ca_puv_id = ((HandaAdApplication)context.getApplicationContext()).getBannerSettings().admob_native();
                AdLoader.Builder builder = new AdLoader.Builder(context, ca_puv_id);
                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                        nativeAd = unifiedNativeAd;
                        // Other code reads this controller field to render the ad, so it must hold
                        // the latest ad or null.
                        HandaAdController.getInstance().unifiedNativeAd  = unifiedNativeAd;
                        handaAdBannerListener.onLoadSuccessNativeAd(8, -1, "0", -1);
                    }
                });

                adLoader = builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            HandaAdController.getInstance().unifiedNativeAd  = null;
                            if (sendHandler != null) sendHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            handaAdBannerListener.onClickNativeAd(8, -1, "0", -1);
                        }
                    }).build();
                    // Worker thread with its own looper that posts the load request back to the UI thread
                    Runnable looperRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // This thread needs its own Looper before it can create a Handler.
                            // Looper.loop runs until the load has been posted back to the UI
                            // thread, and then the looper quits.
                            Looper.prepare();
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reads the adLoader field when this runs, not the
                                            // loader built by this call, so a showNative call made
                                            // in between replaces which loader is used.
                                            if (adLoader != null) adLoader.loadAd(new AdRequest.Builder().build());
                                        }
                                    });
                                    Looper.myLooper().quit();
                                }
                            });
                            Looper.loop();
                        }};

                    // Each call starts a new short-lived thread. The thread ends once its looper
                    // quits after the load has been handed to the UI thread.
                    Thread thread = new Thread(looperRunnable);
                    thread.start();
            }
        });
    }

    /**
     * Starts a background thread that only checks mContext and then posts the view work to the UI
     * thread. When mContext is null or not an Activity, parent is hidden and nothing is inflated.
     */
    private void displayUnifiedNativeAd(ViewGroup parent, NativeAd nativeAd) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mContext == null || !(mContext instanceof Activity)) {
                        parent.setVisibility(View.GONE);
                    } else {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parent.setVisibility(View.VISIBLE);
                                // The "layout_inflater" string is the system service name for
                                // LayoutInflater. The view is inflated with no parent, and
                                // parent.addView later attaches it.
                                NativeAdView adView = (NativeAdView) ((LayoutInflater)parent.getContext()
                                        .getSystemService("layout_inflater")).inflate(R.layout.handa_admob_native_ad, null);
                                // The media, headline, call-to-action and icon views are
                                // registered with the NativeAdView before setNativeAd below, so
                                // the SDK can track them.
                                adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
                                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                                // A missing call-to-action uses INVISIBLE and keeps its space,
                                // while a missing icon below uses GONE and collapses.
                                if (nativeAd.getCallToAction() == null) {
                                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                                } else {
                                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                                }

                                if (nativeAd.getIcon() == null) {
                                    adView.getIconView().setVisibility(View.GONE);
                                } else {
                                    ((ImageView) adView.getIconView()).setImageDrawable(
                                            nativeAd.getIcon().getDrawable());
                                    adView.getIconView().setVisibility(View.VISIBLE);
                                }


                                adView.setNativeAd(nativeAd);

                                VideoController vc = nativeAd.getMediaContent().getVideoController();
                                // For video media, the success report waits for onVideoEnd;
                                // otherwise it is sent at once.
                                if (vc.hasVideoContent()) {
                                    vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                                        @Override
                                        public void onVideoEnd() {
                                            handaAdBannerListener.onLoadSuccessNativeAd(8, -1, "0", -1);
                                            super.onVideoEnd();
                                        }
                                    });
                                } else {
                                    handaAdBannerListener.onLoadSuccessNativeAd(8, -1, "0", -1);
                                }
                                // Clears every child of parent, including any earlier native ad
                                // view, before adding the new one.
                                parent.removeAllViews();
                                parent.addView(adView);
                            }
                        });
                    }
                }
            }).start();

    }

    /**
     * Finds the available width in dp. It uses the layout's measured width, or the screen width
     * when the layout has not been measured yet and reports 0, divides by density, and truncates.
     * For example, 1080 px at density 2.75 gives 392.7, which truncates to 392 dp; the SDK then
     * returns an anchored adaptive size for that width.
     */
    private AdSize getAdSize(Context context, ViewGroup adLayout) {
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels;

        float density = outMetrics.density;
        widthPixels = adLayout.getMeasuredWidth();
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }
        int adSize = (int) (widthPixels / density);
        HandaLog.banner("adSize : " + adSize, 8);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adSize);
    }

    public ViewGroup layoutForAD = null;
    /**
     * Creates the banner only if none exists. The timeout is armed only when a banner is created
     * by this call.
     */
    public void showBanner(final Context context, ViewGroup layout, int adheightsize) {
        // Stored on the calling thread before the hop to the UI thread.
        layoutForAD = layout;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adAdmobBanner == null) {
                    // 0 means a 50 dp container and 1 means a 100 dp container, which sets the
                    // view height below.
                    int nAdType = 0;
                    adAdmobBanner = new AdView(context);
                    String ca_puv_id;
                    if (((HandaAdApplication)context.getApplicationContext()).getSettings().store_type().indexOf("google") != -1) {
                        ca_puv_id = ((HandaAdApplication) context.getApplicationContext()).getBannerSettings().admob_banner();
                    } else {
                        ca_puv_id = ((HandaAdApplication)context.getApplicationContext()).getBannerSettings().admob_banner_onestore();
                    }
                    adAdmobBanner.setAdUnitId(ca_puv_id);
                    AdSize adsize = AdSize.BANNER;
                    // LARGE_BANNER is used only when adheightsize exactly equals the controller's
                    // nPlatFormAdSize100; any other value gets the standard BANNER size in a 50 dp
                    // container.
                    if (adheightsize == HandaAdController.getInstance().nPlatFormAdSize100) {
                        adsize = AdSize.LARGE_BANNER;
                        nAdType = 1;
                    }
                    adAdmobBanner.setAdSize(adsize);
                    adAdmobBanner.setAdListener(admobBannerListener);
                    // removeBanner finds and removes banner views by this tag, including ones no
                    // longer held in adAdmobBanner.
                    adAdmobBanner.setTag(345);


                    // In a LinearLayout the banner is appended as the last child, and in a
                    // RelativeLayout it is added without position rules. For any other layout type
                    // the banner is dropped, no request is made, and the flags keep their previous
                    // values.
                    if (layout instanceof LinearLayout) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                Util.dpToPx(context, (nAdType == 0 ? 50 : 100)));
                        adAdmobBanner.setLayoutParams(params);
                        layout.addView(adAdmobBanner, layout.getChildCount());
                    } else if (layout instanceof RelativeLayout) {

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                Util.dpToPx(context, (nAdType == 0 ? 50 : 100)));
                        adAdmobBanner.setLayoutParams(params);
                        layout.addView(adAdmobBanner);
                    } else {
                        adAdmobBanner = null;
                    }


                    // Starts hidden; no code in this class makes it visible after a successful
                    // load.
                    if (adAdmobBanner != null) adAdmobBanner.setVisibility(View.GONE);

                    if (adAdmobBanner != null) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adAdmobBanner.loadAd(adRequest);
                        // Both flags are reset only when a request is actually sent, which gives
                        // the callbacks for this load a fresh state.
                        isShowed = false;
                        isDestroyed = false;
                    }
                    // Posted whenever this block runs, including when the layout type dropped the
                    // banner. It is cancelled by either load callback or by removeBanner.
                    bannerTimeOut.sendEmptyMessageDelayed(0, 5000);
                }
            }
        });
    }

    /**
     * One shared listener for every banner this object creates, so its callbacks act on the shared
     * flags and handlers.
     */
    public AdListener admobBannerListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);

            // Cancels the pending timeout so the failure below is the only report for this load.
            bannerTimeOut.removeMessages(0);
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                HandaLog.bannerDetail("ERROR_CODE_INTERNAL_ERROR", 8);
            }
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                HandaLog.bannerDetail("ERROR_CODE_INVALID_REQUEST", 8);
            }
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                HandaLog.bannerDetail("ERROR_CODE_NETWORK_ERROR", 8);
            }
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                HandaLog.bannerDetail("ERROR_CODE_NO_FILL", 8);
            }
            // Stays silent if the timeout already reported for this run.
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onLoadFailBanner(8);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Both onAdOpened and onAdClicked report onClickBanner, so a tap that fires both
            // callbacks reports two clicks.
            handaAdBannerListener.onClickBanner(8, -1, "0", -1);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            bannerTimeOut.removeMessages(0);
            if (!isShowed) {
                try {
                    isShowed = true;
                    handaAdBannerListener.onLoadSuccessBanner(8, -1, "0", -1);
                    HandaLog.bannerDetail("skip :" + HandaAdController.getInstance().nBannerSkipinterval + "sec", 8);
                    // The skip interval is in seconds and is multiplied into milliseconds; for
                    // example, 30 gives a 30000 ms delay.
                    bannerInterval.sendEmptyMessageDelayed(0, HandaAdController.getInstance().nBannerSkipinterval * 1000);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            handaAdBannerListener.onClickBanner(8, -1, "0", -1);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }
    };

    /**
     * Removes every child of parent tagged 345, then destroys this object's banner and cancels
     * both handlers. The try only covers posting the runnable, not the work inside it, and each
     * child's tag must be null or an Integer because it is cast directly.
     */
    public void removeBanner(Context context, ViewGroup parent) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View view = parent.getChildAt(i);
                        Integer b = (Integer) view.getTag();
                        if (b != null && b == 345) {
                            HandaLog.bannerDetail(parent.getId() + "removeAdBanner:" + b, 8);
                            parent.removeView(view);
                            // Removing a child shifts the later children left by one, so the index
                            // steps back to recheck the same slot. For example, with tagged
                            // children at 0 and 1, removing index 0 moves the other child to 0,
                            // and i-- then i++ lands back on 0.
                            i--;
                        }
                    }
                    // The handlers are cancelled only when a banner object exists; after clear has
                    // run, any pending messages stay queued.
                    if (adAdmobBanner != null) {
                        bannerInterval.removeMessages(0);
                        bannerTimeOut.removeMessages(0);
                        adAdmobBanner.destroy();
                        adAdmobBanner = null;
                    }
                    HandaLog.bannerDetail("removeAdBanner_complete", 8);
                }
            });
        } catch (Exception e) {}
    }

}
