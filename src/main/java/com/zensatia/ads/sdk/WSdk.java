/*
 * Holds process-wide SDK state in static fields: initialization status, application context,
 * publisher ID, location tracking, cached advertising info and the web-view video autoplay flag.
 * init must run first, since resume and pause throw until it has, and init also starts fetching
 * the advertising info into s_adinfo. getADID serves that cached value when present and otherwise
 * fetches it on a background thread, reporting the result on the main thread.
 */
package com.zensatia.ads.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.zensatia.ads.sdk.common.Callback;
import com.zensatia.ads.sdk.common.GooglePlayHelper;
import com.zensatia.ads.sdk.common.LocationTracker;
import com.zensatia.ads.sdk.common.util.ObjectUtil;

public class WSdk {

    public enum State {
        INITNIAL, INITIALIZED
    }

    public static State m_state = State.INITNIAL;

    public static Context s_context = null;

    public static boolean s_locationEnabled = false;
    public static LocationTracker s_ltracker = null;
    public static GooglePlayHelper.AdvertisingInfo s_adinfo = null;
    public static String s_publisherId = null;
    public static boolean s_isVideoAutoPlayInWebView;

    public static void init(Context context, String publisherId) {

        // Only the first call takes effect; later calls, even with a different publisher ID,
        // return here.
        if (m_state != State.INITNIAL) {
            return;
        }

        // The application context is stored so this static field does not keep an Activity alive.
        s_context = context.getApplicationContext();
        s_publisherId = publisherId;
        m_state = State.INITIALIZED;

        /**
         * Prefetch ad id.
         */
        getADID(context, null);
    }

    public static void enableLocation(boolean enable) {

        // Repeated calls with the same value return early. Disabling only clears the flag; the
        // tracker is kept, and tryUpdateLocation checks only that a tracker exists.
        if (s_locationEnabled == enable) {
            return;
        }

        s_locationEnabled = enable;

        if (s_locationEnabled) {

            if (s_ltracker == null) {
                // The first enable builds the tracker from s_context, which is null before init;
                // later re-enables ask the existing tracker for an update.
                s_ltracker = new LocationTracker(s_context);
            } else {
                s_ltracker.update(true);
            }
        }
    }

    public static boolean isLocationEnabled() {
        return s_locationEnabled;
    }

    public static boolean canCollectPersonalInformation() {
        return false;
    }

    public static void resume(Context context) {

        if (m_state == State.INITNIAL) {
            throw new IllegalStateException("SDK is not initialized!");
        }
        tryUpdateLocation();
    }

    public static void pause(Context context) {
        if (m_state == State.INITNIAL) {
            throw new IllegalStateException("SDK is not initialized!");
        }
    }

    public static void tryUpdateLocation() {
        if (s_ltracker != null) {
            s_ltracker.update(false);
        }
    }

    public static void getADID(final Context context, final Callback<GooglePlayHelper.AdvertisingInfo> callback) {

        // With a cached value the callback runs synchronously; any exception it throws, including
        // the one from the null callback that init passes, is swallowed.
        if (ObjectUtil.isNotEmpty(s_adinfo)) {

            try {
                callback.onResult(s_adinfo, WErrorCode.SUCCESS);
            } catch (Exception ignoredException) {
            }
            return;
        }

        // The fetch runs in doInBackground off the main thread and the callback in onPostExecute
        // on the main thread.
        new AsyncTask<Void,Void,Void>() {

            @Override
            public Void doInBackground(Void... v) {

                try {
                   // A failed fetch leaves s_adinfo unchanged, and onPostExecute reports
                   // UNKNOWN_ERROR if it is still empty.
                   s_adinfo = GooglePlayHelper.fetchAdvertisingInfoSync(context);
                } catch (Exception ignoreExc){
                }

                return null;
            }

            @Override
            public void onPostExecute(Void v) {

                try {
                    WErrorCode error = WErrorCode.SUCCESS;

                    if (ObjectUtil.isEmpty(s_adinfo)) {
                        error = WErrorCode.UNKNOWN_ERROR;
                    }

                    callback.onResult(s_adinfo, error);

                } catch (Exception ignoreExc){
                }
            }

        }.execute();

    }

    public static void setVideoAutoPlayInWebView(boolean enableAutoPlayVideo) {
        s_isVideoAutoPlayInWebView = enableAutoPlayVideo;
    }

    public static boolean isVideoAutoPlayInWebView() {
        return s_isVideoAutoPlayInWebView;
    }

    public static boolean isActive() {
        return (m_state == State.INITIALIZED);
    }

    public static GooglePlayHelper.AdvertisingInfo getAdvertisingInfo() {
        return s_adinfo;
    }
}
