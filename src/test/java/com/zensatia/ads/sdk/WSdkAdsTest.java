/*
 * Exercises the SDK's banner, native and interstitial ads against the server rule's data, after
 * WSdk.init has been given the publisher id before each test. Each ad gets the Events list as its
 * listener, and AppHost.runUntil drives the app until a condition holds or the time limit passes.
 * Asserting the whole Events list checks both which callbacks came and their order.
 */
package com.zensatia.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatia.ads.sdk.banner.BannerAdView;
import com.zensatia.ads.sdk.interstitial.WInterstialActivity;
import com.zensatia.ads.sdk.interstitial.WInterstitial;
import com.zensatia.ads.sdk.nativeAd.NativeAd;
import com.zensatia.ads.sdk.nativeAd.NativeAdViewBinder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.R;

/** The SDK as an app calls it, against the ad server stand-in (manifest API_BASE_URL, words.txt U lines). */
@RunWith(RobolectricTestRunner.class)
public class WSdkAdsTest {
    /**
     * As a JUnit rule, the server is brought up around each test method.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;
    private Activity activity;
    private final Events events = new Events();

    @Before
    public void start() throws Exception {
        host = new AppHost();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test builds its ads after this init, against the same activity.
        WSdk.init(activity, "wad_publisher_id");
    }

    @Test
    public void aBannerRequestLoadsTheAdsHtmlIntoTheBannersWebView() throws Exception {
        BannerAdView banner = new BannerAdView(activity, "wad_app_id", "wad_banner_id");
        activity.setContentView(banner);
        banner.setBannerAdListener(events);
        banner.loadAd();
        // The banner's web view exists only once the ad has been handled, so wait up to ten
        // seconds for it.
        host.runUntil(() -> banner.mBanner.mHtmlBannerWebView != null, 10000);

        WebView web = banner.mBanner.mHtmlBannerWebView;
        // (?s) lets the dot span line breaks, so the marker may sit anywhere in the loaded HTML;
        // it carries a number and the app's package name.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.matches("(?s).*BANNER ad \\d+ for tordalix.mobile.lockstudy.*"));
        // The web engine's part: the page has finished loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        // Once the page has finished loading, the listener has heard exactly one event, the banner
        // load.
        assertEquals(List.of("banner loaded"), events);
        // The web view is placed as the banner's first child.
        assertEquals(web, banner.getChildAt(0));

        // The page's own script goes elsewhere, untouched: nothing opens and no click is heard.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://landing.example/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("banner loaded"), events);
    }

    @Test
    public void aFailedRequestReachesTheListenerWithItsErrorCode() throws Exception {
        // An unknown unit id is answered as an invalid configuration, so only the failure callback
        // with that code is expected.
        BannerAdView banner = new BannerAdView(activity, "wad_app_id", "no_such_unit");
        banner.setBannerAdListener(events);
        banner.loadAd();
        host.runUntil(() -> !events.isEmpty(), 10000);

        assertEquals(List.of("banner failed " + WErrorCode.INVALID_AD_CONFIGURATION.name()), events);
    }

    @Test
    public void aNativeAdBindsItsAssetsIntoTheBindersViews() throws Exception {
        // The binder names the layout to inflate and the view ids that receive the title,
        // description, icon and main image.
        NativeAdViewBinder binder = new NativeAdViewBinder.Builder(R.layout.wad_native_ad).titleResId(R.id.wad_native_title)
                .descResId(R.id.wad_native_desc).iconImageResId(R.id.wad_native_icon).mainImageResId(R.id.wad_native_main).build();
        NativeAd ad = new NativeAd(activity, "wad_app_id", "wad_native_id", binder);
        ad.setAdListener(events);
        ad.loadAd();
        host.runUntil(() -> !events.isEmpty(), 10000);
        // onNativeAdShown records nothing, so only the load appears in the list.
        assertEquals(List.of("native loaded"), events);
        // The ad view becomes the content, so the binder's ids can be found through the activity.
        activity.setContentView(ad.getAdView());
        // Waits until both image views have a drawable; the text views are checked without
        // waiting.
        host.runUntil(() -> ((ImageView) activity.findViewById(R.id.wad_native_main)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.wad_native_icon)).getDrawable() != null, 10000);

        assertTrue(((TextView) activity.findViewById(R.id.wad_native_title)).getText().toString().startsWith("Ad "));
        // The served description is the unit id, then the word on, then the device model
        // Robolectric reports.
        assertEquals("wad_native_id on " + android.os.Build.MODEL, ((TextView) activity.findViewById(R.id.wad_native_desc)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.wad_native_icon)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.wad_native_main)).getDrawable());
    }

    @Test
    public void anInterstitialOpensItsActivityAndClosesBack() throws Exception {
        WInterstitial interstitial = new WInterstitial(activity, "wad_app_id", "wad_interstitial_id");
        interstitial.setInterstitialAdListener(events);
        interstitial.load();
        // show() is tried only once the interstitial reports that it is ready.
        host.runUntil(interstitial::isReady, 10000);
        assertTrue(interstitial.show());

        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WInterstialActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WInterstialActivity> shown = Robolectric.buildActivity(WInterstialActivity.class, started).setup();
        host.runUntil(() -> events.contains("interstitial shown"), 5000);
        // Under the content frame, the ad's own FrameLayout holds the web view at index 0 and the
        // close control at index 1.
        FrameLayout layout = (FrameLayout) ((FrameLayout) shown.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf((WebView) layout.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("INTERSTITIAL ad"));
        // Clicking the close control finishes the activity.
        layout.getChildAt(1).performClick();
        assertTrue(shown.get().isFinishing());
        // The rest of the lifecycle is driven by hand, and the dismissal is waited for afterwards.
        shown.pause().stop().destroy();
        host.runUntil(() -> events.contains("interstitial dismissed"), 5000);

        assertEquals(List.of("interstitial loaded", "interstitial shown", "interstitial dismissed"), events);
    }

    /** What the SDK tells its listeners, in order. */
    private static class Events extends ArrayList<String> implements BannerAdView.BannerAdListener, NativeAd.AdListener,
            WInterstitial.InterstitialAdListener {
        /**
         * Each callback appends one fixed string and keeps no reference to the view or ad; failure
         * callbacks add the error's enum name.
         */
        public void onBannerLoaded(BannerAdView view) { add("banner loaded"); }
        public void onBannerFailed(BannerAdView view, WErrorCode e) { add("banner failed " + e.name()); }
        public void onBannerExpanded(BannerAdView view) { add("banner expanded"); }
        public void onBannerCollapsed(BannerAdView view) { add("banner collapsed"); }
        public void onBannerClicked(BannerAdView view) { add("banner clicked"); }
        public void onNativeAdLoaded(NativeAd nativeAd) { add("native loaded"); }
        public void onNativeAdFailed(NativeAd nativeAd, WErrorCode error) { add("native failed " + error.name()); }
        /**
         * Shown is not recorded, so native tests see only load, failure and click entries.
         */
        public void onNativeAdShown(NativeAd nativeAd) { }
        public void onNativeAdClicked(NativeAd nativeAd) { add("native clicked"); }
        public void onInterstitialLoaded(WInterstitial interstitial) { add("interstitial loaded"); }
        public void onInterstitialFailed(WInterstitial interstitial, WErrorCode errorCode) { add("interstitial failed " + errorCode.name()); }
        public void onInterstitialShown(WInterstitial interstitial) { add("interstitial shown"); }
        public void onInterstitialClicked(WInterstitial interstitial) { add("interstitial clicked"); }
        public void onInterstitialDismissed(WInterstitial interstitial) { add("interstitial dismissed"); }
    }
}
