/* Stand-in for the Adjust tracking SDK, not served here: sends nothing anywhere; a tracked event is
 * reported back as succeeded on the main thread once Adjust.onCreate has run. */
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

public class Adjust {
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) { config = adjustConfig; }

    public static void onResume() {}

    public static void onPause() {}

    /**
     * Never reports a failure here, unlike real Adjust, which calls the failure listener when
     * sending fails.
     */
    public static void trackEvent(AdjustEvent event) {
        final OnEventTrackingSucceededListener listener = config == null ? null : config.eventSucceededListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFinishedEventTrackingSucceeded(new AdjustEventSuccess(event.eventToken)));
        }
    }
}
