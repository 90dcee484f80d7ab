/*
 * Notified when connect returns false or a connect-fail message arrives.
 */
package com.weldavex.lib_pen

interface BTConnectListener {
    fun onConnectFail()
}
