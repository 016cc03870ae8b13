/*
 * Callbacks a native ad view uses to report a click, a close, or a load result, each naming the
 * container that holds the ad.
 */
package tordalix.app.ads.ads.fennera;

import android.view.ViewGroup;

public interface FenneraNativeAdListener {
    public abstract void onClickADNativeAd(ViewGroup nativeAdLayout);
    public abstract void onClosedNativeAd(ViewGroup nativeAdLayout);
    public abstract void onLoadSuccessNativeAd(ViewGroup nativeAdLayout);
    public abstract void onLoadFailNativeAd(int code, ViewGroup nativeAdLayout);
}
