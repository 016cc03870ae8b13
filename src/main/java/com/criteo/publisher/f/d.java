/*
 * Fetches text for an interstitial from a URL, then updates field a and notifies the display
 * listener. doInBackground runs a GET on the first string, using the user agent from field b, and
 * returns the body; on failure it returns an empty string, or null if a Throwable escapes.
 * onPostExecute treats an empty or null result as a failure, calling a.e() and reporting
 * ERROR_CODE_NETWORK_ERROR. Otherwise it passes the text to a.a(), calls a.f() and reports ready
 * to display.
 */
package com.criteo.publisher.f;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitialAdDisplayListener;
import com.criteo.publisher.b.n;
import com.criteo.publisher.model.f;
import com.criteo.publisher.model.m;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class d extends AsyncTask {

  @NonNull
  public final f b;

  public CriteoInterstitialAdDisplayListener c;
  public m a;

  public d(m ad, @NonNull f config, CriteoInterstitialAdDisplayListener displayListener) {
    this.a = ad;
    this.b = config;
    this.c = displayListener;
  }

  private String b(String[] arr) throws InterruptedException, ExecutionException {
    String url = "";
    String targetURL = arr[0];

    URL url2;
    try {
      url2 = new URL(targetURL);
    } catch (MalformedURLException e1) {
      e1.printStackTrace();
      return url;
    }

    // get() runs on the background thread; an InterruptedException or ExecutionException it throws
    // leaves this method, and a(String...) turns it into null.
    String customUserAgent = (String) b.a().get();

    HttpURLConnection con;
    try {
      con = (HttpURLConnection) url2.openConnection();
    } catch (IOException e2) {
      return url;
    }
    try {
      con.setRequestMethod("GET");
    } catch (ProtocolException e1) {
      e1.printStackTrace();
    }

    con.setRequestProperty("Content-Type", "text/plain");

    if (!TextUtils.isEmpty(customUserAgent)) {
      con.setRequestProperty("User-Agent", customUserAgent);
    }

    try {
      // A non-200 status or a read failure returns the empty string, as the URL and connection
      // failures above do.
      if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
        url = n.a(con.getInputStream());
        if (TextUtils.isEmpty(url)) {
          url = "";
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return url;
  }

  private void b(String result) {
    if (TextUtils.isEmpty(result)) {
      a.e();
      if (c != null) {
        c.onAdFailedToDisplay(CriteoErrorCode.ERROR_CODE_NETWORK_ERROR);
      }
    } else {
      a.a(result);
      a.f();
      if (c != null) {
        c.onAdReadyToDisplay();
      }
    }
  }

  public String a(String... arr) {
    String result = null;
    try {
      result = b(arr);
    } catch (Throwable tr) {
      // catch it
    }
    return result;
  }

  public void a(String result) {
    try {
      b(result);
    } catch (Throwable tr) {
      // catch it
    }
  }

  @Override
  public Object doInBackground(Object[] objects) {
    // The array is cast to String[], and only its first element is used.
    return a((String[]) objects);
  }

  @Override
  public void onPostExecute(Object result) {
    a((String) result);
  }

}
