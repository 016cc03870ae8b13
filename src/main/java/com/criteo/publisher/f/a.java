/*
 * Relays a banner result to its listener on the main thread: doInBackground only passes its first
 * argument through, and onPostExecute maps that argument to callbacks. A null result or INVALID
 * reports ERROR_CODE_NO_FILL, and VALID reports the banner view. CLICK fires clicked,
 * left-application and opened in that order; with no listener nothing happens.
 */
package com.criteo.publisher.f;

import android.os.AsyncTask;

import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.f_2;

import java.lang.ref.WeakReference;

public class a extends AsyncTask<Object, Void, Object> {

  public CriteoBannerAdListener a_4;
  public WeakReference<CriteoBannerView> b;

  public a(CriteoBannerAdListener listener, CriteoBannerView view) {

    this.a_4 = listener;
    b = new WeakReference<>(view);
  }

  @Override
  public Object doInBackground(Object... objects) {
    return objects == null || objects.length == 0 ? null : objects[0];
  }

  @Override
  public void onPostExecute(Object result) {
    if (a_4 != null) {
      if (result == null) {
        a_4.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
      } else {
        // Any non-null result must be an f_2; any other type throws ClassCastException here.
        f_2 state = (f_2) result;
        switch (state) {
          case INVALID:
            a_4.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
            break;
          case VALID:
            // b.get() returns null if the view has been garbage-collected, since the task holds it
            // only weakly.
            a_4.onAdReceived(b.get());
            break;
          case CLICK:
            a_4.onAdClicked();
            a_4.onAdLeftApplication();
            a_4.onAdOpened();
            break;
          default:
            break;
        }
      }
    }
  }
}
