/*
 * Receives scan results and failures; true means the timeout fired.
 */
package com.weldavex.lib_pen

interface BTScanListener {
    fun onScanResult(address: String, name: String)
    fun onScanFail(timeout: Boolean)
}
