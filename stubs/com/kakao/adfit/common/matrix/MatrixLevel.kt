/* Stand-in for the Kakao AdFit SDK internals (not served):  the level of a Matrix event. */
package com.kakao.adfit.common.matrix

enum class MatrixLevel {
    LOG,
    DEBUG,
    INFO,
    WARNING,
    ERROR,
}
