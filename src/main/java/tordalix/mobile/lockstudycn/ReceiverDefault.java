/*
 * On any broadcast, checks whether the app is in the foreground and, only if it is not, launches
 * IntroActivity as a new task with no extras.
 */
package tordalix.mobile.lockstudycn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.mobile.lockstudy.IntroActivity;
import tordalix.mobile.lockstudy.task.ForegroundCheckTask;

import java.util.concurrent.ExecutionException;

public class ReceiverDefault extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean isForeground = false;

        try
        {
            // get() blocks this receiver's thread until the task returns; if it is interrupted or
            // fails, isForeground stays false and the activity is opened.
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
            // NEW_TASK is required to start an activity from a receiver's context, while CLEAR_TOP
            // with SINGLE_TOP reuses an existing IntroActivity instead of stacking another.
            actIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(actIntent);
        }
    }
}
