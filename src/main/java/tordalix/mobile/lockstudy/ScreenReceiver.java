/*
 * ACTION_SCREEN_ON is delivered only to receivers registered at runtime with registerReceiver, so
 * this receiver fires only while registered that way. Any other action is ignored.
 */
package tordalix.mobile.lockstudy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.mobile.lockstudy.study.WordCardActivity;

/**
 * Shows the word card over the lock screen each time the screen turns on.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Intent cardIntent = new Intent(context, WordCardActivity.class);
            // Starting an activity from a receiver's non-Activity context requires NEW_TASK.
            cardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(cardIntent);
        }
    }
}
