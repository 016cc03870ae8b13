/*
 * Runs a started service that listens for the screen-on broadcast and, depending on the intent
 * action, either moves itself into the foreground with a quiet notification or stops itself.
 * onCreate registers the ScreenReceiver and onDestroy unregisters it. Between them, onStartCommand
 * chooses a branch by action and records the result in shared preferences under SERVICE_STATE: 2
 * after starting, 99 after stopping. Binding is not offered, so onBind returns null.
 */
package tordalix.mobile.lockstudy.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.ScreenReceiver;
import tordalix.mobile.lockstudy.util.SharedPreference;

public class LockScreenService extends Service {

    public static final String LOG_TAG = "LockScreenService";

    /**
     * Keeps the registered receiver so that onDestroy can unregister the same instance; null means
     * nothing has been registered yet.
     */
    public ScreenReceiver mReceiver = null;

    public LockScreenService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering only while the field is null gives one registration per service instance,
        // which matches the single unregister call in onDestroy.
        if(mReceiver == null){
            mReceiver = new ScreenReceiver();
            // 화면이 ON 될 때 발생하는 intent를 받기 위해 IntentFilter 정의
            IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            // ACTION_SCREEN_ON reaches only receivers registered in code, so it is received only
            // while this service is alive.
            registerReceiver(mReceiver, screenOnFilter);
        }
    }

    /**
     * From API 26 a notification needs a channel, so this creates the "lockstudy" channel at low
     * importance with no lights or badge, and with a vibration pattern that holds only a zero
     * delay. Creating a channel whose id already exists does not reset the settings the user has
     * changed, so this can run on every start.
     */
    private NotificationCompat.Builder getNotificationBuilder(Context context, NotificationManager mManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mNotificationChannel = new NotificationChannel("lockstudy", "점신", NotificationManager.IMPORTANCE_LOW);
            mNotificationChannel.enableLights(false);
            mNotificationChannel.setShowBadge(false);
            mNotificationChannel.enableVibration(true);
            mNotificationChannel.setVibrationPattern(new long[]{0});

            mManager.createNotificationChannel(mNotificationChannel);

            return new NotificationCompat.Builder(context, mNotificationChannel.getId());
        } else {
            // Before API 26 there are no channels, so the builder is made without a channel id.
            return new NotificationCompat.Builder(context);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 액션이 없거나 시작 액션이면 포그라운드 시작, 그 외에는 중지 액션만 처리
        if (intent != null && intent.getAction() != null && !intent.getAction().equals("tordalix.mobile.lockstudy.action.startforeground")) {
            // Any action other than start or stop falls through to the return without doing
            // anything.
            if (intent.getAction().equals("tordalix.mobile.lockstudy.action.stopforeground")) {
                try {
                    // stopForeground(true) also removes the notification. stopSelf then ends the
                    // service, which leads to onDestroy and the receiver's unregistration.
                    stopForeground(true);
                    stopSelf();
                } catch(Exception exe) {
                    exe.printStackTrace();
                }

                // The stopped state 99 is written even when stopping threw, because the catch
                // block only prints the stack trace.
                SharedPreference.putSharedPreference(getApplicationContext(), "SERVICE_STATE", 99);
            }
        } else {

            NotificationCompat.Builder notificationBuilder = getNotificationBuilder(this, (NotificationManager) getSystemService(NOTIFICATION_SERVICE));

            // The builder is configured in place. The accent colour is set only from API 21, and
            // the other fields are the same in both branches.
            if (Build.VERSION.SDK_INT >= 21)
                notificationBuilder.setContentTitle(getString(R.string.service_title))
                        .setTicker(getString(R.string.service_title))
                        .setContentText(getString(R.string.service_content))
                        .setSmallIcon(R.drawable.top_icon)
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setColor(getResources().getColor(R.color.theme_color))
                        .build();
            else
                notificationBuilder.setContentTitle(getString(R.string.service_title))
                        .setTicker(getString(R.string.service_title))
                        .setContentText(getString(R.string.service_content))
                        .setSmallIcon(R.drawable.top_icon)
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .build();

            try {
                // 101 is the notification id and must not be 0 for startForeground.
                startForeground(101,
                        notificationBuilder.build());
            } catch(Exception exe) {
                exe.printStackTrace();
            }

            SharedPreference.putSharedPreference(getApplicationContext(), "SERVICE_STATE", 2);
        }

        // If the process is killed, the system restarts the service and delivers the last intent
        // again, so a start or stop action is replayed.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Only a receiver that was actually registered is unregistered.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }
}
