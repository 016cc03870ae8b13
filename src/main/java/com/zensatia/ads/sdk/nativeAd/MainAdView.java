/*
 * ImageView that turns on adjustViewBounds in both constructors. When one dimension is
 * wrap_content, its bounds then follow the drawable's aspect ratio.
 */
package com.zensatia.ads.sdk.nativeAd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for a native ad's main image, sized to keep the image's aspect ratio.
 */
public class MainAdView extends ImageView {

    public MainAdView(Context context) {
        this(context, null);
    }

    public MainAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
