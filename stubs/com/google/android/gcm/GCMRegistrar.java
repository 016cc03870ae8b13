/* Stand-in for the GCM client library, not served here: no Google push service exists in this
 * setting, so registration never yields an id; an intent delivered to the service goes to onMessage. */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    private GCMRegistrar() {}

    /**
     * Never throws here; the real one throws on devices without GCM support.
     */
    public static void checkDevice(Context context) {}

    public static void checkManifest(Context context) {}

    /** Nothing is sent: there is no push service to register with. */
    public static void register(Context context, String... senderIds) {}
}
