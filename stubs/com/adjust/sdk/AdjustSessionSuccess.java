/* Stand-in for the Adjust tracking SDK, not served here: sends nothing anywhere; a tracked event is
 * reported back as succeeded on the main thread once Adjust.onCreate has run. */
package com.adjust.sdk;

/**
 * Empty here; the real class carries message and response fields.
 */
public class AdjustSessionSuccess {
}
