/*
 * Converts between dips and pixels using the display density of the given context's resources.
 */
package com.zensatia.ads.sdk.common.util;

import android.content.Context;

/**
 * Conversions between density-independent pixels and pixels.
 */
public class Dips {

    public static float asFloatPixels(float dips, Context context) {
        return dips * context.getResources().getDisplayMetrics().density;
    }

    public static int asIntPixels(float dips, Context context) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 10 dips at
        // density 2.625 is 26.25 px, which gives 26.
        return (int) (asFloatPixels(dips, context) + 0.5f);
    }

    public static int pixelsToIntDips(float pixels, Context context) {
        // The same rounding in reverse: 27 px at density 2.625 is about 10.29 dips, which gives
        // 10.
        return (int) (pixels / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
