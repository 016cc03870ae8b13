/*
 * Forwards every alarm broadcast it receives, with its context and intent unchanged, to
 * AlarmUtil.receiveAlarm, which does all the handling.
 */
package tordalix.mobile.lockstudycn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.mobile.lockstudy.util.AlarmUtil;

public class ReceiverAlarm extends BroadcastReceiver
{
	@Override
    public void onReceive(Context context, Intent intent)
    {
		AlarmUtil.receiveAlarm(context, intent);
    }
}
