/*
 * Relays the WordData carried in the incoming broadcast's word extra to IntroActivity, opened with
 * type 5, without checking whether the app is in the foreground.
 */
package tordalix.mobile.lockstudycn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.mobile.lockstudy.IntroActivity;
import tordalix.mobile.lockstudy.data.WordData;

public class ReceiverWord extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any failure, such as null extras or a word value that is not WordData, is printed and
        // the launch is skipped.
        try
        {
            WordData wordData = (WordData)intent.getExtras().get("word");
            Intent i = new Intent(context, IntroActivity.class);
            i.putExtra("type", 5);
            i.putExtra("word", wordData);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(i);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
