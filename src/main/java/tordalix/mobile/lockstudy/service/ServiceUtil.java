/*
 * Sends the start or stop action to LockScreenService through startService, then writes the
 * matching SERVICE_STATE value (2 or 99) straight away, without waiting for the service to handle
 * the intent.
 */
package tordalix.mobile.lockstudy.service;

import android.content.Context;
import android.content.Intent;

import tordalix.mobile.lockstudy.util.SharedPreference;

public class ServiceUtil {

    public static void startForegroundService(Context context) {

        Intent startIntent = new Intent(context, LockScreenService.class);
        startIntent.setAction("tordalix.mobile.lockstudy.action.startforeground");
        context.startService(startIntent);

        SharedPreference.putSharedPreference(context, "SERVICE_STATE", 2);
    }

    public static void stopForegroundService(Context context) {

        Intent stopIntent = new Intent(context, LockScreenService.class);
        stopIntent.setAction("tordalix.mobile.lockstudy.action.stopforeground");
        // Stopping also goes through startService, because the service reads the stop action in
        // onStartCommand.
        context.startService(stopIntent);

        SharedPreference.putSharedPreference(context, "SERVICE_STATE", 99);
    }
}
