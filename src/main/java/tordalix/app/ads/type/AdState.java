/*
 * Shared string labels for ad request outcomes and for stopping or restarting the ad handler.
 */
package tordalix.app.ads.type;

public class AdState {
    public static String REQUEST = "REQUEST";
    public static String SUCCESS = "SUCCESS";
    public static String FAIL = "FAIL";
    public static String SKIP = "SKIP";
    public static String STOP = "REMOVE_HANDLER";
    public static String RESUME = "RESUME_RESTART";
}
