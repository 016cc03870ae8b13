/* Stand-in for the Kakao AdFit SDK internals (not served):  one thread of a report. */
package com.kakao.adfit.model

class ThreadInfo {
    var name: String? = null
    var priority: Int? = null
    var threadId: Long? = null
    var daemon: Boolean? = null
    var state: String? = null
    var crashed: Boolean? = null
    var stackTrace: StackTraceInfo? = null
}
