/*
 * Callback contract for reporting byte progress, completion and failure.
 */
package com.smart.base.api

interface ProcessListener {
    fun onProcess(cur: Long, total: Long)

    fun onComplete(total: Long, body: String)

    fun onFailed(msg: String)
}
