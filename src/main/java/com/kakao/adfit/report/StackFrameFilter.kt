/*
 * Converts raw stack trace elements into StackFrameInfo lists and marks frames as filtered when
 * their class name is empty or matches an ignored prefix.
 */
package com.kakao.adfit.report

import com.kakao.adfit.model.StackFrameInfo

public class StackFrameFilter(
    private val allowedPrefixes: List<String>,
    private val ignoredPrefixes: List<String>,
) {

    /**
     * Returns null for a null array or one with no non-null elements. The order is reversed, so
     * the outermost caller comes first and the frame that threw comes last.
     */
    public fun toFrames(elements: Array<StackTraceElement>?): List<StackFrameInfo>? {
        val frames = buildList<StackFrameInfo> {
            elements?.forEach {
                if (it == null) return@forEach
                // Line numbers of zero or below, which mean no line is known, become null.
                add(
                    StackFrameInfo(
                        className = it.className,
                        methodName = it.methodName,
                        fileName = it.fileName,
                        lineNumber = it.lineNumber.takeIf { lineNumber -> lineNumber > 0 },
                        filtered = isFiltered(it.className),
                        native = it.isNativeMethod,
                    )
                )
            }
        }
        return frames.takeIf { it.isNotEmpty() }?.reversed()
    }

    public fun isFiltered(className: String?): Boolean {
        if (className.isNullOrEmpty()) return true
        if (ignoredPrefixes.any { className.startsWith(it) }) return true
        if (allowedPrefixes.any { className.startsWith(it) }) return false
        return false
    }

}
