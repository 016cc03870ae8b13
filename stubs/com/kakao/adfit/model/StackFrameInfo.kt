/* Stand-in for the Kakao AdFit SDK internals (not served):  one stack frame of a report. */
package com.kakao.adfit.model

data class StackFrameInfo(
    val className: String?,
    val methodName: String?,
    val fileName: String?,
    val lineNumber: Int?,
    val filtered: Boolean,
    val native: Boolean,
)
