/*
 * Extends WebView with a flag that destroy sets, plus thin pause, resume and autoplay wrappers
 * around the platform calls.
 */
package com.zensatia.ads.sdk.common;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView for ads that remembers whether it was destroyed and follows the host's pause/resume.
 */
public class BaseWebView extends WebView {
    public boolean mIsDestroyed = false;

    public BaseWebView(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        // The flag is set before super.destroy, so it already reads true while the WebView is torn
        // down.
        mIsDestroyed = true;
        super.destroy();
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public void setVideoAutoPlayInWebView(boolean autoPlay) {
        // autoPlay true means media may start without a user gesture.
        getSettings().setMediaPlaybackRequiresUserGesture(!autoPlay);
    }
}
