/* Stand-in for Google Mobile Ads (AdMob), not served here: loads nothing from the network; a load
 * succeeds or fails as the run sets MobileAds.sFail, and listeners are called back on the main thread. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
