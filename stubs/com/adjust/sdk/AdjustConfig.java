/* Stand-in for the Adjust tracking SDK, not served here: sends nothing anywhere; a tracked event is
 * reported back as succeeded on the main thread once Adjust.onCreate has run. */
package com.adjust.sdk;

import android.content.Context;

/** Holds the start settings; only the event success listener is ever called back here. */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    OnEventTrackingSucceededListener eventSucceededListener;

    public AdjustConfig(Context context, String appToken, String environment) {}

    public void setLogLevel(LogLevel logLevel) {}

    /**
     * Real AdjustConfig keeps and calls this listener; here it is dropped, as by every listener
     * setter but the event success one.
     */
    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {}

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        eventSucceededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {}

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {}

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {}

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {}

    public void setSendInBackground(boolean sendInBackground) {}
}
