/*
 * Logging front for the SDK: every message goes both to the Matrix reporter as a MatrixEvent and
 * to a local Logger. The local Logger discards everything until initialize finds that the QA
 * package check matches. After that, messages print to logcat, prefixed with the caller's file and
 * line. The public level methods all lead into the two private log overloads, which call the sink
 * before the logger.
 */
package com.kakao.adfit.viewable

import android.content.Context
import android.util.Log
import com.kakao.adfit.common.matrix.MatrixLevel
import com.kakao.adfit.common.matrix.MatrixReporter
import com.kakao.adfit.model.MatrixEvent

object AdFitLog {

    interface MatrixSink {
        fun send(level: Int, tag: String, message: String?)
        fun send(level: Int, tag: String, message: String?, ex: Throwable?)
    }

    interface Logger {
        fun log(level: Int, tag: String, msg: String?)
        fun log(level: Int, tag: String, msg: String?, tr: Throwable?)
    }

    private class NoOpLogger: Logger {
        override fun log(level: Int, tag: String, msg: String?) {
            // NoOp
        }

        override fun log(level: Int, tag: String, msg: String?, tr: Throwable?) {
            // NoOp
        }
    }

    private class ConsoleLogger: Logger {
        override fun log(level: Int, tag: String, msg: String?) {
            // Index 3 skips this method, the private AdFitLog.log and the public level method such
            // as debug, and lands on the code that called AdFitLog, so the output reads like
            // (Foo.kt:42) message.
            val stacktrace = Throwable().stackTrace[3]
            val message = "(${stacktrace.fileName}:${stacktrace.lineNumber}) $msg"
            Log.println(level, tag, message)
        }

        override fun log(level: Int, tag: String, msg: String?, tr: Throwable?) {
            val stacktrace = Throwable().stackTrace[3]
            val message = "(${stacktrace.fileName}:${stacktrace.lineNumber}) $msg"
            Log.println(level, tag, message + '\n' + Log.getStackTraceString(tr))
        }
    }

    private class MatrixSinkImpl: MatrixSink {
        override fun send(level: Int, tag: String, message: String?) {
            MatrixEvent.create(
                message = message,
                level = level.toMatrixLevel()
            ).also { MatrixReporter.report(it) }
        }

        /**
         * The Throwable is appended on a second line through its toString, which gives its class
         * name and message but no stack.
         */
        override fun send(level: Int, tag: String, message: String?, ex: Throwable?) {
            val matrixLevel = level.toMatrixLevel()
            MatrixEvent.create(
                message = "$message\n$ex",
                level = matrixLevel
            ).also { MatrixReporter.report(it) }
        }

        /**
         * Maps android.util.Log priorities to MatrixLevel; ASSERT or any other value gives null.
         */
        private fun Int.toMatrixLevel(): MatrixLevel? {
            return when(this) {
                android.util.Log.VERBOSE -> MatrixLevel.LOG
                android.util.Log.DEBUG -> MatrixLevel.DEBUG
                android.util.Log.INFO -> MatrixLevel.INFO
                android.util.Log.WARN -> MatrixLevel.WARNING
                android.util.Log.ERROR -> MatrixLevel.ERROR
                else -> null
            }
        }
    }

    private val matrixSink = MatrixSinkImpl()
    private const val tag = "AdFit3.7.1"
    /**
     * Starts as a no-op, so before initialize, and on builds that are not QA, messages reach only
     * the Matrix sink.
     */
    private var logger: Logger = NoOpLogger()
    private var initialized = false

    /**
     * Treats the build as QA when the hash that PackageChecker computes for the named package
     * equals a fixed value.
     */
    private fun isQaBuild(context: Context) = PackageChecker.hashOf(context, "com.kakao.adfit.libraryqa") == -325445849

    fun initialize(context: Context) {
        // Runs only once, so later calls do nothing even if the QA check would now give a
        // different answer.
        if (initialized) return
        if (isQaBuild(context) && logger !is ConsoleLogger) {
            logger = ConsoleLogger()
        }
        initialized = true
    }

    fun verbose(msg: String?) {
        log(Log.VERBOSE, msg)
    }

    fun debug(msg: String?) {
        log(Log.DEBUG, msg)
    }

    fun info(msg: String?) {
        log(Log.INFO, msg)
    }

    fun warning(msg: String?) {
        log(Log.WARN, msg)
    }

    fun error(msg: String?) {
        log(Log.ERROR, msg)
    }

    fun debug(msg: String?, tr: Throwable?) {
        log(Log.DEBUG, msg, tr)
    }

    fun warning(msg: String?, tr: Throwable?) {
        log(Log.WARN, msg, tr)
    }

    fun error(msg: String?, tr: Throwable?) {
        log(Log.ERROR, msg, tr)
    }

    private fun log(level: Int, msg: String?) {
        matrixSink.send(level, tag, msg)
        logger.log(level, tag, msg)
    }

    private fun log(level: Int, msg: String?, tr: Throwable?) {
        matrixSink.send(level, tag, msg, tr)
        logger.log(level, tag, msg, tr)
    }

}
