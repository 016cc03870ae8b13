/*
 * Turns the display density into the pixel count of one dp, for use as a size threshold. The
 * private constructor leaves only the companion function usable.
 */
package com.kakao.adfit.viewable

import android.content.Context

/**
 * Display sizes used by viewability checks.
 */
class Dimens private constructor() {

    companion object {
        /** Pixels in one dp: a view narrower or lower than this never counts as visible. */
        fun from(context: Context): Float = context.resources.displayMetrics.density
    }
}
