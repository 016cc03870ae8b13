/* Stand-in for the Fennera ad SDK, not served here: loads nothing from the network; banner and
 * interstitial loads succeed or fail ("No fill") as the run sets FenneraSDK.sFail, ad data comes only
 * from FenneraSDK.sAdData when a run sets it; callbacks come on the main thread; ads are plain views. */
package com.fennera.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennera.sdk.callback.iFenneraAdCallback;

import org.json.JSONObject;

public class FenneraSDK {

    /** Set by a run: true makes every banner and interstitial load fail. */
    public static boolean sFail;
    /** Set by a run: the answer to getFenneraAdData; null (the default) answers "No fill". */
    public static JSONObject sAdData;

    public FenneraSDK(Context context, String mediaCode) {}

    public void getFenneraAdData(Context context, int count, String unitId, iFenneraAdCallback callback) {
        final JSONObject data = sAdData;
        post(() -> callback.onLoadedFenneraAdData(data != null, data, data != null ? null : "No fill"));
    }

    public void onImpression(String viewKey) {}

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
