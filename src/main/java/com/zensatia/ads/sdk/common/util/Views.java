/*
 * Picks a root view. An Activity context wins over the given view, so the view is used only when
 * the context is some other kind.
 */
package com.zensatia.ads.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * View hierarchy helpers.
 */
public class Views {

    /**
     * The Activity's content view, or else the root of the view's hierarchy; null if neither is
     * known.
     */
    public static View getTopmostView(Context context, View view) {
        if (context instanceof Activity) {
            // android.R.id.content is the frame that holds the app's own content inside the decor
            // view.
            return ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if (view != null) {
            return view.getRootView();
        }
        return null;
    }
}
