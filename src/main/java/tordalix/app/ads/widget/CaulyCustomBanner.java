/*
 * An ad banner view that reports each touch-down to the HandaAdBannerListener given at
 * construction, as a click with fixed arguments. It only observes touches and never consumes them.
 */
package tordalix.app.ads.widget;

import android.content.Context;
import android.view.MotionEvent;

import com.fsn.cauly.CaulyAdView;

import tordalix.app.ads.HandaAdBannerListener;

public class CaulyCustomBanner extends CaulyAdView {

    public HandaAdBannerListener handaAdBannerListener = null;

    public CaulyCustomBanner(Context context, HandaAdBannerListener handaAdBannerListener) {
        super(context);

        this.handaAdBannerListener = handaAdBannerListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                handaAdBannerListener.onClickBanner(1, -1, "0", -1);
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning false means the touch is never intercepted, so the ad view still handles the
        // click itself.
        return false;
    }
}
