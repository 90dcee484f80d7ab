/*
 * Logs each uncaught exception's full stack trace, then passes it to the previously installed
 * default handler so normal crash handling still runs.
 */
package com.smart.base.utils

import com.smart.base.log.L
import java.io.PrintWriter
import java.io.StringWriter

class CrashExceptionHandler : Thread.UncaughtExceptionHandler {

    companion object {
        private const val TAG = "CrashExceptionHandler"

        /**
         * Captured when the companion first loads, which happens before init installs this
         * handler.
         */
        private val sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()

        fun init() {
            Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler())
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        val stringWriter = StringWriter().apply {
            e.printStackTrace(PrintWriter(this))
        }
        L.i(TAG, "uncaughtException, t: $t, e: $stringWriter")
        sDefaultHandler?.uncaughtException(t, e)
    }
}
