/*
 * A TextView that takes its typeface from ConfigManager when created and always draws with
 * synthetic bold. setFont asks ConfigManager to switch to the given language and then applies the
 * typeface ConfigManager returns.
 */
package tordalix.mobile.lockstudy.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import tordalix.mobile.lockstudy.util.ConfigManager;

public class TextViewCustomBoldFont extends TextView {

    public float mAlpha = 1f;
    public boolean bInterceptTouch = false;

    public TextViewCustomBoldFont(Context context) {
        super(context);
        init(context);
    }

    public TextViewCustomBoldFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewCustomBoldFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setFont(Context context, String language){
        ConfigManager.getManagerInstance(context).setFont(language);
        this.setTypeface(ConfigManager.getManagerInstance(context).getFonts());
    }

    private void init(Context context) {
        // Skips ConfigManager in the layout editor, so previews use the default typeface.
        if (!isInEditMode()) {
            this.setTypeface(ConfigManager.getManagerInstance(context).getFonts());
        }

        // ORs the flag into the existing paint flags so they are kept; it is applied in edit mode
        // too.
        setPaintFlags(getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    }


}
