/* Stand-in for the Mezzo Media (AdMan) SDK, not served here: loads nothing from the network; a
 * request answers response "200" or fails with "404" as the run sets AdManView.sFail, posting the
 * callbacks on the handler given to request(); ads are plain views. */
package com.mmc.common;

import android.content.Context;

public class MZDisplayUtil {
    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
