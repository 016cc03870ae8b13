/*
 * Checks the daily word alarm and push messages from end to end. The settings screen schedules the
 * alarm through AlarmManager, and the test fires it with ShadowAlarmManager. The resulting
 * notification is read from the shadow NotificationManager: id 7800 for the word and 1 for a push.
 * A tap is simulated by sending the notification's PendingIntent and waiting for the screen or
 * dialog it leads to. The before-method starts the app and caches both services, so every test
 * begins on the main screen.
 */
package tordalix.mobile.lockstudycn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.dialog.WordCardDialog;
import tordalix.mobile.lockstudy.setting.InquiryActivity;
import tordalix.mobile.lockstudy.setting.SettingActivity;

/** The daily word alarm set in settings and push messages, as notifications and their taps. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        host.runStart(60000);
        // Shadow of the app's AlarmManager, used both to read and to fire scheduled alarms.
        alarms = shadowOf(host.app.getSystemService(AlarmManager.class));
        notifications = host.app.getSystemService(NotificationManager.class);
    }

    private Activity openSettings() throws Exception {
        // Searched inside the title layout, so this btnRight is found rather than one elsewhere on
        // the screen.
        host.top().findViewById(R.id.LLayoutForTitle).findViewById(R.id.btnRight).performClick();
        return host.runUntil(() -> host.top() instanceof SettingActivity, 10000);
    }

    /** Sets the alarm to 7:30 in settings as the user does: the switch off and on, then the time picker. */
    private void setAlarmInSettings() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.btnAlarmCheck).performClick();
        settings.findViewById(R.id.btnAlarmCheck).performClick();
        // The picker is the latest dialog, so it must be the one the second tap opened.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        // The positive button sets the time, and one step lets the alarm be scheduled.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
    }

    /** 7:30 on the day that many days from now; for 0 the next 7:30 to come. */
    private static long at730(int daysLater) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, daysLater);
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Only for 0, a time at or before now moves to tomorrow. At 9:00, at730(0) is tomorrow's
        // 7:30, and at 6:00 it is today's.
        if (daysLater == 0 && at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at.getTimeInMillis();
    }

    /** What Google Play services hands the app for a high-priority FCM data message. */
    private void push() throws Exception {
        // Sent to the app's own package only, with the payload in the "data" extra.
        host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(host.app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("data", "notice"));
        // The push notification is posted with id 1, so that id is polled.
        host.runUntil(() -> shadowOf(notifications).getNotification(1) != null, 10000);
    }

    private static Dialog wordCard() {
        // Only a WordCardDialog still showing counts; shown dialogs that have since closed are
        // passed over.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WordCardDialog && d.isShowing()).findFirst().orElse(null);
    }

    /** On a phone's screen, drawn as a phone draws: the word's picture must fit the notification's fixed size. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alarmSetInSettingsPostsTheWordNotificationAndComesAgainTomorrow() throws Exception {
        setAlarmInSettings();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The first trigger must be the next 7:30 to come.
        assertEquals(at730(0), alarm.getTriggerAtMs());

        alarms.fireAlarm(alarm);
        // One step after firing lets the alarm's receiver post the notification.
        host.step();

        Notification word = shadowOf(notifications).getNotification(7800);
        assertEquals(host.app.getString(R.string.common_53), word.extras.getString(Notification.EXTRA_TITLE));
        // The tap intent carries the word as a serializable extra, and that word must come from
        // the not-yet-studied list.
        WordData shown = (WordData) shadowOf(word.contentIntent).getSavedIntent().getSerializableExtra("word");
        assertTrue(AppData.getInstance().getPreSelectData().getNonStudiedList().stream().anyMatch(w -> w.getWord().equals(shown.getWord())));
        // With native graphics and this xhdpi phone screen, the picture bitmap must be built for
        // the expanded notification.
        assertNotNull(word.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class));
        // After firing, the next alarm must be 7:30 a day later.
        assertEquals(at730(1), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void alarmTurnedOffInSettingsIsGoneAndStaysOffAfterBoot() throws Exception {
        // The alarm is on after the start, so one tap turns it off.
        openSettings().findViewById(R.id.btnAlarmCheck).performClick();
        assertNull(alarms.peekNextScheduledAlarm());

        // The boot handling must not schedule the turned-off alarm again.
        host.reboot();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void tappingTheWordNotificationShowsTheWordCard() throws Exception {
        setAlarmInSettings();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        host.step();

        PendingIntent tap = shadowOf(notifications).getNotification(7800).contentIntent;
        WordData word = (WordData) shadowOf(tap).getSavedIntent().getSerializableExtra("word");
        tap.send();
        // The word card appears only after the tap has gone through its screens, hence the long
        // wait.
        host.runUntil(() -> wordCard() != null, 30000);

        // The card's content starts with the word followed by a line break.
        assertTrue(((TextView) wordCard().findViewById(R.id.tvContent)).getText().toString().startsWith(word.getWord() + "\n"));
    }

    @Test
    public void pushMessagePostsItsNotification() throws Exception {
        push();

        Notification notification = shadowOf(notifications).getNotification(1);
        // The push uses the app name as its title and a fixed string as its text.
        assertEquals(host.app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(host.app.getString(R.string.gcm_content), notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tappingThePushNotificationWithTheAppInTheBackgroundOpensTheNotices() throws Exception {
        push();
        // The user has left the app: its process is no longer in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(host.app.getPackageName(), 0, null);
        // IMPORTANCE_CACHED marks the process as not in the foreground, which the shadow
        // ActivityManager then reports to the app.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(host.app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));

        shadowOf(notifications).getNotification(1).contentIntent.send();

        assertTrue(host.runUntil(() -> host.top() instanceof InquiryActivity, 30000) instanceof InquiryActivity);
    }
}
