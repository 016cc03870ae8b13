/*
 * A ScrollView whose height is capped at maxHeight, read from the MaxHeightScrollView styleable
 * with a fallback of 200 px. onMeasure replaces the parent's height spec with an AT_MOST spec of
 * maxHeight. The one-argument constructor, and edit mode, skip init, which leaves maxHeight at 0.
 */
package tordalix.mobile.lockstudy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import tordalix.mobile.lockstudy.R;

public class MaxHeightScrollView extends ScrollView {
    public int maxHeight;
    public final int defaultHeight = 200;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // Reads styleable index 0; if the attribute is absent, defaultHeight is taken as a
            // pixel size of 200.
            maxHeight = a.getDimensionPixelSize(0, defaultHeight);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Discards the parent's height constraint entirely. With maxHeight 300, content 500 px
        // tall measures to 300 and scrolls, while content 100 px tall measures to 100.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
