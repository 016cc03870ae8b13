/* Stand-in for Google Mobile Ads (AdMob), not served here: loads nothing from the network; a load
 * succeeds or fails as the run sets MobileAds.sFail, and listeners are called back on the main thread. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    @Override
    public String toString() { return code + " " + message; }
}
