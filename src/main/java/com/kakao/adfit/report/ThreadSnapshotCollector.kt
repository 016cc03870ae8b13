/*
 * Builds ThreadInfo entries for threads, either every live thread or a given map of threads to
 * stacks. Each entry carries the name, id, priority, daemon flag, state and a crashed flag. Frames
 * are converted through StackFrameFilter only when captureStacks is set.
 */
package com.kakao.adfit.report

import com.kakao.adfit.model.StackTraceInfo
import com.kakao.adfit.model.ThreadInfo

public class ThreadSnapshotCollector(
    private val filter: StackFrameFilter,
    private val captureStacks: Boolean = false,
) {

    public fun snapshot(crashedThreadIds: List<Long>?): List<ThreadInfo>? {
        return snapshot(Thread.getAllStackTraces(), crashedThreadIds)
    }

    public fun snapshot(
        stackTraces: Map<Thread, Array<java.lang.StackTraceElement>>,
        crashedThreadIds: List<Long>?,
    ): List<ThreadInfo>? {
        val currentThread = Thread.currentThread()
        // An empty map yields null rather than a list holding just the current thread.
        if (stackTraces.isEmpty()) return null
        val threads = arrayListOf<ThreadInfo>()
        // 현재 스레드가 Snapshot 목록에 포함되지 않아 별도 추가
        if (!stackTraces.containsKey(currentThread)) {
            val stackTrace = currentThread.stackTrace
            val crashed = currentThread == currentThread || (crashedThreadIds?.contains(currentThread.id) ?: false)
            threads += stackTrace.toThreadInfo(crashed, currentThread)
        }
        // A thread counts as crashed when it is the calling thread or its id appears in
        // crashedThreadIds; a null id list marks only the calling thread.
        stackTraces.forEach { (thread, stackTrace) ->
            val crashed = thread == currentThread || (crashedThreadIds?.contains(thread.id) ?: false)
            threads += stackTrace.toThreadInfo(crashed, thread)
        }
        return threads
    }

    private fun Array<java.lang.StackTraceElement>.toThreadInfo(crashed: Boolean, t: Thread): ThreadInfo {
        return ThreadInfo().also { threadInfo ->
            threadInfo.name = t.name
            threadInfo.priority = t.priority
            threadInfo.threadId = t.id
            threadInfo.daemon = t.isDaemon
            threadInfo.state = t.state.name
            threadInfo.crashed = crashed
            if (captureStacks) {
                val frames = filter.toFrames(this)
                // A null or empty frame list leaves stackTrace unset.
                if (!frames.isNullOrEmpty()) {
                    threadInfo.stackTrace = StackTraceInfo(frames)
                }
            }
        }
    }

}
