/* Stand-in for the Kakao AdFit SDK internals (not served):  a log event sent to the Matrix error reporter. */
package com.kakao.adfit.model

import com.kakao.adfit.common.matrix.MatrixLevel

class MatrixEvent private constructor(val message: String?, val level: MatrixLevel?) {
    companion object {
        fun create(message: String?, level: MatrixLevel?): MatrixEvent = MatrixEvent(message, level)
    }
}
