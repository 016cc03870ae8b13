/*
 * Counts only VISIBLE as on screen, so INVISIBLE and GONE are treated alike. A change between
 * those two is not reported as a change.
 */
package com.zensatia.ads.sdk.common.util;

import android.view.View;

/**
 * Tests on View visibility values.
 */
public class Visibility {

    public static boolean isScreenVisible(int visibility) {
        return visibility == View.VISIBLE;
    }

    public static boolean hasScreenVisibilityChanged(int oldVisibility, int newVisibility) {
        return isScreenVisible(oldVisibility) != isScreenVisible(newVisibility);
    }
}
