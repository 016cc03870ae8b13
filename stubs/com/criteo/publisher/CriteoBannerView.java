/* Stand-in for the Criteo Publisher SDK (not served): the banner, a web view the ad HTML is loaded into. */
package com.criteo.publisher;

import android.content.Context;
import android.webkit.WebView;

public class CriteoBannerView extends WebView {

  public CriteoBannerView(Context context) {
    super(context);
  }
}
