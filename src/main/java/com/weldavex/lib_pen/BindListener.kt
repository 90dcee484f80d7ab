/*
 * Receives bind and unbind calls relayed unchanged by pen control.
 */
package com.weldavex.lib_pen

interface BindListener {
    fun bind(name: String, address: String)
    fun unBind()
}
