/*
 * Serves an app-info line whose version goes from 10 to 11 and whose last field goes from 1 to 0,
 * then launches the app and checks that the start halts on the update alert.
 */
package tordalix.app.libs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import tordalix.app.libs.R;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.IntroActivity;

/** The version check at the start (IntroActivity), against a server whose latest version is newer. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void aNewerRequiredVersionShowsTheUpdateDialogAndTheStartStops() throws Exception {
        server.serve("words-v11.txt", "\t잠금화면 영단어\t10\t1", "\t잠금화면 영단어\t11\t0");
        AppHost host = new AppHost();
        // launch() rather than runStart(), because the start must never reach MainActivity.
        host.launch();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 30000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two more seconds with a condition that never holds give any pending navigation time to
        // happen, so the checks below show that the start really stopped at the dialog.
        host.runUntil(() -> false, 2000);

        assertTrue(dialog.isShowing());
        assertEquals(host.app.getString(R.string.app_ver_3), ((TextView) dialog.findViewById(R.id.handa_alert_message)).getText().toString());
        assertTrue(host.top() instanceof IntroActivity);
    }
}
