/*
 * After the device finishes booting, restores state kept in shared preferences: it restarts the
 * foreground service when the stored service state is 2 and, if the alarm is switched on,
 * reschedules it. The saved alarm time is parsed, placed on today's date, moved to tomorrow if
 * that moment has already passed, and handed to AlarmUtil.setAlarm.
 */
package tordalix.mobile.lockstudycn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.mobile.lockstudy.service.ServiceUtil;
import tordalix.mobile.lockstudy.util.AlarmUtil;
import tordalix.mobile.lockstudy.util.CommonUtil;
import tordalix.mobile.lockstudy.util.SharedPreference;

import java.util.Calendar;

public class ReceiverBoot extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            if(SharedPreference.getIntSharedPreference(context, "SERVICE_STATE") == 2)
                ServiceUtil.startForegroundService(context);

            if(SharedPreference.getBooleanSharedPreference(context, "ALARM_ON_OFF"))
            {
                String alarmDateTime = SharedPreference.getSharedPreference(context, "ALARM_DATE");

                // ALARM_DATE is expected as a marker, a space, then hour:minute; for a marker
                // followed by 7:30 this gives hour "7" and minute "30", and any other shape
                // throws.
                String[] tempArray = alarmDateTime.split(" ");
                String ampm = tempArray[0];
                String[] tempArray2 = tempArray[1].split(":");
                String hour = tempArray2[0];
                String min = tempArray2[1];

                Calendar current = Calendar.getInstance();
                Calendar selected = Calendar.getInstance();
                // Zeroing first clears the seconds and milliseconds carried over from getInstance,
                // since set() below fills only year through minute.
                selected.setTimeInMillis(0);
                // The hour passes through CommonUtil.updatePad together with the marker to give
                // the hour of day that is set here.
                selected.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), CommonUtil.updatePad(ampm, Integer.valueOf(CommonUtil.getConvertString(hour))), Integer.valueOf(CommonUtil.getConvertString(min)));
                String state = current.get(Calendar.YEAR) + "," + current.get(Calendar.MONTH) + "," + current.get(Calendar.DAY_OF_MONTH) + " , "+ CommonUtil.updatePad(ampm, Integer.valueOf(CommonUtil.getConvertString(hour))) + " : " + CommonUtil.getConvertString(min);

                // A time equal to or earlier than now moves to tomorrow; at 08:00 a stored 07:30
                // becomes tomorrow 07:30, while 09:00 stays today.
                if(current.getTimeInMillis() >= selected.getTimeInMillis())
                    selected.add(Calendar.DAY_OF_MONTH, 1);

                // Calendar months are zero-based, so one is added before the month goes to
                // setAlarm.
                AlarmUtil.setAlarm(context, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH)+1, selected.get(Calendar.DAY_OF_MONTH), CommonUtil.updatePad(ampm, Integer.valueOf(CommonUtil.getConvertString(hour))), Integer.valueOf(CommonUtil.getConvertString(min)));
            }
        }
    }
}
