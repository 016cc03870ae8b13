/*
 * Posts a status-bar notification that sends a broadcast when tapped, then plays a feedback effect
 * that depends on the ringer mode. showNotification first sets the intent's action through
 * setIntentAction and wraps the intent in a broadcast PendingIntent. It then builds the
 * notification, with an accent color chosen by the app's store type on Lollipop and later, and
 * posts it under notificationId. After posting, it calls notificationAlarm. The store type from
 * GlobalApplication settings selects both the action prefix and the color, so the two stay in
 * step.
 */
package tordalix.mobile.lockstudy.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.R;

public class NotificationUtil {
    public static void showNotification(Context context, String title, String msg, Bitmap bitmap,Intent intent, int notificationId) {
        // setIntentAction changes the caller's Intent object in place and returns that same
        // object.
        intent = setIntentAction(intent, notificationId);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Request code is the notification id with FLAG_UPDATE_CURRENT, so only a notification
        // posted with the same id, which replaces the earlier one, updates its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        builder.setSmallIcon(R.drawable.top_icon)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // setColor is only applied on API 21 and above; older devices show the notification
        // without an accent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle")) {
                builder.setColor(context.getResources().getColor(R.color.color_0a63be));
            } else if (GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle")) {
                builder.setColor(context.getResources().getColor(R.color.color_af0a1d));
            } else {
                builder.setColor(context.getResources().getColor(R.color.color_393b5d));
            }
        }
        // Posting again with the same notificationId replaces the notification already shown under
        // that id.
        notificationManager.notify(notificationId, builder.build());

        // Runs after notify on every call, so each notification gets its own vibration or sound.
        notificationAlarm();
    }
    /**
     * Picks the broadcast action from the store type and the id. Id 1 gets a "qna" action and any
     * other id gets "default". For example, store "cngoogle" with id 1 gives
     * "lockstudycn.receive.qna", and an unrecognised store with id 5 gives
     * "lockstudy.receive.default".
     */
    public static Intent setIntentAction(Intent intent, int notificationId) {
        if (GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle")) {
            if (notificationId == 1) {
                intent.setAction("lockstudyjp.receive.qna");
            } else {
                intent.setAction("lockstudyjp.receive.default");
            }
        } else if (GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle")) {
            if (notificationId == 1) {
                intent.setAction("lockstudycn.receive.qna");
            } else {
                intent.setAction("lockstudycn.receive.default");
            }
        } else {
            if (notificationId == 1) {
                intent.setAction("lockstudy.receive.qna");
            } else {
                intent.setAction("lockstudy.receive.default");
            }
        }
        return intent;
    }
    public static void notificationAlarm() {
        // 노티 기본 효과 넣기 (꺼짐 : 0, 진동 : 1, 무음 : 2, 소리 : 3)
        int vibrateSetting = -1;
        try {
            AudioManager am = (AudioManager) GlobalApplication.getApplication().getSystemService	(Context.AUDIO_SERVICE);
            int buzzerMode = am.getRingerMode();
            // Maps the ringer mode: silent gives 0, vibrate gives 1 and normal gives 3.
            switch (buzzerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    vibrateSetting = 0;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    vibrateSetting = 1;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    vibrateSetting = 3;
                    break;
            }
            switch(vibrateSetting) {
                case -1:
                    break;
                case 0:
                    break;
                case 1:	// 진동으로 설정되어 있을경우
                    Vibrator vib= (android.os.Vibrator)GlobalApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                    // 0.5초간 진동~
                    vib.vibrate(500);
                    break;
                case 2:	// 무음
                    break;
                case 3:	// 소리 모드
                    // Plays the user's default notification sound rather than an app sound.
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(GlobalApplication.getApplication().getApplicationContext(), notification);
                    r.play();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
