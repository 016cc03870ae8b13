/*
 * Sends Adjust events by token, silently skipping a null or empty token. trackingEventLog passes
 * the event name straight through as that token.
 */
package tordalix.app.libs.model;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AppsTrackingEventAnalytics {
    public static void trackingAdjust(String adjustEventToken) {
        if(adjustEventToken != null)
        {
            if(adjustEventToken.length() != 0) {
                AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
                Adjust.trackEvent(adjustEvent);
            }
        }
    }

    public static void trackingEventLog(String eventName) {
        trackingAdjust(eventName);
    }
}
