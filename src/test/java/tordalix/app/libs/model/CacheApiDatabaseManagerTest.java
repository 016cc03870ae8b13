/*
 * Checks that the version reply is served from the response cache while its 5-second TTL lasts,
 * even with the server stopped, and is no longer served once the TTL has passed.
 */
package tordalix.app.libs.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tordalix.app.libs.auth.AppVersion;
import tordalix.mobile.lockstudy.AppHost;

/** RetrofitModel's response cache, through the version check, whose reply carries a TTL of 5 seconds. */
@RunWith(RobolectricTestRunner.class)
public class CacheApiDatabaseManagerTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private int passes;

    private void checkVersion(AppHost host, Activity activity) throws Exception {
        new AppVersion(activity).setOnCheckedListener(new AppVersion.OnCheckedListener() {
            public void onPass() { passes++; }
            public void onStop() {}
        });
        int before = passes;
        // Waits for onPass, then runs 300 ms more so that late work settles before passes is
        // checked.
        host.runUntil(() -> passes > before, 5000);
        host.runUntil(() -> false, 300);
    }

    @Test
    public void aResponseWithTtlIsServedFromTheCacheUntilItExpires() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.runStart(60000);
        // Sleeping past the TTL first lets the reply cached during the start expire, so this check
        // goes to the server and caches a fresh reply.
        Thread.sleep(5500);
        checkVersion(host, main);
        assertEquals(1, passes);

        server.stop();
        // With the server stopped, this pass can only come from the reply cached moments ago.
        checkVersion(host, main);
        assertEquals(2, passes);

        Thread.sleep(5500);
        // After another 5.5 s the entry has expired and the server is gone, so no pass is counted.
        checkVersion(host, main);
        assertEquals(2, passes);
    }
}
