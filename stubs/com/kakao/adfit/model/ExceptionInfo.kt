/* Stand-in for the Kakao AdFit SDK internals (not served):  one exception of a report's cause chain. */
package com.kakao.adfit.model

class ExceptionInfo {
    var type: String? = null
    var module: String? = null
    var value: String? = null
    var mechanism: ExceptionMechanism? = null
    var stackTrace: StackTraceInfo? = null
    var threadId: Long? = null
}
