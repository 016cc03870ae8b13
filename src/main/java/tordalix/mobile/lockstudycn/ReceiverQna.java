/*
 * Opens IntroActivity with the extra type set to 1 when a broadcast arrives and the app is not in
 * the foreground; otherwise nothing happens.
 */
package tordalix.mobile.lockstudycn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.mobile.lockstudy.IntroActivity;
import tordalix.mobile.lockstudy.task.ForegroundCheckTask;

import java.util.concurrent.ExecutionException;

public class ReceiverQna extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean isForeground = false;

        try
        {
            // get() waits for the check to finish; if it is interrupted or throws, the flag stays
            // false, so the activity is still launched.
            isForeground = new ForegroundCheckTask().execute(context).get();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }

        if(!isForeground)
        {
            Intent actIntent = new Intent(context, IntroActivity.class);
            // The type value 1 is what sets this launch apart from the plain launch done for other
            // broadcasts.
            actIntent.putExtra("type", 1);
            actIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(actIntent);
        }
    }
}
