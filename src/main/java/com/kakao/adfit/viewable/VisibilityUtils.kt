/*
 * Computes the on-screen fraction of a view by dividing the area of its globally visible rectangle
 * by its full laid-out area.
 */
package com.kakao.adfit.viewable

import android.graphics.Rect
import android.view.View

/**
 * Measures how much of a view is on screen.
 */
object VisibilityUtils {

    /**
     * The visible share of the view's area, from 0 to 1. A view that is not shown, or whose width
     * or height is below minSize pixels, gives 0.
     */
    fun getVisibleRatio(view: View, minSize: Float): Float {
        if (!view.isShown || view.width < minSize || view.height < minSize) {
            return 0f
        }
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) {
            return 0f
        }
        // Example: a 200 by 100 view clipped to 200 by 50 on screen gives 10000 / 20000 = 0.5.
        return rect.width().toFloat() * rect.height() / (view.width.toFloat() * view.height)
    }
}
