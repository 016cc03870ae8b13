/*
 * Checks both outcomes of the first sign-up. A fresh install ends on MainActivity with a member
 * number and the served tables stored. A device id that the server refuses ends on an alert
 * carrying the server's message.
 */
package tordalix.mobile.lockstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void freshInstallSignsUpAndLoadsTheServedTablesIntoTheDatabase() throws Exception {
        assertTrue(new AppHost().runStart(60000) instanceof MainActivity);

        // Clearing the held instance makes getInstance build a new one, so the member number
        // checked comes back from what the start stored.
        AppData.instance = null;
        assertNotNull(AppData.getInstance().getUser().getMem_no());
        ArrayList<String> codes = new ArrayList<>();
        for (TableData table : DataBaseManager.getInstance().searchTable()) {
            codes.add(table.getT_code());
        }
        assertTrue(codes.containsAll(java.util.Arrays.asList("1614001", "1614002", "1615001")));
        // Table "1615001" must hold all five of its served words.
        assertEquals(5, DataBaseManager.getInstance().searchWordDataCount("1615001"));
    }

    @Test
    public void refusedSignUpShowsTheServersMessage() throws Exception {
        // commit() writes synchronously, so the id is in place before the app starts and reads it
        // for sign-up.
        RuntimeEnvironment.getApplication().getSharedPreferences("handa.default.libs", 0).edit()
                .putString("widevine_id", "blocked-device").commit();
        AppHost host = new AppHost();
        // launch is used rather than runStart, since a refused start never reaches the main
        // screen.
        host.launch();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog, 30000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonAlertDialog && dialog.isShowing());
        assertEquals("이용이 제한된 기기입니다.", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
    }
}
