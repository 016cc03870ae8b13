/*
 * Loads HTML into a banner's WebView once the task finishes: doInBackground passes its first
 * argument through, and onPostExecute takes the markup from a j via h() or from a k via c(),
 * ignoring any other type. The markup replaces each occurrence of b.b() in the string from b.c(),
 * and the result is loaded with JavaScript enabled and the given WebViewClient.
 */
package com.criteo.publisher.f;

import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.model.e;
import com.criteo.publisher.model.j;
import com.criteo.publisher.model.k;

import java.lang.ref.WeakReference;

public class b extends AsyncTask<Object, Void, Object> {

  public final WeakReference<CriteoBannerView> a;
  public WebViewClient c;
  public final e b;

  public b(CriteoBannerView view, WebViewClient webViewClient, e model) {
    this.a = new WeakReference<>(view);
    this.c = webViewClient;
    this.b = model;
  }

  private void a(String result) {
    // Nothing is loaded if the banner view has been garbage-collected.
    WebView view = a.get();
    if (view != null) {
      view.getSettings().setJavaScriptEnabled(true);
      view.setWebViewClient(c);
      String data = b.c().replace(b.b(), result);
      view.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
    }
  }

  @Override
  public Object doInBackground(Object... objects) {
    Object result = null;
    try {
      result = objects == null || objects.length == 0 ? null : objects[0];
    } catch (Throwable tr) {
      // catch it
    }
    return result;
  }

  @Override
  public void onPostExecute(Object result) {
    // Any Throwable here is swallowed, so a failure leaves the view unchanged.
    try {
      String html = null;
      if (result instanceof j) {
        html = ((j) result).h();
      } else if (result instanceof k) {
        html = ((k) result).c();
      } else {
        return;
      }
      a(html);
    } catch (Throwable tr) {
      // catch it
    }
  }
}
