/*
 * Receives connect, disconnect and battery level with charging state.
 */
package com.weldavex.lib_pen

interface BTStatusListener {
    fun connected()
    fun battery(per: Int, changing: Boolean)
    fun disConnected()
}
