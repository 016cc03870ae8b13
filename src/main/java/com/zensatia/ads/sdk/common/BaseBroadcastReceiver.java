/*
 * Sends and receives broadcasts within the app, each tagged with the identifier of one ad.
 * broadcastAction puts the identifier in an extra and limits delivery to this package. register
 * listens on the application context, and subclasses call shouldConsumeBroadcast to skip intents
 * meant for other ads. unregister does nothing before register and after its first call.
 */
package com.zensatia.ads.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receiver for the SDK's in-app broadcasts; each broadcast carries the identifier of the ad it
 * belongs to, and a receiver consumes only those of its own identifier.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    public static final String BROADCAST_IDENTIFIER_KEY = "broadcastIdentifier";

    public final long mBroadcastIdentifier;
    /**
     * Set by register and cleared by unregister; null means the receiver is not registered.
     */
    public Context mContext;

    public BaseBroadcastReceiver(long broadcastIdentifier) {
        mBroadcastIdentifier = broadcastIdentifier;
    }

    public static void broadcastAction(Context context, long broadcastIdentifier, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(BROADCAST_IDENTIFIER_KEY, broadcastIdentifier);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public abstract IntentFilter getIntentFilter();

    public void register(Context context) {
        // The application context outlives any activity, so the registration is not bound to the
        // caller's lifecycle and has to be ended with unregister.
        mContext = context.getApplicationContext();
        // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(this, getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(this, getIntentFilter());
        }
    }

    public void unregister() {
        if (mContext != null) {
            mContext.unregisterReceiver(this);
            mContext = null;
        }
    }

    public boolean shouldConsumeBroadcast(Intent intent) {
        // An intent without the extra reads as -1, so it matches only a receiver whose identifier
        // is -1.
        return mBroadcastIdentifier == intent.getLongExtra(BROADCAST_IDENTIFIER_KEY, -1);
    }
}
