/*
 * A TextView that applies the ConfigManager typeface when created, and again after setFont asks
 * ConfigManager to switch to a given language.
 */
package tordalix.mobile.lockstudy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import tordalix.mobile.lockstudy.util.ConfigManager;

public class TextViewCustomFont extends TextView {

    public float mAlpha = 1f;
    public boolean bInterceptTouch = false;


    public TextViewCustomFont(Context context) {
        super(context);
        init(context);
    }

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Updates the language in ConfigManager first, so getFonts returns the font for that language.
     */
    public void setFont(Context context, String language){
        ConfigManager.getManagerInstance(context).setFont(language);
        this.setTypeface(ConfigManager.getManagerInstance(context).getFonts());
    }

    private void init(Context context) {
        // Skips ConfigManager in the layout editor, so previews use the default typeface.
        if (!isInEditMode()) {
            this.setTypeface(ConfigManager.getManagerInstance(context).getFonts());
        }
    }
}
