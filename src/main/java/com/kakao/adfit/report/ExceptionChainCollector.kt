/*
 * Turns a throwable and its chain of causes into ExceptionInfo entries, with the innermost cause
 * first. collectChain walks the causes and unwraps each ExceptionMechanismException, so that its
 * mechanism and thread go with the throwable it wraps. toEntry builds each entry and passes the
 * raw stack to the StackFrameFilter. collectEntries returns the same entries as a list.
 */
package com.kakao.adfit.report

import com.kakao.adfit.common.matrix.exception.ExceptionMechanismException
import com.kakao.adfit.model.ExceptionInfo
import com.kakao.adfit.model.ExceptionMechanism
import com.kakao.adfit.model.StackTraceInfo
import java.util.ArrayDeque
import java.util.Deque
import java.util.HashSet

public class ExceptionChainCollector(
    private val filter: StackFrameFilter
) {

    public fun collectEntries(e: Throwable): List<ExceptionInfo> {
        return ArrayList(collectChain(e))
    }

    /**
     * A throwable seen before ends the walk, so a cycle of causes cannot loop forever. Each entry
     * is added at the front, so A caused by B caused by C yields [C, B, A].
     */
    public fun collectChain(e: Throwable): Deque<ExceptionInfo> {
        val chain = ArrayDeque<ExceptionInfo>()
        var cause: Throwable? = e
        val seen = HashSet<Throwable>()
        while (cause != null && seen.add(cause)) {
            val causeValue = cause
            val mechanism: ExceptionMechanism?
            val throwable: Throwable
            val t: Thread?

            if (causeValue is ExceptionMechanismException) {
                mechanism = causeValue.mechanism()
                // A wrapper with no cause is recorded as itself. Otherwise the wrapper gets no
                // entry of its own, because the next step reads the wrapped throwable's cause.
                throwable = causeValue.cause() ?: causeValue
                t = causeValue.thread()
            } else {
                mechanism = null
                throwable = causeValue
                t = Thread.currentThread()
            }
            val entry = throwable.toEntry(mechanism, t)
            chain.addFirst(entry)
            cause = throwable.cause
        }
        return chain
    }

    private fun Throwable.toEntry(mechanism: ExceptionMechanism?, thread: Thread?): ExceptionInfo {
        val pkg = this::class.java.`package`
        // Drops the package prefix, so java.lang.IllegalStateException gives type
        // IllegalStateException and module java.lang; without a package, the full name stays and
        // module is null.
        var type: String = this::class.java.name
        if (pkg != null) {
            type = type.replace("${pkg.name}.", "")
        }
        return ExceptionInfo().also {
            it.type = type
            it.module = pkg?.name
            it.value = message
            it.mechanism = mechanism
            it.stackTrace = StackTraceInfo(filter.toFrames(stackTrace))
            if (thread != null) {
                it.threadId = thread.id
            }
        }
    }

}
