/*
 * Wraps a no-argument function as a Runnable that invokes it.
 */
package com.kakao.adfit.viewable

class FunctionRunnable(
    private val action: () -> Unit
) : Runnable {

    override fun run() {
        action()
    }
}
