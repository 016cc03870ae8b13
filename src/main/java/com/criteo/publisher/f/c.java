/*
 * Reports whether an interstitial ad arrived: doInBackground passes its first argument through,
 * and on the main thread a null result gives onAdFailedToReceive with ERROR_CODE_NO_FILL, a j or k
 * gives onAdReceived, and any other object gives no callback.
 */
package com.criteo.publisher.f;

import android.os.AsyncTask;

import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.model.j;
import com.criteo.publisher.model.k;

public class c extends AsyncTask<Object, Void, Object> {

  public CriteoInterstitialAdListener a;

  public c(CriteoInterstitialAdListener listener) {
    this.a = listener;
  }

  private Object a(Object... objects) {
    return objects == null || objects.length == 0 ? null : objects[0];
  }

  private void a(Object result) {
    super.onPostExecute(result);
    if (a != null) {
      if (result == null) {
        a.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
      } else if (result instanceof j || result instanceof k) {
        a.onAdReceived();
      }
    }
  }

  @Override
  public Object doInBackground(Object... objects) {
    Object result = null;
    try {
      result = a(objects);
    } catch (Throwable tr) {
      // catch it
    }
    return result;
  }

  @Override
  public void onPostExecute(Object result) {
    // Throwables from the listener are swallowed here, so they never reach AsyncTask.
    try {
      a(result);
    } catch (Throwable tr) {
      // catch it
    }
  }
}
