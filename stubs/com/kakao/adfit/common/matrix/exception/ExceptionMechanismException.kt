/* Stand-in for the Kakao AdFit SDK internals (not served):  wraps a throwable with the mechanism and thread that caught it. */
package com.kakao.adfit.common.matrix.exception

import com.kakao.adfit.model.ExceptionMechanism

class ExceptionMechanismException(
    private val mechanism: ExceptionMechanism,
    private val throwable: Throwable?,
    private val thread: Thread,
) : RuntimeException(throwable) {
    fun mechanism(): ExceptionMechanism = mechanism

    fun cause(): Throwable? = throwable

    fun thread(): Thread = thread
}
