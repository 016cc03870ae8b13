package com.zensatia.ads.sdk.common;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;

/**
 * WebView for HTML ads: JavaScript on, transparent background, no scrollbars or zoom. Touches are
 * counted only after init() installs the listener.
 */
public class BaseHtmlWebView extends BaseWebView {
    /* debug tag */
    public static final String TAG = "BaseHtmlWebView";

    /**
     * Touch-down count since the last reset or javascript: load; any value above zero means the
     * user clicked.
     */
    public int m_clicks = 0;

    public BaseHtmlWebView(Context context) {
        super(context);
        disableScrollingAndZoom();
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
    }
    public void init() {
        initializeOnTouchListener();
    }

    /**
     * Only javascript: URLs are loaded (and reset the click counter); any other URL is ignored.
     * Use loadHtmlResponse to load ad content.
     */
    @Override
    public void loadUrl(@Nullable final String url) {
        if (url == null) {
            return;
        }

        if (url.startsWith("javascript:")) {
            // Injected script loads reset the count, so script-driven navigation that follows is
            // not reported as a user click.
            m_clicks = 0;
            super.loadUrl(url);
            return;
        }
    }

    /**
     * Stops a WebView from loading further resources, even if its javascript is running in setInterval().
     */
    @Override
    public void stopLoading() {
        if (mIsDestroyed) {
            return;
        }
        WebSettings settings = getSettings();
        if (settings == null) {
            return;
        }

        // Turn off javascript to stop any execution in setInterval(), then stop loading,
        // then re-enable, all with no change visually to the webview.
        settings.setJavaScriptEnabled(false);
        super.stopLoading();
        settings.setJavaScriptEnabled(true);
    }

    private void disableScrollingAndZoom() {
        // Disable scrollbars.
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        // Disable zoom.
        getSettings().setSupportZoom(false);
    }

    /**
     * This only loads the data and does NOT follow redirects. This function must not be used if javascript
     * uses relative paths to load scripts or css or other files.
     */
    public void loadHtmlResponse(String htmlData) {
        // A null base URL gives the page no origin, so relative resource paths cannot resolve; the
        // trailing null is the history URL.
        loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }

    /**
     * Used to detect clicks on HTML ad content by counting touches on the webview.
     */
    public void initializeOnTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Count down, pointer-down and button-press (11) events as user clicks
                if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN ||
                        event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == 11) {
                    // A multi-finger touch raises this more than once, but wasClicked only tests
                    // for a value above zero.
                    m_clicks++;
                }
                // Consume move events so the content cannot be scrolled
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    public void onResetUserClick() {
        m_clicks = 0;
    }
    /**
     * Returns whether the user touched the webview since the last reset.
     */
    public boolean wasClicked() {
        // Stays true until onResetUserClick or a javascript: load clears the count.
        return m_clicks > 0;
    }
}
