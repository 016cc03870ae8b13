/*
 * Builds a black full-screen frame when created. The subclass's ad view fills it, and a
 * transparent close button at the top end finishes the activity. The button is added after the ad
 * view, so it is drawn above it and stays tappable. setContentView runs last, once the frame is
 * complete.
 */
package com.zensatia.ads.sdk.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zensatia.ads.sdk.common.type.AdResponse;

/**
 * Full-screen activity showing the ad view of a subclass under a close button. The intent carries
 * the ad ("adResponse") and the broadcast identifier ("broadcastIdentifier").
 */
public abstract class BaseInterstitialActivity extends Activity {
    /**
     * Null when the intent carries no adResponse extra.
     */
    public AdResponse mAd;
    public long mBroadcastIdentifier;

    public abstract View getAdView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Read before getAdView, which uses both.
        mAd = (AdResponse) getIntent().getSerializableExtra("adResponse");
        // Without the extra the value is -1. ResponseBodyInterstitial's counter starts handing out
        // identifiers at 1, so -1 matches none of them.
        mBroadcastIdentifier = getIntent().getLongExtra("broadcastIdentifier", -1);

        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        layout.addView(getAdView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageButton closeButton = new ImageButton(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Wrap-content size with top and end gravity keeps the button in the corner and leaves the
        // rest of the ad view exposed.
        layout.addView(closeButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setContentView(layout);
    }

    public long getBroadcastIdentifier() {
        return mBroadcastIdentifier;
    }

    /**
     * Hook for subclasses.
     */
    public void onVisibilityChanged() {
    }
}
