/* Stand-in for the Kakao AdFit SDK internals (not served):  the frames of one stack trace in a report. */
package com.kakao.adfit.model

class StackTraceInfo(val frames: List<StackFrameInfo>?)
