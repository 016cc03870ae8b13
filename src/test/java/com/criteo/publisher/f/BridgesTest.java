/*
 * Runs each bridge task (a, b, c, d) through run, waits for it to finish, and then drains the main
 * looper. Listeners are proxies that append each call to heard. take returns and clears what was
 * heard, so each group of asserts sees only its own calls. The banner results are checked on the
 * HTML the view last loaded. The display task runs against a local server that echoes the user
 * agent it was sent.
 */
package com.criteo.publisher.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoInterstitialAdDisplayListener;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.f_2;
import com.criteo.publisher.model.e;
import com.criteo.publisher.model.f;
import com.criteo.publisher.model.j;
import com.criteo.publisher.model.k;
import com.criteo.publisher.model.m;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Example of the Criteo bridges: each hands its ad results to the listener it was given. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void eachBridgeDeliversValidInvalidAndClickToItsListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CriteoBannerView banner = new CriteoBannerView(context);

        CriteoBannerAdListener bannerListener = recorder(CriteoBannerAdListener.class);
        // The same listener and view go through three tasks, one per f_2 value. CLICK is expected
        // to produce three callbacks in the order listed.
        run(new a(bannerListener, banner), f_2.VALID);
        run(new a(bannerListener, banner), f_2.INVALID);
        run(new a(bannerListener, banner), f_2.CLICK);
        assertEquals(List.of("onAdReceived:banner", "onAdFailedToReceive:ERROR_CODE_NO_FILL",
                "onAdClicked", "onAdLeftApplication", "onAdOpened"), take());

        WebViewClient client = new WebViewClient();
        // The test expects the %%AD%% marker in this template to be replaced by the markup carried
        // in j or k.
        e template = new e("<html><body>%%AD%%</body></html>", "%%AD%%");
        run(new b(banner, client, template), new j("<p>bid</p>"));
        assertEquals("<html><body><p>bid</p></body></html>", shadowOf(banner).getLastLoadDataWithBaseURL().data);
        run(new b(banner, client, template), new k("<p>token</p>"));
        // A plain string is expected to leave the view alone, so the last page loaded is still the
        // token one.
        run(new b(banner, client, template), "not an ad");
        assertEquals("<html><body><p>token</p></body></html>", shadowOf(banner).getLastLoadDataWithBaseURL().data);
        // The client passed to b must be the one installed on the banner.
        assertSame(client, shadowOf(banner).getWebViewClient());

        CriteoInterstitialAdListener interstitialListener = recorder(CriteoInterstitialAdListener.class);
        run(new c(interstitialListener), new j("<p>bid</p>"));
        // Run with no arguments, the expected result is a no-fill failure.
        run(new c(interstitialListener));
        assertEquals(List.of("onAdReceived", "onAdFailedToReceive:ERROR_CODE_NO_FILL"), take());

        // The creative server stand-in, on localhost: serves the creative it holds, with the user agent it was sent.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoes the User-Agent header into the body, so the creative text depends on the header
        // the task sent.
        http.createContext("/creative", ex -> {
            byte[] body = ("<p>creative for " + ex.getRequestHeaders().getFirst("User-Agent") + "</p>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            String base = "http://localhost:" + http.getAddress().getPort();
            CriteoInterstitialAdDisplayListener displayListener = recorder(CriteoInterstitialAdDisplayListener.class);
            // The cast makes the String array the varargs array itself, so the task gets exactly
            // one URL argument.
            run(new d(new m(), new f("LockStudy-UA"), displayListener), (Object[]) new String[] {base + "/creative"});
            // No context is registered for /missing, so HttpServer answers 404. The test expects
            // that to show up as a network error.
            run(new d(new m(), new f("LockStudy-UA"), displayListener), (Object[]) new String[] {base + "/missing"});
            assertEquals(List.of("onAdReadyToDisplay", "onAdFailedToDisplay:ERROR_CODE_NETWORK_ERROR"), take());
        } finally {
            // In finally, so the port is freed even when an assert above fails.
            http.stop(0);
        }
    }

    /**
     * get blocks for up to 10 seconds and throws TimeoutException after that. idle then runs
     * whatever the task posted to the main looper, which is where listener calls are expected to
     * land.
     */
    private static void run(AsyncTask task, Object... args) throws Exception {
        task.execute(args);
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Copies, then clears, so each assert compares only the calls made since the previous take.
     */
    private List<String> take() {
        List<String> calls = new ArrayList<>(heard);
        heard.clear();
        return calls;
    }

    /** A listener that records each callback as "name:arg" (a banner view as "banner"). */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            // Only the first argument is kept. A banner view is written as banner so the expected
            // strings don't depend on its toString.
            String arg = args == null ? "" : ":" + (args[0] instanceof CriteoBannerView ? "banner" : String.valueOf(args[0]));
            heard.add(method.getName() + arg);
            return null;
        }));
    }
}
