/*
 * Drives PerplVideoAdView end to end against a local HTTP server started for each test. Each test
 * fills the server's per-slot VAST map and file map, calls initPerpl with a ContentValues request
 * and a listener proxy, then pumps the main looper until the expected callbacks or thumbnail
 * appear. Every listener callback is appended to the shared events list as a string, so comparing
 * that list checks both the order and the arguments of callbacks. The server also logs each
 * request's path and query, which shows what the view sent and whether a request went out at all.
 */
package com.aldarex.perpl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.aldarex.perpl.parser.AdInfos;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Example of the perpl library: a caller puts PerplVideoAdView on screen and asks for an ad. */
@RunWith(RobolectricTestRunner.class)
public class PerplVideoAdViewTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own port, maps and request
     * log.
     */
    private AdServer server;
    /**
     * Written by the listener proxy and read by run() conditions and assertions; the synchronized
     * wrapper covers these happening on different threads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private PerplVideoAdView ad;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        // A set-up activity gives the view a context and window, and the view is attached as its
        // content before any test calls initPerpl.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = new PerplVideoAdView(activity);
        activity.setContentView(ad);
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server without waiting for open exchanges to finish, so the port is
        // released between tests.
        server.http.stop(0);
    }

    @Test
    public void loadsTheServedVastAndItsThumbnail() throws Exception {
        // The VAST's thumbnail points back at this same server, so the thumbnail fetch is answered
        // from the files map below.
        server.vast.put("slot-a", vast("ad-77", server.url("/img/thumb.png")));
        server.files.put("/img/thumb.png", png(4, 3));

        ad.initPerpl(request("slot-a"), listener());
        // Loading is asynchronous; waiting for the thumbnail drawable covers the whole path from
        // the VAST fetch to the image fetch.
        run(() -> ad.mThumbnailButton.getDrawable() != null);

        assertEquals(List.of("onAdLoaded:ad-77"), events);
        // request() sets setSlotId slot-a and setMediaId media-1, which must reach /pp as s=slot-a
        // and m=media-1 in the query.
        assertTrue(server.requests.get(0).matches("/pp\\?.*") && server.requests.get(0).contains("s=slot-a")
                && server.requests.get(0).contains("m=media-1"));
        AdInfos info = ad.mAdInfos;
        assertFalse(info.isParsingProblemOccured());
        assertEquals("Spring sale", info.getAdTitle());
        // The skip offset comes back as the raw skipoffset text of the Linear element.
        assertEquals("00:00:05", info.getAdSkipOffset());
        assertEquals(Arrays.asList("http://cdn.example/v.mp4", "1280", "720"),
                Arrays.asList(info.getMediaFileUrl(), info.getMediaFileWidth(), info.getMediaFileHeight()));
        // getQuarterTag(2) is the midpoint tracker, and the charge tag is the progress tracker
        // with offset 00:00:10.
        assertEquals(Arrays.asList("http://t.example/start", "http://t.example/mid", "http://t.example/end", "http://t.example/charge"),
                Arrays.asList(info.getStartTag(), info.getQuarterTag(2), info.getEndTag(), info.getChargeTag()));
        // Times are in milliseconds from the 00:00:30 Duration: a quarter is 30000 / 4 = 7500, so
        // quarters 1, 2 and 3 give 7500, 15000 and 22500, and the progress offset 00:00:10 gives
        // 10000.
        assertEquals(Arrays.asList(7500, 15000, 22500, 10000),
                Arrays.asList(info.getQuarterTime(1), info.getQuarterTime(2), info.getQuarterTime(3), info.getChargeTime()));
        // As these assertions expect, the argument 100 selects the click icon and 505 the
        // skipcounter05 icon; the landing URL is the click icon's IconClickThrough.
        assertTrue(info.isIconsAvailable(100));
        assertEquals("http://landing.example/", info.getLandingUrl());
        assertEquals("http://t.example/click", info.getIconStaticTrackingUrl(100));
        assertEquals("http://cdn.example/count05.png", info.getIconStaticResourceUrl(505));
        // The served PNG is 4 by 3, so a width of 4 shows that the drawable was decoded from the
        // server's bytes.
        assertEquals(4, ((BitmapDrawable) ad.mThumbnailButton.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void malformedVastIsReportedAsAnErrorAndPassedBack() throws Exception {
        String whole = vast("ad-78", server.url("/img/thumb.png"));
        // Cutting the VAST at half its length leaves elements unclosed, so the document cannot be
        // parsed to its end.
        server.vast.put("slot-b", whole.substring(0, whole.length() / 2));

        ad.initPerpl(request("slot-b"), listener());
        // Waits for two events, because this failure reports both a pass-back and an error.
        run(() -> events.size() >= 2);

        // The error's first argument is an empty string, hence the double colon, followed by the
        // expected code -10.
        assertEquals(List.of("onAdPassBack", "onAdError::-10"), events);
        assertTrue(ad.mAdInfos.isParsingProblemOccured());
    }

    @Test
    public void aRequestWithinTenSecondsOfTheLastAdIsPassedBackAndALaterOneLoads() throws Exception {
        server.vast.put("slot-c", vast("ad-79", server.url("/img/thumb.png")));
        SharedPreferences pref = ad.getContext().getSharedPreferences("perpl", 0);
        // Storing the current time in seconds under perplAdTime puts the next request within ten
        // seconds of the last ad.
        pref.edit().putLong("perplAdTime", System.currentTimeMillis() / 1000L).commit();
        ad.initPerpl(request("slot-c"), listener());
        // Checked right after the call with no looper pumping, so this pass-back and error are
        // reported synchronously inside initPerpl.
        assertEquals(List.of("onAdPassBack", "onAdError::-41"), events);

        // Zero places the last ad at the epoch, far more than ten seconds ago, so the same request
        // now loads.
        pref.edit().putLong("perplAdTime", 0L).commit();
        ad.initPerpl(request("slot-c"), listener());
        run(() -> events.size() > 2);

        // Earlier events stay in the list, so the load is the third entry; no thumbnail file is
        // served in this test, so that fetch gets a 404, yet the ad is still reported loaded.
        assertEquals(List.of("onAdPassBack", "onAdError::-41", "onAdLoaded:ad-79"), events);
    }

    @Test
    public void aRequestWithANullValueIsReportedAndNotSent() throws Exception {
        server.vast.put("slot-d", vast("ad-80", server.url("/img/thumb.png")));
        ContentValues bad = request("slot-d");
        // A null setAge value makes initPerpl report -10 at once.
        bad.putNull("setAge");
        ad.initPerpl(bad, listener());
        assertEquals(List.of("onAdPassBack", "onAdError::-10"), events);

        ad.initPerpl(request("slot-d"), listener());
        run(() -> events.size() > 2);

        assertEquals(List.of("onAdPassBack", "onAdError::-10", "onAdLoaded:ad-80"), events);
        // Requests are logged as path?query, so this counts calls to /pp: only the second, valid
        // initPerpl reached the server.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/pp?")).count());
    }

    /**
     * The smallest request used here: media id, slot id and the URL the view queries, which is
     * this server's /pp.
     */
    private ContentValues request(String slot) {
        ContentValues cv = new ContentValues();
        cv.put("setMediaId", "media-1");
        cv.put("setSlotId", slot);
        cv.put("adInfoUrl", server.url("/pp"));
        return cv;
    }

    /** Records each callback as "name:arg1:arg2". */
    private PerplVideoAdView.PerplAdListener listener() {
        // A dynamic proxy implements every PerplAdListener method by recording the method name and
        // its arguments joined by colons; each argument must be a String, or Arrays.copyOf into
        // String[] throws ArrayStoreException.
        return (PerplVideoAdView.PerplAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PerplVideoAdView.PerplAdListener.class}, (p, m, args) -> {
                    events.add(m.getName() + (args == null ? "" : ":" + String.join(":", Arrays.copyOf(args, args.length, String[].class))));
                    return null;
                });
    }

    /**
     * Alternates idling the main looper, which runs posted callbacks, with 20 ms sleeps for
     * background work, for at most 250 rounds, about five seconds; it returns quietly on timeout,
     * leaving the following assertions to report the failure.
     */
    private static void run(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds an InLine VAST 3.0 ad in which only the id and the thumbnail URL vary; the id appears
     * in the Ad element, the error URL and the onAdLoaded event.
     */
    private static String vast(String id, String thumbnail) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine>\n"
                + "<AdTitle>Spring sale</AdTitle><Error>http://t.example/error?ad=" + id + "</Error>\n"
                + "<Creatives><Creative><Linear skipoffset=\"00:00:05\"><Duration>00:00:30</Duration>\n"
                + "<TrackingEvents><Tracking event=\"start\">http://t.example/start</Tracking>\n"
                + "<Tracking event=\"firstQuartile\">http://t.example/q1</Tracking><Tracking event=\"midpoint\">http://t.example/mid</Tracking>\n"
                + "<Tracking event=\"thirdQuartile\">http://t.example/q3</Tracking><Tracking event=\"complete\">http://t.example/end</Tracking>\n"
                + "<Tracking event=\"progress\" offset=\"00:00:10\">http://t.example/charge</Tracking></TrackingEvents>\n"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\">http://cdn.example/v.mp4</MediaFile></MediaFiles>\n"
                + "<Icons><Icon program=\"click\" width=\"120\" height=\"40\" xPosition=\"20\" yPosition=\"600\" offset=\"00:00:03\" duration=\"00:00:27\">"
                + "<StaticResource>http://cdn.example/click.png</StaticResource><IconClicks><IconClickThrough>http://landing.example/</IconClickThrough>"
                + "<IconClickTracking>http://t.example/click</IconClickTracking></IconClicks></Icon>\n"
                + "<Icon program=\"skipcounter05\" width=\"60\" height=\"60\" xPosition=\"1180\" yPosition=\"620\">"
                + "<StaticResource>http://cdn.example/count05.png</StaticResource></Icon></Icons>\n"
                + "</Linear></Creative></Creatives><Extensions><Extension><thumbnail>" + thumbnail + "</thumbnail></Extension></Extensions>\n"
                + "</InLine></Ad></VAST>\n";
    }

    /**
     * Encodes a blank RGB image of the given size as PNG bytes for the files map.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Stand-in for the perpl ad server, which can't be had: on localhost, answers /pp with the VAST
     * it holds for the slot id the view sends (s), an empty VAST for other slots, and other paths
     * with the file it holds (as octet-stream: the JVM's URL.getContent would turn image types
     * into image producers, where Android gives the stream).
     */
    static class AdServer {
        final HttpServer http;
        final Map<String, String> vast = new ConcurrentHashMap<>();
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        /**
         * Each request as path?query; a request without a query is logged with the text null after
         * the question mark.
         */
        final List<String> requests = Collections.synchronizedList(new ArrayList<>());

        AdServer() throws Exception {
            // Loopback with port 0 lets the system choose a free port, and a backlog of 0 takes
            // the system default.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // One context at the root sends every path to answer.
            http.createContext("/", this::answer);
            http.start();
        }

        String url(String path) {
            // Uses the port actually bound, so the URLs match the port the system chose.
            return "http://localhost:" + http.getAddress().getPort() + path;
        }

        private void answer(HttpExchange ex) throws java.io.IOException {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            requests.add(path + "?" + query);
            byte[] body = null;
            if (path.equals("/pp")) {
                String slot = "";
                // If s appears more than once, the last one wins; with no s the slot stays empty
                // and gets the empty VAST.
                for (String kv : (query == null ? "" : query).split("&")) {
                    if (kv.startsWith("s=")) slot = kv.substring(2);
                }
                // Slots not in the map get a VAST element with no ad in it.
                body = vast.getOrDefault(slot, "<VAST version=\"3.0\"/>").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
            } else if (files.containsKey(path)) {
                body = files.get(path);
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            }
            // Unknown paths get a 404 with length -1, which tells HttpServer that no body follows;
            // otherwise the exact byte count is sent.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing ends the exchange in the 404 case too, where the response body was never
            // opened.
            ex.close();
        }
    }
}
