/*
 * Runs one IGAWAdapter through a banner load and two interstitial loads, re-initialising it each
 * time and idling the main looper after each load so its callbacks land. The listener records the
 * tag of each reported view as a string, so the accumulated list shows one JSON code per event, in
 * order.
 */
package com.fennera.igaw_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.igaworks.ssp.IgawSSP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Example of the IGAW SSP adapter: a banner and interstitials are loaded and their results heard. */
@RunWith(RobolectricTestRunner.class)
public class IGAWAdapterTest {

    @After
    public void fillAgain() {
        // sFail is static, so it is reset after every test to keep a forced failure from reaching
        // later tests.
        IgawSSP.sFail = false;
    }

    @Test
    public void reportsLoadSuccessAndFailure() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        View.OnClickListener listener = v -> heard.add(v.getTag().toString());
        IGAWAdapter adapter = new IGAWAdapter(context);

        adapter.init("banner-1", 200);
        adapter.setAdListener(listener);
        adapter.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("{\"code\":101}"), heard);
        float density = context.getResources().getDisplayMetrics().density;
        // The banner is laid out 320 dp wide, converted to pixels: at density 2 that is 640.
        assertEquals(Math.round(320 * density), ((View) adapter.getBannerView()).getLayoutParams().width);

        adapter.init("interstitial-1", 212);
        adapter.setAdListener(listener);
        adapter.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isLoaded());
        assertTrue(adapter.show());

        // Forces the next load to fail, heard as code 100 with the message No ad, which leaves the
        // adapter unloaded and without an interstitial view.
        IgawSSP.sFail = true;
        adapter.init("interstitial-2", 203);
        adapter.setAdListener(listener);
        adapter.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the interstitial is heard as its opening (110).
        assertEquals(List.of("{\"code\":101}", "{\"code\":101}", "{\"code\":110}", "{\"code\":100,\"msg\":\"No ad\"}"), heard);
        assertFalse(adapter.isLoaded());
        assertNull(adapter.getInterstitialView());
    }
}
