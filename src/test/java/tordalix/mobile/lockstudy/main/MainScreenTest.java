/*
 * Tests the main screen against state the app keeps between launches. It covers word counts
 * recomputed from the database, the study type picked on the setting tab, and the lock-screen
 * switch in settings deciding whether LockScreenService starts. Helpers start the app, run a fixed
 * number of host steps and read a TextView's text.
 */
package tordalix.mobile.lockstudy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.service.LockScreenService;
import tordalix.mobile.lockstudy.setting.SettingActivity;
import tordalix.mobile.lockstudy.study.WordTestActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;

    private Activity start() throws Exception {
        host = new AppHost();
        Activity main = host.runStart(60000);
        // Ten extra steps let the main screen finish filling in its counts after the start lands
        // on it.
        run(10);
        return main;
    }

    private void run(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            host.step();
        }
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void stateCountsFollowWordsMarkedMemorizedAndMissedInTheDatabase() throws Exception {
        // The first launch creates the tables and is finished before the database is changed
        // behind it.
        start().finish();
        DataBaseManager.getInstance().updateWordDataToRight("1614001", 1);
        DataBaseManager.getInstance().updateWordDataToRight("1614001", 2);
        // Two words right and one missed in table "1614001" give three studied and two memorized.
        DataBaseManager.getInstance().updateWordDataToMiss("1614001", 3);
        run(5);

        // The next launch of the app counts the selected tables again.
        Activity main = start();

        assertEquals("5", text(main, R.id.tvSelectWordCount));
        assertEquals("3", text(main, R.id.tvStudyWordCount));
        assertEquals("2", text(main, R.id.tvMemorizeWordCount));
        // Two memorized of three studied is 66.7 percent, shown truncated as "66".
        assertEquals("66", text(main, R.id.tvMemorizePassRate));
    }

    @Test
    public void studyTypeChosenOnTheSettingTabPicksTheTestScreen() throws Exception {
        MainActivity main = (MainActivity) start();
        // Every word of "1614001" is made a favorite, so the favorite study has words to test.
        for (WordData word : DataBaseManager.getInstance().searchWordData("1614001")) {
            DataBaseManager.getInstance().insertFavoriteWordData(word);
        }

        main.findViewById(R.id.btnStudySetting).performClick();
        run(3);
        main.studySettingFragment.getView().findViewById(R.id.btnFavorite).performClick();
        main.studySettingFragment.getView().findViewById(R.id.btnOpen).performClick();
        // Favorite source, then open-ended type, then study: the test screen comes up with its
        // openEndFragment added.
        main.studySettingFragment.getView().findViewById(R.id.btnStudy).performClick();
        run(5);

        assertTrue(host.top() instanceof WordTestActivity);
        assertTrue(((WordTestActivity) host.top()).openEndFragment.isAdded());
    }

    @Test
    public void lockScreenStudyTurnedOnStartsLockScreenService() throws Exception {
        Activity main = start();
        main.findViewById(R.id.btnRight).performClick();
        run(3);
        // The switch is on after a fresh start, so this first tap turns lock-screen study off.
        host.top().findViewById(R.id.btnLockCheck).performClick();
        host.top().finish();
        main.finish();
        run(5);
        // Clears the service starts recorded so far, so the null check below sees only what the
        // next launch starts.
        shadowOf(host.app).clearStartedServices();

        // Turned off, the next launch leaves it off.
        main = start();
        assertNull(shadowOf(host.app).getNextStartedService());

        main.findViewById(R.id.btnRight).performClick();
        run(3);
        assertTrue(host.top() instanceof SettingActivity);
        // The second tap turns the switch back on and starts the service with the foreground
        // action checked below.
        host.top().findViewById(R.id.btnLockCheck).performClick();

        Intent started = shadowOf(host.app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        assertEquals("tordalix.mobile.lockstudy.action.startforeground", started.getAction());
    }
}
