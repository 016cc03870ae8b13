/*
 * Starts the whole app in a Korean locale against the server rule's data and checks which ad
 * platform ends up as the main screen's banner and as the settings screen's interstitial. Static
 * sFail flags on MobileAds and CaulyAdView force those platforms to fail, so the order falls
 * through to later ones. Some tests swap in other ad data with server.serve before the app starts.
 * The server's /counts JSON tells how many requests of each method it received, and
 * HandaAdController's isShowingInterstitial flag shows whether an interstitial is still open.
 */
package tordalix.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fsn.cauly.CaulyAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mmc.man.view.AdManView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import tordalix.app.ads.coupang.CoupangInterstitialDialog;
import tordalix.app.ads.house.HouseBannerView;
import tordalix.app.ads.house.HouseInterstitialDialog;
import tordalix.app.ads.widget.CaulyCustomBanner;
import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.setting.SettingActivity;

/** The main screen's banner and the settings' interstitial, as the served ad settings (words.txt P, H and M lines) choose them. */
@RunWith(RobolectricTestRunner.class)
public class HandaAdBannerTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    /**
     * Captured when JUnit builds the test instance, before start changes the default, so stop can
     * restore it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void start() throws Exception {
        // A phone in Korea: elsewhere the ad settings narrow every banner order to AdMob alone.
        Locale.setDefault(Locale.KOREA);
    }

    @After
    public void stop() {
        // The failure flags are static, so they are cleared for the next test.
        MobileAds.sFail = false;
        CaulyAdView.sFail = false;
        Locale.setDefault(locale);
    }

    @Test
    public void theBannerShowsThePlatformThePercentagesChoose() throws Exception {
        AppHost host = new AppHost();
        // Drives the app from launch to its main screen within 60 seconds, then waits for a
        // visible tagged banner.
        host.runStart(60000);
        host.runUntil(() -> shownBanner(host.top()) != null, 10000);

        // Listed after Cauly (0%), AdMob's 100% puts it first.
        assertTrue(shownBanner(host.top()) instanceof AdView);
        // The server counted at least one set.banner.request and at least one set.ad.display
        // request.
        assertTrue(count("set.banner.request") >= 1);
        assertTrue(count("set.ad.display") >= 1);
    }

    @Test
    public void aFailingPlatformFallsThroughToTheNext() throws Exception {
        // With AdMob failing, Cauly's custom banner is expected next.
        MobileAds.sFail = true;
        AppHost host = new AppHost();
        host.runStart(60000);
        host.runUntil(() -> shownBanner(host.top()) != null, 10000);

        assertTrue(shownBanner(host.top()) instanceof CaulyCustomBanner);
    }

    @Test
    public void aHouseBannerClickOpensTheLandingPageAndReportsTheClick() throws Exception {
        // With both platforms failing, a house banner is expected; the wait for it allows 20
        // seconds.
        MobileAds.sFail = true;
        CaulyAdView.sFail = true;
        AppHost host = new AppHost();
        Activity main = host.runStart(60000);
        host.runUntil(() -> shownBanner(main) != null, 20000);
        View banner = shownBanner(main);
        assertTrue(banner instanceof HouseBannerView);

        // A down and then an up at the same point, 10 ms apart, make a tap on the banner.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Activity web = host.runUntil(() -> host.top() instanceof HandaWebActivity, 10000);

        assertTrue(web instanceof HandaWebActivity);
        // The landing URL and platform number reach the web activity as intent extras.
        assertEquals("http://localhost:8443/landing/house501", web.getIntent().getStringExtra("url"));
        assertEquals("10000", web.getIntent().getStringExtra("platformNo"));
        // Exactly one click and one click attempt reach the server.
        assertEquals(1, count("set.ad.click"));
        assertEquals(1, count("set.click.try"));
    }

    @Test
    public void mezzoFirstInTheBannerOrderShowsItsBanner() throws Exception {
        // The second string sets the line order to platform 3 at 100 ahead of platform 8 at 0,
        // where the first had 8 at 100; the assertion below expects an AdManView from it.
        server.serve("words-mezzo.txt", "P\tline\t8\t100", "P\tline\t3\t100\nP\tline\t8\t0");
        AppHost host = new AppHost();
        host.runStart(60000);
        host.runUntil(() -> shownBanner(host.top()) != null, 10000);

        assertTrue(shownBanner(host.top()) instanceof AdManView);
    }

    /** From the start to settings, against a server whose data gives settings a 100 % interstitial share, and puts first in the interstitial order the platform given, if any. */
    private AppHost openSettingsWithAFullInterstitialShare(String... firstPlatform) throws Exception {
        // The settings line gets a share of 100 in place of 0, and the full order either stays at
        // platform 8 alone or puts the given platform at 100 ahead of 8 at 0.
        server.serve("words-settings-ad.txt", "M\tSettingActivity\tY\t0\t", "M\tSettingActivity\tY\t100\t",
                "P\tfull\t8\t100", firstPlatform.length == 0 ? "P\tfull\t8\t100" : "P\tfull\t" + firstPlatform[0] + "\t100\nP\tfull\t8\t0");
        AppHost host = new AppHost();
        // Opens settings with the right button in the main screen's title bar, then waits for a
        // dialog that is showing.
        host.runStart(60000).findViewById(R.id.LLayoutForTitle).findViewById(R.id.btnRight).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return host;
    }

    @Test
    public void openingSettingsWithAFullShareShowsAnInterstitialThatClosesBack() throws Exception {
        AppHost host = openSettingsWithAFullInterstitialShare();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(host.top() instanceof SettingActivity);
        assertTrue(ad.isShowing());
        // The controller marks an interstitial as open while its dialog shows.
        assertTrue(HandaAdController.getInstance().isShowingInterstitial);

        // Back closes the dialog, and one step lets the close run before the checks.
        ad.onBackPressed();
        host.step();

        assertFalse(ad.isShowing());
        assertFalse(HandaAdController.getInstance().isShowingInterstitial);
        // Closing returns to settings instead of leaving it.
        assertTrue(host.top() instanceof SettingActivity);
    }

    @Test
    public void theHouseInterstitialShowsWhenThePlatformsBeforeItFail() throws Exception {
        MobileAds.sFail = true;
        CaulyAdView.sFail = true;
        AppHost host = openSettingsWithAFullInterstitialShare();
        // Waits for that dialog type specifically, not just any showing dialog.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof HouseInterstitialDialog, 10000);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof HouseInterstitialDialog);
        assertTrue(ad.isShowing());

        ad.findViewById(R.id.btnClose).performClick();
        host.step();

        assertFalse(HandaAdController.getInstance().isShowingInterstitial);
        assertTrue(host.top() instanceof SettingActivity);
    }

    @Test
    public void closingTheMezzoInterstitialReportsNoClick() throws Exception {
        MobileAds.sFail = true;
        CaulyAdView.sFail = true;
        // Platform 3 is first, and the dialog shown must then not be the house one.
        AppHost host = openSettingsWithAFullInterstitialShare("3");
        assertFalse(ShadowDialog.getLatestDialog() instanceof HouseInterstitialDialog);

        ShadowDialog.getLatestDialog().onBackPressed();
        host.step();

        assertFalse(HandaAdController.getInstance().isShowingInterstitial);
        // Closing with back must not be counted as a click.
        assertEquals(0, count("set.ad.click"));
    }

    @Test
    public void backOnTheCoupangInterstitialReportsItClosed() throws Exception {
        // With no failures forced, platform 10033 placed first must yield the Coupang dialog.
        AppHost host = openSettingsWithAFullInterstitialShare("10033");
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CoupangInterstitialDialog, 10000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoupangInterstitialDialog);

        ShadowDialog.getLatestDialog().onBackPressed();
        host.step();

        assertFalse(HandaAdController.getInstance().isShowingInterstitial);
        assertTrue(host.top() instanceof SettingActivity);
    }

    /** The visible banner view (the ad views tag themselves 345) on the screen, or null. */
    private static View shownBanner(Activity activity) {
        // Returns null for a missing activity; otherwise searches the window's whole view tree.
        return activity == null ? null : find(activity.getWindow().getDecorView());
    }

    private static View find(View v) {
        // An invisible view hides its whole subtree, so banners inside a hidden container are
        // skipped.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Integer.valueOf(345).equals compares by value, so any Integer tag of 345 matches.
        if (Integer.valueOf(345).equals(v.getTag())) return v;
        if (v instanceof ViewGroup) {
            // Depth first with children in order; the first match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** How many requests of this method the server stand-in received. */
    private static int count(String method) throws Exception {
        try (InputStream in = new URL("http://localhost:8443/counts").openStream()) {
            // optInt gives 0 when the method has no count yet.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optInt(method);
        }
    }
}
