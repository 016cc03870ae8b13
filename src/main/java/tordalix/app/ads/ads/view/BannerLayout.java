/*
 * LinearLayout that also keeps the Context it was built with in the public ctx field.
 */
package tordalix.app.ads.ads.view;

import android.content.Context;
import android.widget.LinearLayout;

public class BannerLayout extends LinearLayout {
    public Context ctx = null;

    public BannerLayout(Context context) {
        super(context);
        ctx = context;
    }
}
