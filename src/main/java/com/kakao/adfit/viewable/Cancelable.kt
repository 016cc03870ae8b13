/*
 * Lets a caller stop a subscription it started, through a single cancel call.
 */
package com.kakao.adfit.viewable

/**
 * A subscription that can be stopped.
 */
interface Cancelable {
    fun cancel()
}
