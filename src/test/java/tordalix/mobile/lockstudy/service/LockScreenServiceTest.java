/*
 * Checks LockScreenService over the start, a screen-on broadcast and a reboot. A running service
 * answers screen-on by opening WordCardActivity. A reboot starts it again with its receiver and
 * the daily alarm. Turning the switch off in settings keeps it from answering and from coming
 * back.
 */
package tordalix.mobile.lockstudy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.setting.SettingActivity;
import tordalix.mobile.lockstudy.study.WordCardActivity;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        host.runStart(60000);
        // One step past the start lets the service that the start launched appear in
        // host.services.
        host.step();
    }

    @Test
    public void screenOnWithTheServiceRunningOpensTheWordCard() throws Exception {
        assertNotNull(host.services.get(LockScreenService.class.getName()));

        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));

        assertTrue(host.runUntil(() -> host.top() instanceof WordCardActivity, 10000) instanceof WordCardActivity);
    }

    @Test
    public void bootWithLockScreenStudyOnStartsTheServiceAndTheAlarmAgain() throws Exception {
        host.reboot();

        // host.services maps class names to references whose get() gives the live service.
        LockScreenService service = (LockScreenService) host.services.get(LockScreenService.class.getName()).get();
        // A non-null mReceiver shows the service set up its receiver again after the reboot.
        assertNotNull(service.mReceiver);
        // The start's default alarm ("AM 09:00") is set again for the next 9:00.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(shadowOf(host.app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));
        // The alarm is later than now, so it is the next 9:00, not one that has already passed
        // today.
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
    }

    @Test
    public void lockScreenTurnedOffInSettingsOpensNoCardAndStaysOffAfterBoot() throws Exception {
        // btnRight is looked up inside the title layout, so the title bar's button is the one
        // tapped.
        host.top().findViewById(R.id.LLayoutForTitle).findViewById(R.id.btnRight).performClick();
        host.runUntil(() -> host.top() instanceof SettingActivity, 10000).findViewById(R.id.btnLockCheck).performClick();
        host.step();
        // The service's entry is gone once the switch is off.
        assertNull(host.services.get(LockScreenService.class.getName()));

        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.step();
        assertFalse(host.top() instanceof WordCardActivity);

        host.reboot();
        assertNull(host.services.get(LockScreenService.class.getName()));
    }
}
