/* Stand-in for the Kakao AdFit SDK internals (not served):  the Matrix error reporter; reports are dropped (no reporting service here). */
package com.kakao.adfit.common.matrix

import com.kakao.adfit.model.MatrixEvent

object MatrixReporter {
    fun report(event: MatrixEvent) {
    }

    fun report(e: Throwable) {
    }
}
